/*
 * Holds the layout and behaviour settings of a video player that has three views: default, zoom
 * and full. Position setters turn edge-relative input into top-left coordinates using the mode
 * flags and the frame size. getPosX/getPosY add a scroll offset that is clamped to the attach
 * limits. The is*Able predicates combine the full and zoom flags with the per-view drag and menu
 * settings. setIsZoom and setIsFull notify the registered listener. The frame size must be set
 * before init(), because init() builds the limit rect from it.
 */
package kr.co.renbedor.android.ytnworld.qplayer;

import android.graphics.Rect;

import java.util.ArrayList;

public class qPlayerProperty {

	// frame area size
	private int m_nFrameWidth;
	private int m_nFrameHeight;

	// setPlayerPostion 으로 설정된 position
	private int m_nPosX;
	private int m_nPosY;

	// getWidth(), getHeight() 로 넘어가는 값 (width * height)
	private int m_nWidth;
	private int m_nHeight;

	// position 읽기 모드 (position x,y,width,height, menu button ) 모드가 top 이면 true, bottom 이면 false

	private boolean m_bXMODE;
	private boolean m_bYMODE;
	private boolean m_bWMODE;
	private boolean m_bHMODE;
	private boolean m_bMMODE;

	/**
	 * Zoom-view counterparts of the flags above; setDragZoom reads them the same way
	 * setPlayerPosition reads the default ones.
	 */
	private boolean m_bXMODE_ZOOM;
	private boolean m_bYMODE_ZOOM;
	private boolean m_bWMODE_ZOOM;
	private boolean m_bHMODE_ZOOM;
	private boolean m_bMMODE_ZOOM;

	public enum DRAG_MODE { NONE, MOVE, ZOOM }
	public enum DRAG_TYPE { UP, DOWN }

	/**
	 * Drag behaviour of the default (non-zoom) view; init() sets it to ZOOM, and the zoom view
	 * keeps its own mode in m_nDragMode_ZOOM.
	 */
	private DRAG_MODE m_nDragMode;

	private boolean m_bIsZoom;			// 현재 화면 보는 모드가 줌 모드이면 true
	/**
	 * Menu-button flag for the full view, set by setFullMode and read by isMenuAble.
	 */
	private boolean m_bMMODE_FULL;

	private DRAG_TYPE m_nDragType_ZOOM;	// zoom drag type
	private DRAG_MODE m_nDragMode_ZOOM; // zoom drag mode
	private int m_nPosX_ZOOM;			// zoom position x
	private int m_nPosY_ZOOM;			// zoom position y
	private int m_nWidth_ZOOM;			// zoom width
	private int m_nHeight_ZOOM;			// zoom height
	/**
	 * Incremented only by setPropertyChangeCnt; init() does not reset it and copy() does not
	 * transfer it.
	 */
	private int m_nPropertyChangeCnt = 0;


	/**
	 * Web scroll offsets subtracted from the scroll position in getScrollPosX/Y; init() and copy()
	 * leave them untouched.
	 */
	private int m_nWebScrollX = 0;
	private int m_nWebScrollY = 0;



	private boolean m_bIsAttach;		// attach가 true, detach가 false

	private boolean m_bIsFull;			// 실제 전체화면일 때
	private boolean m_bShowStatusBar;  	// 전체화면시 상태바 보이는지 여부

	private boolean m_isLive;

	/**
	 * m_rReturnArea is tested by isReturnAreaPos. m_rLimitPos_ATTACH clamps the scroll offset. A
	 * side set to -1 in either rect means that side has no bound.
	 */
	private Rect m_rLimitPos = new Rect();
	private Rect m_rReturnArea = new Rect();
	private Rect m_rLimitPos_ATTACH = new Rect();


	private int m_nPosX_SCROLL;			// 스크롤 position x
	private int m_nPosY_SCROLL;			// 스크롤 position y

	/**
	 * Parallel lists: the value at index i belongs to the key at index i, and addScript and copy
	 * keep them aligned.
	 */
	private ArrayList<String> m_scriptKey = new ArrayList<String>();
	private ArrayList<String> m_scriptVal = new ArrayList<String>();

