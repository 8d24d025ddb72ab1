/*
 * Turns a JSON player configuration into public fields for a player. The constructor takes a frame
 * size and fills defaults, then setJson walks the top-level keys and overwrites only the fields
 * whose keys appear. Values under "position", "limit" and "rarea" are read as pixels or, when they
 * contain a dot, as fractions of the frame width or height, so the frame size passed to the
 * constructor decides how setJson scales them. Playlist entries and callback pairs land in
 * index-aligned parallel lists, and unknown keys are skipped.
 */
package kr.co.renbedor.android.ytnworld.qplayer;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class parserJson {
    /**
     * Set by "pmode": true for "p", false for "r"; the constructor starts all four as true.
     */
    public boolean XMODE;
    public boolean YMODE;
    public boolean WMODE;
    public boolean HMODE;
    public int x;
    public int y;
    public int w;
    public int h;
    public String image;
    public boolean isLive;

    public boolean isAttach;
    /**
     * Starts as -1 on every side until "limit" supplies values; sides absent from "limit" keep -1.
     */
    public Rect limitRect = new Rect();
    /**
     * Filled from "rarea"; sides not given stay 0 from the empty Rect.
     */
    public Rect returnArea = new Rect();
    /**
     * m_scriptKey and m_scriptVal hold the "callback" entries as key and value pairs at the same
     * index.
     */
    public ArrayList<String> m_scriptKey = new ArrayList<String>();
    public ArrayList<String> m_scriptVal = new ArrayList<String>();
    /**
     * srcUrl and ctrlUrl hold one entry per "playlist" item at that item's index, with "" where
     * the item lacks "src" or "controlurl".
     */
    public ArrayList<String> srcUrl = new ArrayList<String>();
    public ArrayList<String> ctrlUrl = new ArrayList<String>();

    public boolean showStatusBar;
    /**
     * frameWidth and frameHeight scale the dotted geometry values in setJson.
     */
    public int frameWidth;
    public int frameHeight;
    public qPlayerProperty.DRAG_MODE drag_mode;
    public qPlayerProperty.DRAG_TYPE drag_type;
    public boolean MMODE;

    /**
     * Both default to 3000 and are overridden by "controlviewhold" and "controlviewhold_pause".
     */
    public int isControlViewHold;
    public int isControlViewHold_Pause;

    public boolean playMute;
    public boolean autoplay;

    public int playtime;
    public String htmlid;

    public boolean swipeSeek;
    public int swipeseektime;

    public boolean onlyFull;
    public boolean isdeviceorienenable;

    /**
     * Defaults to 20; "revolumper" values above 100 are capped at 100.
     */
    public int reVolumPer;
    public boolean autopause;

    public int playnum;
    public int replaynum;

    public boolean isVerticalfull;

    /**
     * Takes the frame size used to scale fractional geometry; every other field gets its default
     * here, and each one changes later only if setJson finds its key.
     */
    public parserJson(int w, int h) {

        frameWidth = w;
        frameHeight = h;
        image = "";
        isLive = true;
        isAttach = false;
        XMODE = true;
        YMODE = true;
        WMODE = true;
        HMODE = true;
        MMODE = true;
        limitRect.set(-1, -1, -1, -1);
        showStatusBar = false;

        drag_mode = qPlayerProperty.DRAG_MODE.ZOOM;
        drag_type = qPlayerProperty.DRAG_TYPE.DOWN;
        x = 0;
        y = 0;
        this.w = 0;
        this.h = 0;
        if (!m_scriptKey.isEmpty())
            m_scriptKey.clear();
        if (!m_scriptVal.isEmpty())
            m_scriptVal.clear();
        if (!srcUrl.isEmpty())
            srcUrl.clear();
        if (!ctrlUrl.isEmpty())
            ctrlUrl.clear();

        isControlViewHold = 3000;
        isControlViewHold_Pause = 3000;
        playMute = false;
        autoplay = true;
        playtime = 0;
        htmlid="";
        swipeSeek = false;
        swipeseektime=0;
        onlyFull = false;
        isdeviceorienenable = true;
        reVolumPer=20;
        autopause=true;
        playnum = 0;
        replaynum = 0;
        isVerticalfull=true;
    }

    /**
     * A JSONException, such as a key holding the wrong type, ends the walk: keys already handled
     * keep their new values and the rest keep their defaults. Integer.parseInt and
     * Float.parseFloat throw NumberFormatException, which this catch does not cover, so a
     * malformed number leaves the method. Each branch touches only its own fields and none reads a
     * field another branch writes, so the order of obj.keys() does not change the result.
     */
    public void setJson(JSONObject obj) {
        try {

            Iterator<?> keys = obj.keys();
            while (keys.hasNext()) {

                String name = String.valueOf(keys.next());

                if (name.equals("src")) {
                    // top-level source is ignored; sources come from "playlist"
                } else if (name.equals("image")) {
                    image = obj.getString(name);

                } else if (name.equals("pmode")) {

                    // Like every nested block, "pmode" must be a JSON object; otherwise
                    // getJSONObject throws and setJson stops.
                    JSONObject pos = obj.getJSONObject(name);

                    Iterator<?> tmpKeys = pos.keys();

                    // Each axis key takes "p" or "r"; any other value, and any other key, leaves
                    // the mode as it was.
                    while (tmpKeys.hasNext()) {
                        String name2 = String.valueOf(tmpKeys.next());

                        String val = pos.getString(name2);

                        if (name2.equals("x")) {
                            if (val.equals("p"))
                                XMODE = true;
                            else if (val.equals("r"))
                                XMODE = false;
                        } else if (name2.equals("y")) {
                            if (val.equals("p"))
                                YMODE = true;
                            else if (val.equals("r"))
                                YMODE = false;
                        } else if (name2.equals("w")) {
                            if (val.equals("p"))
                                WMODE = true;
                            else if (val.equals("r"))
                                WMODE = false;
                        } else if (name2.equals("h")) {
                            if (val.equals("p"))
                                HMODE = true;
                            else if (val.equals("r"))
                                HMODE = false;
                        }

                    }
                } else if (name.equals("mmode")) {

                    MMODE = obj.getBoolean(name);


                } else if (name.equals("dmode")) {
                    String val = obj.getString(name);

                    // An unrecognised dmode string keeps the current drag_mode, which is ZOOM by
                    // default.
                    if (val.equals("none"))
                        drag_mode = qPlayerProperty.DRAG_MODE.NONE;
                    else if (val.equals("move"))
                        drag_mode = qPlayerProperty.DRAG_MODE.MOVE;
                    else if (val.equals("zoom"))
                        drag_mode = qPlayerProperty.DRAG_MODE.ZOOM;

                } else if (name.equals("dtype")) {
                    String val = obj.getString(name);

                    // An unrecognised dtype string keeps the current drag_type, which is DOWN by
                    // default.
                    if (val.equals("up"))
                        drag_type = qPlayerProperty.DRAG_TYPE.UP;
                    else if (val.equals("down"))
                        drag_type = qPlayerProperty.DRAG_TYPE.DOWN;

                } else if (name.equals("position")) {
                    JSONObject pos = obj.getJSONObject(name);

                    Iterator<?> tmpKeys = pos.keys();

                    while (tmpKeys.hasNext()) {
                        String name2 = String.valueOf(tmpKeys.next());



                        String val = pos.getString(name2);

                        if (name2.equals("x")) {
                            // A dot marks a fraction of the frame: with frameWidth 1080, "0.5"
                            // gives 540 and "0.333" gives 359 because the cast truncates 359.64;
                            // "120" without a dot is taken as 120 pixels. y and h scale by
                            // frameHeight.
                            if(val.indexOf(".")!=-1)
                                x = (int) ( (float)frameWidth * Float.parseFloat(val));
                            else
                                x = Integer.parseInt(val);
                        } else if (name2.equals("y")) {
                            if(val.indexOf(".")!=-1)
                                y = (int)  ((float)frameHeight * Float.parseFloat(val));
                            else
                                y = Integer.parseInt(val);
                        } else if (name2.equals("w")) {
                            if(val.indexOf(".")!=-1)
                                w = (int) ( (float)frameWidth * Float.parseFloat(val));
                            else
                                w = Integer.parseInt(val);
                        } else if (name2.equals("h")) {
                            if(val.indexOf(".")!=-1)
                                h = (int) ( (float)frameHeight * Float.parseFloat(val));
                            else
                                h = Integer.parseInt(val);
                        }

                    }
                } else if (name.equals("attach")) {

                    isAttach = obj.getBoolean(name);

                } else if (name.equals("limit")) {
                    JSONObject pos = obj.getJSONObject(name);

                    Iterator<?> tmpKeys = pos.keys();

                    while (tmpKeys.hasNext()) {
                        String name2 = String.valueOf(tmpKeys.next());

                        String val = pos.getString(name2);

                        if (name2.equals("l")) {
                            // Same rule as "position": l and r scale by frameWidth, t and b by
                            // frameHeight, so with frameHeight 720 a "t" of "0.25" gives 180.
                            if(val.indexOf(".")!=-1)
                                limitRect.left = (int) ( (float)frameWidth * Float.parseFloat(val));
                            else
                                limitRect.left = Integer.parseInt(val);

                        } else if (name2.equals("t")) {
                            if(val.indexOf(".")!=-1)
                                limitRect.top = (int) ( (float)frameHeight * Float.parseFloat(val));
                            else
                                limitRect.top = Integer.parseInt(val);

                        } else if (name2.equals("r")) {
                            if(val.indexOf(".")!=-1)
                                limitRect.right = (int) ( (float)frameWidth * Float.parseFloat(val));
                            else
                                limitRect.right = Integer.parseInt(val);

                        } else if (name2.equals("b")) {
                            if(val.indexOf(".")!=-1)
                                limitRect.bottom = (int) ( (float)frameHeight * Float.parseFloat(val));
                            else
                                limitRect.bottom = Integer.parseInt(val);

                        }
                    }
                } else if (name.equals("rarea")) {
                    JSONObject pos = obj.getJSONObject(name);

                    Iterator<?> tmpKeys = pos.keys();

                    while (tmpKeys.hasNext()) {
                        String name2 = String.valueOf(tmpKeys.next());

                        String val = pos.getString(name2);

                        if (name2.equals("l")) {
                            // rarea uses the same pixel-or-fraction rule, writing into returnArea
                            // in place of limitRect.
                            if(val.indexOf(".")!=-1)
                                returnArea.left = (int) ( (float)frameWidth * Float.parseFloat(val));
                            else
                                returnArea.left = Integer.parseInt(val);

                        } else if (name2.equals("t")) {
                            if(val.indexOf(".")!=-1)
                                returnArea.top = (int) ( (float)frameHeight * Float.parseFloat(val));
                            else
                                returnArea.top = Integer.parseInt(val);

                        } else if (name2.equals("r")) {
                            if(val.indexOf(".")!=-1)
                                returnArea.right = (int) ( (float)frameWidth * Float.parseFloat(val));
                            else
                                returnArea.right = Integer.parseInt(val);

                        } else if (name2.equals("b")) {
                            if(val.indexOf(".")!=-1)
                                returnArea.bottom = (int) ( (float)frameHeight * Float.parseFloat(val));
                            else
                                returnArea.bottom = Integer.parseInt(val);

                        }
                    }
                } else if (name.equals("status")) {
                    showStatusBar = obj.getBoolean(name);

                } else if (name.equals("live")) {
                    isLive = obj.getBoolean(name);

                } else if (name.equals("callback")) {
                    JSONObject pos = obj.getJSONObject(name);

                    Iterator<?> tmpKeys = pos.keys();

                    while (tmpKeys.hasNext()) {
                        String name2 = String.valueOf(tmpKeys.next());

                        String val = pos.getString(name2);

                        // Appending at size() keeps each key and its value at the same index in
                        // the two lists.
                        int idx = m_scriptKey.size();
                        m_scriptKey.add(idx, name2);
                        m_scriptVal.add(idx, val);
                    }
                } else if (name.equals("controlviewhold")) {
                    String val = obj.getString(name);
                    // parseInt needs a whole number here; a value such as "2.5" throws
                    // NumberFormatException out of setJson.
                    isControlViewHold = Integer.parseInt(val);
                }
                else if (name.equals("controlviewhold_pause")) {
                    String val = obj.getString(name);
                    isControlViewHold_Pause = Integer.parseInt(val);
                }
                else if (name.equals("mute")) {
                    playMute = obj.getBoolean(name);
                }
                else if (name.equals("controlurl")) {
                    // top-level control url is ignored; control urls come from "playlist"
                } else if (name.equals("autoplay")) {
                    autoplay = obj.getBoolean(name);
                } else if (name.equals("playtime")) {
                    playtime = Integer.parseInt(obj.getString(name));
                }
                else if (name.equals("htmlid")) {
                    htmlid = obj.getString(name);
                }
                else if (name.equals("swipeseek")) {
                    swipeSeek = obj.getBoolean(name);
                }
                else if (name.equals("swipeseektime")) {
                    swipeseektime = Integer.parseInt(obj.getString(name));
                }
                else if (name.equals("onlyfull")) {
                    onlyFull = obj.getBoolean(name);
                }
                else if (name.equals("deviceorienenable")) {
                    isdeviceorienenable = obj.getBoolean(name);
                }
                else if (name.equals("revolumper")) {
                    String val = obj.getString(name);
                    reVolumPer = Integer.parseInt(val);
                    // Only the upper bound is enforced: 150 becomes 100, while a negative value is
                    // kept as given.
                    if(reVolumPer>100)
                        reVolumPer=100;
                }
                else if (name.equals("autopause")) {
                    autopause = obj.getBoolean(name);
                }
                else if (name.equals("playlist")) {
                    // If "playlist" is not an array of objects, getJSONArray or getJSONObject
                    // throws and setJson stops; the lists then hold the items read so far plus the
                    // "" placeholders of the failing item.
                    JSONArray arr = obj.getJSONArray(name);

                    // The "" placeholders go in first so that srcUrl and ctrlUrl gain exactly one
                    // entry per item and stay aligned even when an item has only one of the two
                    // keys; keys other than "src" and "controlurl" in an item are ignored.
                    for(int i=0;i<arr.length();i++)
                    {
                        ctrlUrl.add(i,"");
                        srcUrl.add(i,"");
                        JSONObject pos = arr.getJSONObject(i);

                        Iterator<?> tmpKeys = pos.keys();

                        while (tmpKeys.hasNext()) {
                            String name2 = String.valueOf(tmpKeys.next());

                            String val = pos.getString(name2);
                            if (name2.equals("src")) {
                                srcUrl.set(i,val);

                            } else if (name2.equals("controlurl")) {
                                ctrlUrl.set(i,val);
                            }
                        }

                    }
                }
                else if (name.equals("startplaynum")) {
                    String val = obj.getString(name);
                    // "startplaynum" sets the playnum field and is parsed like the other integer
                    // keys.
                    playnum = Integer.parseInt(val);
                }
                else if (name.equals("verticalfull")) {
                    isVerticalfull = obj.getBoolean(name);
                }
                else if (name.equals("replaynum")) {
                    String val = obj.getString(name);
                    replaynum = Integer.parseInt(val);
                }
            }
        } catch (JSONException e) {

        }

    }
}
