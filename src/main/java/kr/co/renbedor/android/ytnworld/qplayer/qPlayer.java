/*
 * Wraps one MediaPlayer together with the view it draws into and the music stream volume. The
 * constructor picks the view by SDK level, a qSurfacePlayer below 14 and a qTexturePlayer from 14
 * on, and gives it the player; setAddView puts that view into a qPlayerView. setVideoSrc resets
 * the player and starts an asynchronous prepare, after which play, pause, seekTo and the getters
 * act on it. Most calls swallow exceptions, and the getters then return 0 or false. onDestroy
 * releases the player, so later calls fall into their catch blocks.
 */
package kr.co.renbedor.android.ytnworld.qplayer;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

public class qPlayer {
    private Activity m_activity;
    private qSurfacePlayer m_surfaceView;

    private View m_view;
    /**
     * Set by the texture view's callback on SDK 14 and up; stays null below 14.
     */
    public Surface m_surface;

    private AudioManager m_AudioManager = null;
    private boolean m_isMute = false;
    /**
     * Replaced in the constructor by the device's maximum for the music stream.
     */
    private int m_nMaxVolume = 15;
    private MediaPlayer m_player = null;

    private String m_referer = "";
    private MediaPlayer.OnErrorListener m_errorListener = null;

    /**
     * Percentage of the maximum volume restored by setMute(false) when the stream volume is 0.
     */
    private int reVolumPer = 20;

    /**
     * When true, the next play starts from position 0; setVideoSrc clears it.
     */
    public boolean m_bZeroPlay = false;

    /**
     * SDK_INT is read once into a static, so every branch on it below takes the same path for the
     * whole process.
     */
    final static int m_sdkLevel = Build.VERSION.SDK_INT;

    public qPlayer(Context context) {
        this(context, null, 0);
    }

    public qPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public qPlayer(Context context, AttributeSet attrs, int defStyle) {
        // The context must be an Activity; any other Context fails this cast.
        m_activity = (Activity) context;
        m_AudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        m_nMaxVolume = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        m_player = new MediaPlayer();

        m_player.setOnVideoSizeChangedListener(m_sizeChangedListener);
        m_player.setOnBufferingUpdateListener(m_bufferingUpdateListener);
        m_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        m_player.setScreenOnWhilePlaying(false);

        if (m_sdkLevel < 14) {
            m_surfaceView = new qSurfacePlayer(context, attrs, defStyle);
            m_surfaceView.getHolder().addCallback(m_surfaceView);
            m_surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            m_surfaceView.setPlayer(m_player);
        } else {

            qTexturePlayer m_textureView = new qTexturePlayer(context, attrs, defStyle);
            m_textureView.setPlayer(m_player);

            m_view = m_textureView;

            m_textureView.setSurface(new qTexturePlayer.OnSurfaceCallback() {
                @Override
                public void OnSetSurface(Surface surface) {
                    m_surface = surface;
                }
            });


        }
    }

    public void setReferer(String ref)
    {
        m_referer = ref;
    }

    public void setVisibility(int visibility) {
        if (m_sdkLevel < 14) {
            m_surfaceView.setVisibility(visibility);
        } else {
            m_view.setVisibility(visibility);
        }
    }

    public void setAddView(qPlayerView view) {
        if (m_sdkLevel < 14) {
            // Below 14, m_view is assigned only here; from 14 on, the constructor has already set
            // it to the texture view.
            m_view = m_surfaceView;
            view.addView(m_view);
        } else {
            view.addView(m_view);
        }
    }