	/**
	 * Per-view control display times for playing and paused states; 0 means the controls are held
	 * (getControlViewHold returns true), and init() defaults each to 3000.
	 */
	private int m_controlViewHold;
	private int m_controlViewHold_Pause;
	private int m_controlViewHold_ZOOM;
	private int m_controlViewHold_Pause_ZOOM;
	private int m_controlViewHold_FULL;
	private int m_controlViewHold_Pause_FULL;

	private boolean m_bSwipeSeek;
	private boolean m_bSwipeSeek_FULL;
	private boolean m_bSwipeSeek_ZOOM;
	private boolean m_bDeviceOrienEnable;

	private boolean m_bAutopause;
	private boolean m_bIsVerticalFull;

	/**
	 * OnFullVideo is fired by setIsFull and OnIsZoom by setIsZoom; setZoomFull changes both flags
	 * without notifying.
	 */
	public interface OnPropertyListener {
		public void OnFullVideo(boolean bool);
		public void OnIsZoom(boolean bool);
	}
	private OnPropertyListener m_onPropertyListener = null;
	public void setOnPropertyListener(OnPropertyListener listener) {
		m_onPropertyListener = listener;
	}


	/**
	 * Frame size is stored first because init() copies it into m_rLimitPos.
	 */
	public qPlayerProperty(int w, int h) {
		setFrameSize(w, h);
		init();
	}

	/**
	 * Restores defaults for everything except frame size, change counter, web scroll offsets and
	 * return area; any exception is swallowed, leaving the fields set so far.
	 */
	public void init() {
		try {
			m_isLive = true;

			m_bXMODE = true;
			m_bYMODE = true;
			m_bWMODE = true;
			m_bHMODE = true;

			m_bXMODE_ZOOM = true;
			m_bYMODE_ZOOM = true;
			m_bWMODE_ZOOM = true;
			m_bHMODE_ZOOM = true;

			m_bMMODE = true;

			m_nDragMode = DRAG_MODE.ZOOM;

			m_nPosX = 0;
			m_nPosY = 0;
			m_nWidth = 0;
			m_nHeight = 0;
			// The default limit covers the whole frame.
			m_rLimitPos.set(0, 0, m_nFrameWidth, m_nFrameHeight);

			m_bIsZoom = false;

			m_bMMODE_ZOOM = false;

			m_nDragType_ZOOM = DRAG_TYPE.DOWN;
			m_nDragMode_ZOOM = DRAG_MODE.ZOOM;
			m_nPosX_ZOOM = 0;
			m_nPosY_ZOOM = 0;
			m_nWidth_ZOOM = 0;
			m_nHeight_ZOOM = 0;


			m_bIsAttach = false;
			// All sides at -1 switch off every clamp in getScrollPosX/Y.
			m_rLimitPos_ATTACH.set(-1, -1, -1, -1);

			m_bIsFull = false;
			m_bShowStatusBar = false;
			m_bMMODE_FULL = true;

			if (!m_scriptKey.isEmpty()){
				m_scriptKey.clear();
			}
			if (!m_scriptVal.isEmpty()){
				m_scriptVal.clear();
			}

			m_nPosX_SCROLL = 0;
			m_nPosY_SCROLL = 0;
			
			m_controlViewHold = 3000;
			m_controlViewHold_Pause = 3000;
			m_controlViewHold_ZOOM = 3000;
			m_controlViewHold_Pause_ZOOM = 3000;
			m_controlViewHold_FULL = 3000;	
			m_controlViewHold_Pause_FULL = 3000;	

			m_bSwipeSeek = false;
			m_bSwipeSeek_FULL = false;
			m_bSwipeSeek_ZOOM = false;

			m_bDeviceOrienEnable = true;
			
			m_bAutopause = true;
			
			//default full size - width 모서리에 닿아도 full size로 간주
			m_bIsVerticalFull = true;
		} catch (Exception e) {
		}
	}

	/**
	 * Resets to defaults, then takes over this object's state from property. Rect values are
	 * copied into this object's own rects, and the script strings are added to this object's own
	 * lists, so neither container is shared.
	 */
	public void copy(qPlayerProperty property) {
		init();
		try {
			m_isLive = property.m_isLive;

			m_bXMODE = property.m_bXMODE;
			m_bYMODE = property.m_bYMODE;
			m_bWMODE = property.m_bWMODE;
			m_bHMODE = property.m_bHMODE;

			m_bXMODE_ZOOM = property.m_bXMODE_ZOOM;
			m_bYMODE_ZOOM = property.m_bYMODE_ZOOM;
			m_bWMODE_ZOOM = property.m_bWMODE_ZOOM;
			m_bHMODE_ZOOM = property.m_bHMODE_ZOOM;

			m_bMMODE = property.m_bMMODE;

			m_nDragMode = property.m_nDragMode;

			m_nPosX = property.m_nPosX;
			m_nPosY = property.m_nPosY;
			m_nWidth = property.m_nWidth;
			m_nHeight = property.m_nHeight;

			m_bIsZoom = property.m_bIsZoom;
			m_bMMODE_ZOOM = property.m_bMMODE_ZOOM;

			m_nDragType_ZOOM = property.m_nDragType_ZOOM;
			m_nDragMode_ZOOM = property.m_nDragMode_ZOOM;
			m_nPosX_ZOOM = property.m_nPosX_ZOOM;
			m_nPosY_ZOOM = property.m_nPosY_ZOOM;
			m_nWidth_ZOOM = property.m_nWidth_ZOOM;
			m_nHeight_ZOOM = property.m_nHeight_ZOOM;


			m_bIsAttach = property.m_bIsAttach;

			m_bIsFull = property.m_bIsFull;
			m_bShowStatusBar = property.m_bShowStatusBar;

			m_bMMODE_FULL = property.m_bMMODE_FULL;

			m_rLimitPos.set(property.m_rLimitPos);
			m_rLimitPos_ATTACH.set(property.m_rLimitPos_ATTACH);
			m_rReturnArea.set(property.m_rReturnArea);

			// Cleared again so the loop below starts from empty lists even if init() failed
			// partway.
			m_scriptKey.clear();
			m_scriptVal.clear();

			for (int i = 0; i < property.m_scriptKey.size(); i++) {
				m_scriptKey.add(i, property.m_scriptKey.get(i));
				m_scriptVal.add(i, property.m_scriptVal.get(i));
			}
			m_nPosX_SCROLL = property.m_nPosX_SCROLL;
			m_nPosY_SCROLL = property.m_nPosY_SCROLL;

			// Copied after m_rLimitPos, so the frame-based rect init() built is already replaced
			// by the source's rect.
			m_nFrameWidth = property.m_nFrameWidth;
			m_nFrameHeight = property.m_nFrameHeight;
			m_controlViewHold = property.m_controlViewHold;
			m_controlViewHold_Pause = property.m_controlViewHold_Pause;
			m_controlViewHold_ZOOM = property.m_controlViewHold_ZOOM;
			m_controlViewHold_Pause_ZOOM = property.m_controlViewHold_Pause_ZOOM;
			m_controlViewHold_FULL = property.m_controlViewHold_FULL;
			m_controlViewHold_Pause_FULL = property.m_controlViewHold_Pause_FULL;

			m_bSwipeSeek = property.m_bSwipeSeek;

			m_bSwipeSeek_FULL = property.m_bSwipeSeek_FULL;
			
			m_bSwipeSeek_ZOOM = property.m_bSwipeSeek_ZOOM;

			m_bDeviceOrienEnable = property.m_bDeviceOrienEnable;
			
			m_bAutopause = property.m_bAutopause;
			
			m_bIsVerticalFull = property.m_bIsVerticalFull;

		} catch (Exception e) {
		}
	}

	public void setPropertyChangeCnt() {
		m_nPropertyChangeCnt += 1;
	}

	public void setFrameSize(int w, int h) {
		m_nFrameWidth = w;
		m_nFrameHeight = h;
	}