    private MediaPlayer.OnBufferingUpdateListener m_bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
        }
    };


    MediaPlayer.OnVideoSizeChangedListener m_sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            int w = mp.getVideoWidth();
            int h = mp.getVideoHeight();

            // Only the surface-view path fixes the buffer size to the video's; a 0 width or
            // height, reported before the size is known, is ignored.
            if (w != 0 && h != 0 && m_sdkLevel < 14) {
                m_surfaceView.getHolder().setFixedSize(w, h);
                m_surfaceView.requestLayout();
            }



        }
    };

    /**
     * stop and reset return the player to the idle state that setDataSource requires. prepareAsync
     * returns at once, and readiness arrives through the OnPreparedListener. A src that cannot be
     * set is reported to the OnErrorListener as MEDIA_ERROR_UNKNOWN.
     */
    public void setVideoSrc(String src) {
        try {
            m_player.stop();
            m_player.reset();

            String url = src;

            m_bZeroPlay = false;
            if (m_sdkLevel < 14)
            {
                setVisibility(View.VISIBLE);
            }


            setVisibility(View.VISIBLE);

            // The referer set for this stream goes with its request.
            java.util.Map<String, String> headers = new java.util.HashMap<String, String>();
            // The Referer header is sent only when a non-empty referer has been set.
            if (m_referer != null && !m_referer.equals("")) headers.put("Referer", m_referer);
            m_player.setDataSource(m_activity, android.net.Uri.parse(url), headers);

            m_player.prepareAsync();
        } catch (Exception e) {
            if (m_errorListener != null) m_errorListener.onError(m_player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }


    }




    /**
     * Does nothing while already playing; otherwise it shows the view and calls start, whose
     * errors are swallowed.
     */
    public void play() {
        try {

            if (!m_player.isPlaying()) {
                if (m_bZeroPlay) {
                    m_player.seekTo(0);
                    m_bZeroPlay = false;
                }

                setVisibility(View.VISIBLE);
                m_player.start();
            }

        } catch (Exception e) {
        }


    }

    public void pause() {
        try {
            m_player.pause();
        } catch (Exception e) {
        }

    }

    public void stop() {

        try {
            // stop then reset leaves the player idle, ready for a new setVideoSrc.
            m_player.stop();
            m_player.reset();
        } catch (Exception e) {
        }

    }

    public void onPause() {

    }

    public void onDestroy() {
        try {
            // Clears any mute on the music stream before the player is stopped and released.
            m_AudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);

            m_player.stop();
            m_player.release();

        } catch (Exception e) {
        }

    }

    public void setMute(boolean mute) {

        m_isMute = mute;

        try {
            if (m_isMute) {
                // setVolume changes only this player's gain, not the music stream, so muting here
                // leaves other audio alone.
                m_player.setVolume(0, 0);
            } else {
                m_player.setVolume(1, 1);
                // Restores an audible level when unmuting at stream volume 0: with max 15 and
                // reVolumPer 20, 15*20/100 = 3; integer division means a max of 7 gives 1 and a
                // max of 4 gives 0.
                if (reVolumPer != 0) {
                    if (getCurVolume() == 0) {
                        int vol = (m_nMaxVolume * reVolumPer) / 100;
                        setCurVol(vol);
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    public void setCurVol(int val) {

        try {
            m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, val, 0);

            // Raising the volume above 0 while muted also unmutes; setMute(false) then sees a
            // non-zero stream volume and does not call back here.
            if (val > 0 && m_isMute)
                setMute(false);
        } catch (Exception e) {
        }

    }

    public int getCurVolume() {
        int nVol = 0;
        try {
            nVol = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
        }

        return nVol;
    }

    public int getMaxVolume() {
        int nRet = 16;
        try {
            nRet = m_nMaxVolume;
        } catch (Exception e) {
        }

        return nRet;
    }

    public boolean getIsMute() {
        return m_isMute;
    }

    public void setBright(int val) {
        // val is a percentage: 50 sets screenBrightness to 0.5, while 0 leaves the window
        // unchanged.
        if (val == 0)
            return;

        try {
            WindowManager.LayoutParams lp = m_activity.getWindow().getAttributes();
            lp.screenBrightness = val / 100.0f;
            m_activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }

    }

    public boolean isPlaying() {
        boolean bRet = false;
        try {
            bRet = m_player.isPlaying();
        } catch (Exception e) {
        }

        return bRet;
    }

    public int getCurrentPosition() {
        int nPos = 0;
        try {
            nPos = m_player.getCurrentPosition();
        } catch (Exception e) {
        }

        return nPos;
    }

    public void seekTo(int val) {

        try {
            m_player.seekTo(val);
        } catch (Exception e) {
        }

    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        try {
            m_player.setOnPreparedListener(l);
        } catch (Exception e) {
        }

    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        try {
            m_player.setOnCompletionListener(l);
        } catch (Exception e) {
        }

    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        try {
            m_player.setOnInfoListener(l);
        } catch (Exception e) {
        }

    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        // Kept so that setVideoSrc can report its own failures to the same listener.
        m_errorListener = l;
        try {
            m_player.setOnErrorListener(l);
        } catch (Exception e) {
        }

    }

    public int getDuration() {
        int nDuration = 0;
        try {
            nDuration = m_player.getDuration();
        } catch (Exception e) {
        }

        return nDuration;
    }

    public void setReVolumPer(int val) {
        reVolumPer = val;
    }


}