	/**
	 * Flags are read at the time setPlayerPosition runs; changing them later does not recompute a
	 * stored position, so call this first.
	 */
	public void setPositionMode(boolean isXMODE, boolean isYMODE, boolean isWMODE, boolean isHMODE, boolean isMMODE) {
		m_bXMODE = isXMODE;
		m_bYMODE = isYMODE;
		m_bWMODE = isWMODE;
		m_bHMODE = isHMODE;
		m_bMMODE = isMMODE;
	}

	public void setPositionMode_ZOOM(boolean isXMODE, boolean isYMODE, boolean isWMODE, boolean isHMODE, boolean isMMODE) {
		m_bXMODE_ZOOM = isXMODE;
		m_bYMODE_ZOOM = isYMODE;
		m_bWMODE_ZOOM = isWMODE;
		m_bHMODE_ZOOM = isHMODE;
		m_bMMODE_ZOOM = isMMODE;
	}

	/**
	 * Converts edge-relative input to a top-left box. Example with a 1080-wide frame, X and W
	 * modes false, x=20, w=320, h=0: height becomes 320*9/16=180, posX = 1080-20 = 1060, then
	 * 1060-320 = 740, so the right edge sits 20 from the frame edge.
	 */
	public void setPlayerPosition(int x, int y, int w, int h) {
		try {
			m_nPosX = x;
			m_nPosY = y;
			m_nWidth = w;
			m_nHeight = h;

			// A zero side is derived from the other at 16:9 with integer truncation (h=180 gives
			// w=320); if both are 0 both stay 0.
			if (w == 0) {
				m_nWidth = h * 16 / 9;
			}
			if (h == 0) {
				m_nHeight = w * 9 / 16;
			}

			// The mirror uses the raw x argument, while the width shift below uses the already
			// derived width.
			if (!m_bXMODE) {
				m_nPosX = m_nFrameWidth - x;
			}
			if (!m_bYMODE) {
				m_nPosY = m_nFrameHeight - y;
			}
			if (!m_bWMODE) {
				m_nPosX -= m_nWidth;
			}
			if (!m_bHMODE) {
				m_nPosY -= m_nHeight;
			}		
					
		} catch (Exception e) {
		}
	}	

	public void setDragMode(DRAG_MODE mode) {
		m_nDragMode = mode;
	}

	/**
	 * Same conversion as setPlayerPosition but with the zoom flags, sharing the one frame size; it
	 * also stores the zoom drag mode and type.
	 */
	public void setDragZoom(DRAG_MODE mode, DRAG_TYPE type, int x, int y, int w, int h) {
		try {
			m_nDragMode_ZOOM = mode;
			m_nDragType_ZOOM = type;
			m_nPosX_ZOOM = x;
			m_nPosY_ZOOM = y;
			m_nWidth_ZOOM = w;
			m_nHeight_ZOOM = h;

			if (w == 0) {
				m_nWidth_ZOOM = h * 16 / 9;
			}
			if (h == 0) {
				m_nHeight_ZOOM = w * 9 / 16;
			}

			if (!m_bXMODE_ZOOM) {
				m_nPosX_ZOOM = m_nFrameWidth - x;
			}
			if (!m_bYMODE_ZOOM) {
				m_nPosY_ZOOM = m_nFrameHeight - y;
			}
			if (!m_bWMODE_ZOOM) {
				m_nPosX_ZOOM -= m_nWidth_ZOOM;
			}
			if (!m_bHMODE_ZOOM) {
				m_nPosY_ZOOM -= m_nHeight_ZOOM;
			}	
		} catch (Exception e) {
		}

	}	

	/**
	 * A side passed as -1 leaves that side unbounded in isReturnAreaPos.
	 */
	public void setReturnArea(int left, int top, int right, int bottom) {
		try {
			m_rReturnArea.set(left, top, right, bottom);
		} catch (Exception e) {
		}
	}

	/**
	 * Listener exceptions are swallowed, so the flag is kept even if the callback fails.
	 */
	public void setIsZoom(boolean show) {
		m_bIsZoom = show;
		try{
			if (m_onPropertyListener != null)
				m_onPropertyListener.OnIsZoom(m_bIsZoom);
		}catch (Exception e) {
		}

	}

	public void setAttach(boolean isAttach) {
		m_bIsAttach = isAttach;
	}

	public void setLimitPos_ATTACH(int left, int top, int right, int bottom) {
		try {
			m_rLimitPos_ATTACH.set(left, top, right, bottom);
		} catch (Exception e) {
		}
	}

	public void setLimitPos(int left, int top, int right, int bottom) {
		try {
			m_rLimitPos.set(left, top, right, bottom);
		} catch (Exception e) {
		}
	}

	/**
	 * Sets whether the status bar shows in full view and whether the menu is enabled there.
	 */
	public void setFullMode(boolean show, boolean menubutton) {
		m_bShowStatusBar = show;
		m_bMMODE_FULL = menubutton;
	}
	
	public void setIsFull(boolean show) {
		m_bIsFull = show;
		try{
			if (m_onPropertyListener != null)
				m_onPropertyListener.OnFullVideo(m_bIsFull);
		}catch (Exception e) {
		}
	}

	public void setIsLive(boolean isLive) {
		m_isLive = isLive;
	}

	/**
	 * Replaces the value when the key already exists, otherwise appends the pair at the same index
	 * in both lists, so a key is never stored twice.
	 */
	public void addScript(String key, String script) {
		try {
			int i = m_scriptKey.indexOf(key);
			if (i == -1) {
				i = m_scriptKey.size();
				m_scriptKey.add(i, key);
				m_scriptVal.add(i, script);
			} else {
				m_scriptVal.set(i, script);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Sets both flags silently; use setIsZoom/setIsFull when the listener must hear the change.
	 */
	public void setZoomFull(boolean zoom, boolean full) {
		m_bIsZoom = zoom;
		m_bIsFull = full;
	}

	public int getFrameWidth() {
		return m_nFrameWidth;
	}

	public int getFrameHeight() {
		return m_nFrameHeight;
	}

	public int getPropertyChangeCnt() {
		return m_nPropertyChangeCnt;
	}

	/**
	 * indexOf matches keys with equals; when the key is absent the initial value is returned.
	 */
	public String getScript(String key) {
		String ret = "";
		try {
			int i = m_scriptKey.indexOf(key);
			if (i != -1) {
				ret = m_scriptVal.get(i);
			}
		} catch (Exception e) {
		}
		return ret;
	}


	public boolean getXMODE() {
		return m_bXMODE;	
	}

	public boolean getYMODE() {
		return m_bYMODE;	
	}

	public boolean getWMODE() {
		return m_bWMODE;	
	}

	public boolean getHMODE() {
		return m_bHMODE;	
	}

	public boolean getMMODE() {
		return m_bMMODE;	
	}

	public boolean getXMODE_ZOOM() {
		return m_bXMODE_ZOOM;	
	}

	public boolean getYMODE_ZOOM() {
		return m_bYMODE_ZOOM;	
	}

	public boolean getWMODE_ZOOM() {
		return m_bWMODE_ZOOM;	
	}

	public boolean getHMODE_ZOOM() {
		return m_bHMODE_ZOOM;	
	}

	public boolean getMMODE_ZOOM() {
		return m_bMMODE_ZOOM;	
	}

	public boolean getMMODE_FULL() {
		return m_bMMODE_FULL;	
	}

	public DRAG_MODE getDragMode() {
		return m_nDragMode;
	}

	/**
	 * The added offset is 0 unless scrolling applies; see getScrollPosX.
	 */
	public int getPosX() {
		return m_nPosX + getScrollPosX();
	}

	public int getPosY() {
		return m_nPosY + getScrollPosY();
	}

	public int getWidth() {
		return m_nWidth;
	}

	public int getHeight() {
		return m_nHeight;
	}

	/**
	 * Returns the zoom view's drag type; the default view keeps no drag type.
	 */
	public DRAG_TYPE getDragType() {
		return m_nDragType_ZOOM;
	}

	public DRAG_MODE getDragMode_ZOOM() {
		return m_nDragMode_ZOOM;
	}

	public int getPosX_ZOOM() {
		return m_nPosX_ZOOM;
	}

	public int getPosY_ZOOM() {
		return m_nPosY_ZOOM;
	}

	public int getWidth_ZOOM() {
		return m_nWidth_ZOOM;
	}

	public int getHeight_ZOOM() {
		return m_nHeight_ZOOM;
	}

	public boolean getSwipeSeek() {
		return m_bSwipeSeek;
	}
	
	public boolean getSwipeSeek_ZOOM() {
		return m_bSwipeSeek_ZOOM;
	}

	public boolean getSwipeSeek_FULL() {
		return m_bSwipeSeek_FULL;
	}

	/**
	 * Returns the field itself, so changes made by the caller alter this object's state.
	 */
	public Rect getReturnArea() {
		return m_rReturnArea;
	}

	public Rect getLimitPos_ATTACH() {
		return m_rLimitPos_ATTACH;
	}

	public Rect getLimitPos() {
		return m_rLimitPos;
	}

	public String getPlayerStyle() {
		String ret = "default";
		if (m_bIsFull) {
			ret = "full";
		} else if (m_bIsZoom) {
			ret = "zoom";
		}
		return ret;
	}

	public int getWebScrollPosX() {
		return m_nWebScrollX;
	}

	public int getWebScrollPosY() {
		return m_nWebScrollY;
	}

	public void setWebScrollPosX(int pos) {
		m_nWebScrollX = pos;
	}

	public void setWebScrollPosY(int pos) {
		m_nWebScrollY = pos;
	}

	public void setScrollPosX(int pos) {
		m_nPosX_SCROLL = pos;
	}
	public void setScrollPosY(int pos) {
		m_nPosY_SCROLL = pos;
	}

	/**
	 * Applies in the attached default view, or when zoomed and attached with zoom drag mode ZOOM.
	 * Example: scroll 800, web scroll 100 gives 700; with attach limits left 0, right 1000 and
	 * width 320, 700+320 exceeds 1000, so it is clamped to 680.
	 */
	public int getScrollPosX() {
		int ret = 0;
		try {
			if (isScrollAble() || (m_bIsZoom && m_nDragMode_ZOOM == DRAG_MODE.ZOOM && m_bIsAttach)) {
				int posX = m_nPosX_SCROLL - m_nWebScrollX;
				Rect rect = getLimitPos_ATTACH();

				if (rect.left != -1)
					if (posX < rect.left)
						posX = rect.left;

				if (rect.right != -1)
					if (posX + m_nWidth > rect.right)
						posX = rect.right - m_nWidth;

				ret = posX;	
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Vertical counterpart: same condition, clamped between top and bottom - m_nHeight, skipping
	 * any side that is -1.
	 */
	public int getScrollPosY() {
		int ret = 0;
		try {
			if (isScrollAble() || (m_bIsZoom && m_nDragMode_ZOOM == DRAG_MODE.ZOOM && m_bIsAttach)) {
				int posY = m_nPosY_SCROLL - m_nWebScrollY;
				Rect rect = getLimitPos_ATTACH();

				if (rect.top != -1)
					if (posY < rect.top)
						posY = rect.top;

				if (rect.bottom != -1)
					if (posY + m_nHeight > rect.bottom)
						posY = rect.bottom - m_nHeight;
				ret = posY;	
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Default-view times while playing and while paused; the ZOOM and FULL variants below do the
	 * same for the other views.
	 */
	public void setControlViewHold(int nTime,int nTime_Pause) {
		m_controlViewHold = nTime;
		m_controlViewHold_Pause = nTime_Pause;
	}	
	
	public void setControlViewHold_ZOOM(int nTime,int nTime_Pause) {
		m_controlViewHold_ZOOM = nTime;
		m_controlViewHold_Pause_ZOOM = nTime_Pause;
	}
	
	public void setControlViewHold_FULL(int nTime,int nTime_Pause) {
		m_controlViewHold_FULL = nTime;
		m_controlViewHold_Pause_FULL = nTime_Pause;
	}

	public void setSwipeSeek(boolean isSwipeSeek) {
		m_bSwipeSeek = isSwipeSeek;
	}

	public void setSwipeSeek_FULL(boolean isSwipeSeek) {
		m_bSwipeSeek_FULL = isSwipeSeek;
	}

	public void setSwipeSeek_ZOOM(boolean isSwipeSeek) {
		m_bSwipeSeek_ZOOM = isSwipeSeek;
	}

	/**
	 * True means hold the controls. While paused it defers to getControlViewHold_Pause; while
	 * playing it picks the full view, then zoom, then default, and returns true only if that
	 * view's time is 0.
	 */
	public boolean getControlViewHold(boolean isPlay) {
		boolean ret = true;
		if (!isPlay)
			ret = getControlViewHold_Pause();
		else {
			if (isFull()){
				if (m_controlViewHold_FULL != 0){
					ret = false;
				}
			}else if (isZoom()){
				if (m_controlViewHold_ZOOM != 0){
					ret = false;
				}
			}else {//default player
				if (m_controlViewHold != 0){
					ret = false;
				}
			}
		}
		return ret;
	}	

	/**
	 * Uses the same view precedence as the playing case, but reads the paused times.
	 */
	public boolean getControlViewHold_Pause() {
		boolean ret = true;
		if ( isFull() ) {
			if ( m_controlViewHold_Pause_FULL != 0 ){
				ret = false;
			}
		} else if ( isZoom() ) {
			if ( m_controlViewHold_Pause_ZOOM != 0 ){
				ret = false;
			}
		} else {
			if ( m_controlViewHold_Pause != 0 ){
				ret = false;
			}
		}
		return ret;
	}

	/**
	 * Returns 0 when held, otherwise the selected view's time. Example: zoomed, playing, zoom time
	 * 3000 gives 3000.
	 */
	public int getControlShowTime(boolean isPlay) {
		int time = 0;
		if (getControlViewHold(isPlay)) {
			time = 0;
		} else {
			if (!isPlay) {
				time = getControlShowPauseTime();
			} else {
				if (isFull()){
					time = m_controlViewHold_FULL;
				}else if (isZoom()){
					time = m_controlViewHold_ZOOM;
				}else {//default player
					time = m_controlViewHold;
				}
			}
		}
		return time;
	}

	public int getControlShowPauseTime() {
		int time = 0;
		if ( isFull() ) {
			time = m_controlViewHold_Pause_FULL;
		} else if ( isZoom() )	{
			time = m_controlViewHold_Pause_ZOOM;
		} else {
			time = m_controlViewHold_Pause;
		}
		return time;
	}

	public boolean getDeviceOrienEnable() {
		return m_bDeviceOrienEnable;
	}
	
	public boolean getAutoPause(){
		return m_bAutopause;
	}
	
	/******** 변수제어 ********/

	public void setDeviceOrienEnable(boolean IsEnable) {
		m_bDeviceOrienEnable = IsEnable;
	}

	/**
	 * 플레이어가 가로화면에서 width 꽉 찰때 전체화면 판단
	 */
	public boolean isVerticalFull(){
		return m_bIsVerticalFull;
	}
	
	public boolean isZoom() {
		return m_bIsZoom;
	}

	public boolean isAttach() {
		return m_bIsAttach;
	}

	public boolean isFull() {
		return m_bIsFull;
	}

	public boolean isShowStatus_FULL() {
		return m_bShowStatusBar;	
	}

	public boolean isLive() {
		return m_isLive;
	}

	/**
	 * True when not full and either zoomed or the default drag mode is not NONE, except when
	 * zoomed with zoom drag mode NONE; zoomed with MOVE gives true.
	 */
	public boolean isTransAble() {
		boolean ret = false;
		if ((!m_bIsFull && (m_bIsZoom || m_nDragMode != DRAG_MODE.NONE)) && !(m_bIsZoom && m_nDragMode_ZOOM == DRAG_MODE.NONE)) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Full view never moves; otherwise the active view's drag mode must be MOVE.
	 */
	public boolean isMoveAble() {
		boolean ret = false;
		if (!m_bIsFull) {
			if (!m_bIsZoom && m_nDragMode == DRAG_MODE.MOVE) {
				ret = true;
			} else if (m_bIsZoom && m_nDragMode_ZOOM == DRAG_MODE.MOVE) {
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * The zoomed branch does not test full, while the default branch requires not full.
	 */
	public boolean isZoomAble() {
		//m_bIsFull은 포함하지 않음
		boolean ret = false;
		if (m_bIsZoom && m_nDragMode_ZOOM == DRAG_MODE.ZOOM) {
			ret = true;
		} else if (!m_bIsZoom && !m_bIsFull && m_nDragMode == DRAG_MODE.ZOOM) {
			ret = true;
		}
		return ret;
	}

	/**
	 * Full takes precedence, then zoom, then default, each checked against its own menu flag.
	 */
	public boolean isMenuAble() {
		boolean ret = false;
		if (m_bIsFull && m_bMMODE_FULL) {
			ret = true;
		} else if (m_bIsZoom && m_bMMODE_ZOOM) {
			ret = true;
		} else if (!m_bIsFull && !m_bIsZoom && m_bMMODE) {
			ret = true;
		}
		return ret;
	}

	/**
	 * True only in the attached default view, neither full nor zoomed.
	 */
	public boolean isScrollAble() {
		boolean ret = false;
		if (!m_bIsFull && !m_bIsZoom && m_bIsAttach ) {
			ret = true;
		} 
		return ret;
	}

	public boolean isFullAble() {
		boolean ret = false;
		if (m_bIsFull) {
			ret = true;
		} 
		return true;
	}

	/**
	 * Only in the zoom view with the menu off and zoom drag mode MOVE.
	 */
	public boolean isDoubleTapAble() {
		boolean ret = false;
		if (m_bIsFull) {

		} else if (m_bIsZoom) {
			if (!m_bMMODE_ZOOM && m_nDragMode_ZOOM == DRAG_MODE.MOVE) {
				ret = true;
			}
		} else {

		}
		return ret;
	}

	/**
	 * Bounds are inclusive and a -1 side is open. Example: zoomed, not full, drag MOVE, area
	 * (0,0,-1,200): point (500,150) is inside because the right side is unbounded.
	 */
	public boolean isReturnAreaPos(int X,int Y) {
		boolean ret = true;
		// full 이거나, zoom 상태가 아니거나, drag가 무브 모드가 아니면 return false
		if (m_bIsFull || !m_bIsZoom || m_nDragMode_ZOOM != DRAG_MODE.MOVE) {
			return false;
		}
		//  area 안에 X, Y 포지션이 속하지 않으면 return false
		if (!((m_rReturnArea.left == -1 || m_rReturnArea.left <= X) && 
				(m_rReturnArea.top == -1	|| m_rReturnArea.top <= Y) && 
				(m_rReturnArea.right == -1 	|| m_rReturnArea.right >= X) && 
				(m_rReturnArea.bottom == -1 || m_rReturnArea.bottom >= Y))) {
			return false;
		}
		return ret;
	}

	/**
	 * True only when zoomed, not full, and the zoom drag mode is ZOOM.
	 */
	public boolean isZoomCloseAble() {
		boolean ret = false;
		if (m_bIsFull) {

		} else if (m_bIsZoom) {
			if (m_nDragMode_ZOOM == DRAG_MODE.ZOOM) {
				ret = true;
			}
		} else {

		}
		return ret;
	}
	
	public void setAutoPause(boolean isAutoPause){
		m_bAutopause = isAutoPause;
	}
	
	public void setIsVerticalFull(boolean bool){
		m_bIsVerticalFull = bool;
	}

	/**
	 * Live content never allows swipe seek. Otherwise a zoomed view with its zoom flag set returns
	 * true first; if that fails, a full view is checked against the full flag.
	 */
	public boolean isSwipeSeekAble() {
		boolean ret = false;
		if (m_isLive) {

		} else if (!m_bIsZoom && !m_bIsFull && m_bSwipeSeek) {
			ret = true;
		} else if (m_bIsZoom && m_bSwipeSeek_ZOOM) {
			ret = true;
		} else if (m_bIsFull && m_bSwipeSeek_FULL) {
			ret = true;
		}
		return ret;
	}
}
