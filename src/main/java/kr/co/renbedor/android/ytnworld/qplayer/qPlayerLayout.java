/*
 * Hosts a floating video player over a main WebView and moves it between inline, zoom and
 * full-screen layouts. setPlayerProperty stages layout rules from page JSON in m_propertyNew.
 * setPlayerVideo copies them into the active m_property and starts a playlist entry. Touches go to
 * a gesture detector, a ViewDragHelper and the main page. Player state goes back to the control
 * page as setPlayer/setupVideo JavaScript, and to the main page through loadUrl. initSetting must
 * have run, meaning the layout has a size, before any property call, and a property must be set
 * before a video is accepted.
 */
package kr.co.renbedor.android.ytnworld.qplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Full-size overlay layout whose single child, m_playerView, is positioned with margins to show
 * the player inline, zoomed or full screen.
 */
public class qPlayerLayout extends FrameLayout {
	private WebView m_mainWeb = null;
	private Activity m_activity;
	private qPlayerView m_playerView;
	/**
	 * Set false in onViewReleased when a snap animation starts and back to true at STATE_IDLE; a
	 * tap only opens the controls while it is true.
	 */
	private boolean m_bDragComplete = true; 				//드래그 동작 완료 여부
	/**
	 * Passed as the second argument of playVideo; false for the first play of each new video and
	 * true after it.
	 */
	private boolean m_bPlayStartFlag = false;				//최초 플레이어 실행 여부
	private boolean m_bAutoStartFlag = false;				//동영상 정보 셋팅시 자동 재생 속성값
	/**
	 * Control page used for a playlist entry whose own control URL is empty.
	 */
	private String m_defControlUrl = "";					//기본 사용자 정보 메뉴 url
	private qGestureDetector m_gestureDetector;
	/**
	 * The active rules; null until initSetting first sees a non-zero size, so public calls made
	 * before then fail inside their catch blocks.
	 */
	private qPlayerProperty m_property = null;
	/**
	 * Staging copy filled by setPlayerProperty and copied into m_property only when
	 * m_nCurPropertyCnt lags the property change count.
	 */
	private qPlayerProperty m_propertyNew = null;
	private boolean m_bFrameInited = false; 				//프레임 사이즈 설정 변수
	/**
	 * Zoom state chosen in onViewReleased, applied to m_property only when the snap animation goes
	 * idle.
	 */
	private boolean drag_zoom = false; 						//드레그 다운 시 줌 상태인지 체크
	/**
	 * True while a touch is dragging the player; it suppresses sendSetPlayer, swipe seek and the
	 * tap that shows controls.
	 */
	private boolean m_bMovePlayer = false; 					//플레이어 영역 이동 여부
	private boolean m_bMoveVolume = false; 					//볼럼 세로 이동 상태 변수
	private boolean m_bMoveBright = false; 					//밝기 세로 이동 상태 변수
	private int m_playerWidth = 0; 							//플레이어 가로 사이즈 
	private int m_playerHeight = 0; 						//플레이어 세로 사이즈
	/**
	 * Raw screen position of the ACTION_DOWN that hit a movable player; later MOVE events measure
	 * their distance from it.
	 */
	private int m_nTouchPosX = 0; 							//MOVE 이동 시, ACTION_UP 이동 체크
	private int m_nTouchPosY = 0; 							//MOVE 이동 시, ACTION_UP 이동 체크
	/**
	 * The four *_Old values are saved by setFullVideo when entering full from a non-full state and
	 * restored by setResumePlayerPos.
	 */
	private int m_playerWidth_Old = 0; 						//최대화에서 원래 플레이어 사이즈로 복원 시 가로 사이즈
	private int m_playerHeight_Old = 0;						//최대화에서 원래 플레이어 사이즈로 복원 시 세로 사이즈
	private int m_nPosX_Old = 0; 							//최대화에서 원래 플레이어 사이로 복원 시 X 좌표
	private int m_nPosY_Old = 0; 							//최대화에서 원래 플레이어 사이로 복원 시 Y 좌표
	private int m_statusHeight = 0; 						//상태바 높이
	/**
	 * Last property change count applied to m_property; a mismatch with
	 * m_property.getPropertyChangeCnt() means staged rules are waiting.
	 */
	private int m_nCurPropertyCnt = 0; 						//속성 셋팅이 되었는지 횟수 체크
	private String m_htmlid = ""; 							//동영상 정보로 셋팅된 정보의 htmlid 값
	private int m_startPlayTime = 0;						//최초 동영상 재생 시간.. htmlid 가 셋팅된 경우 값이 들어옴
	/**
	 * Direction lock for one gesture, cleared on each ACTION_DOWN; the first axis to pass its
	 * threshold wins.
	 */
	private boolean m_bMoveHor = false;						//좌우 이동이 된것인지 체크
	private boolean m_bMoveVer = false;						//상하 이동이 된것인지 체크
	private boolean m_bPrepareFinish = false;				//최초 준비가 되었는지 체크
	/**
	 * Set from the video JSON; such a video closes instead of returning inline, and leaving full
	 * screen keeps its orientation.
	 */
	private boolean m_bOnlyFull = false;					//full only 동영상인지 체크
	/**
	 * True between onPause and onResume; it stops setWebScroll from restarting playback.
	 */
	private boolean m_bAppPause = false;					//메인화면에 존재하는 상태여부
	public boolean m_bScreenHold = false;					//조작부를 hold 했는지 여부
	/**
	 * Divisor applied to the player duration before it is sent to the control page, e.g. 125000 /
	 * 1000 sends 125.
	 */
	private int m_nDivDuration = 1000;						//duration 나눔 단위
	/**
	 * Layout rectangle read from the "layout" key of the property JSON, falling back to the first
	 * measured size at (0, 0).
	 */
	private int m_layoutWidth;
	private int m_layoutHeight;
	private int m_layoutXPos;
	private int m_layoutYPos;
	private int touchDownPosX, touchDownPosY;
	private OnChangeStyleListener m_onChangeStyleListener = null;
	
	//위치 및 설정값 변경 콜백
	public interface OnChangeStyleListener {
		//최대화 상태 변경시
		void OnIsFull(boolean isFull);
		
		//확대 축소 상태 변경시
		void OnIsZoom(boolean isZoom);
		
		//스크린 hold 토글 시
		void OnScreenHold(boolean screenHold);
		
		//드래깅 중인 위치값
		void OnDragPlayer(int dx, int dy, int curX, int curY);
		
		//드래그 최종 위치값
		void OnDragEnd(int posX, int posY, boolean zoom);
	}
	
	public void setOnChangeStyleListener(OnChangeStyleListener listener)
    {
		m_onChangeStyleListener = listener;
    }
	
	public OnControlCallback m_onCallbackString;
	public interface OnControlCallback {
		public void OnCallbackString(String value);
	}
	
	public void setOnControlCallback(OnControlCallback l) {
		m_onCallbackString = l;
	}
	
	//최대화/확대 상태 변경 콜백
	qPlayerProperty.OnPropertyListener m_propertytListener = new qPlayerProperty.OnPropertyListener() {
		@Override
		public void OnFullVideo(boolean isFull) {
			try {
				m_playerView.setFull(isFull);
				
				if ( isFull ) {
					// The status bar is hidden in full screen only when the full rules do not ask
					// for it to stay visible.
					if ( !m_property.isShowStatus_FULL() ) {
						m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					
					if ( m_property.isVerticalFull() ) {
						m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				} else {
					if ( !m_property.isShowStatus_FULL() ) {
						m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					}
					
					// A full-only video stays in its landscape orientation when it leaves full.
					if ( !m_bOnlyFull ) {
						m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				
				// Listener and page are told only while the player is visible.
				if ( m_playerView.isShow() ) {
					if ( m_onChangeStyleListener != null ) {
						m_onChangeStyleListener.OnIsFull(isFull);
					}
					
					// OnNavigationWeb loads this javascript: URL into m_mainWeb and does nothing
					// while the main WebView is unset.
					String strFunc = "javascript:sendPlayerViewStatus('" + m_property.getPlayerStyle() + "')";
					m_ctrlCallback.OnNavigationWeb(strFunc);
				}
			} catch ( Exception e ) {
			}
		}
		
		@Override
		public void OnIsZoom(boolean isZoom) {
			if ( m_playerView.isShow() ) {
				if ( m_onChangeStyleListener != null ) {
					m_onChangeStyleListener.OnIsZoom(isZoom);
				}
				
				if ( m_playerView.isShow() ) {
					String strFunc = "javascript:sendPlayerViewStatus('" + m_property.getPlayerStyle() + "')";
					m_ctrlCallback.OnNavigationWeb(strFunc);
				}
				
				// The new zoom state changes the player size, so the control page is sent the
				// current geometry again.
				sendSetPlayer(m_playerWidth, m_playerHeight);
			}
		}
	};
	
	public qPlayerLayout(Context context) {  
        this(context, null);  
    }  
  
    public qPlayerLayout(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    /**
     * Builds the hidden player child and wires its callbacks; sizing waits for initSetting because
     * the layout has no size yet.
     */
    public qPlayerLayout(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  

        m_playerView = new qPlayerView(context, attrs, defStyle);
        // Instance field initializers, including m_ctrlCallback declared further down, run before
        // this constructor body, so the callback already exists here.
        m_playerView.setOnWebViewCallback(m_ctrlCallback);
        addView(m_playerView);

        setBackgroundColor(0x00000000);

        // The context must be an Activity; any other context throws ClassCastException here.
        m_activity = (Activity) context;
        
        m_playerView.hide();
        
        // Touch events reach GestureListener only through qGestureDetector, which first runs its
        // own volume, brightness and drag logic.
        m_gestureDetector = new qGestureDetector(context, new GestureListener());
        m_statusHeight = getStatusBarHeight();
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// initSetting is triggered from both focus and size changes because either may come first;
		// its guard makes it run once.
		initSetting();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initSetting();
	}

	//기본 설정 변수들 초기화
	private void initSetting() {
		// Runs once, on the first call that sees a non-zero width and height; later size changes
		// do not resize either property.
		if ( !m_bFrameInited ) {
			if ( getWidth() > 0 && getHeight() > 0 ) {
				m_bFrameInited = true;
				// Both property objects start with the layout's measured size as their frame;
				// pixel values in the JSON are parsed against it.
				m_property = new qPlayerProperty(getWidth(), getHeight());
				m_propertyNew = new qPlayerProperty(getWidth(), getHeight());
				m_property.setOnPropertyListener(m_propertytListener);
				
				DisplayMetrics dm = new DisplayMetrics();
		        m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		        // Display pixel sizes are kept for setFullVideo, which subtracts the status bar
		        // height from them when the bar stays visible in full screen.
		        m_dw = dm.widthPixels;
		        m_dh = dm.heightPixels;
		        
		        m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		        
		        // Default layout size used by setPlayerProperty when the JSON has no "layout"
		        // entry.
		        m_defLayoutWidth = getWidth();
		        m_defLayoutHeight = getHeight();
			}
		}
	}

	//동영상 view 생성시 back 화면 없을 경우 app 으로 이동하기 위한 scheme 셋팅
	public void setAppScheme(String strScheme) {
		m_playerView.setAppScheme(strScheme);
	}

	//기본 정보 메뉴 url 셋팅
    public void setDefControlUrl(String strDefControlUrl) {
    	m_defControlUrl = strDefControlUrl;
    }

    //상태바 높이 반환
    public int getStatusBarHeight() { 
    	int result = 0;
    	int resourceId = 0;
    	
    	try {
	        resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	        
	        if (resourceId > 0) {
	        	result = getResources().getDimensionPixelSize(resourceId);
	        }
    	} catch ( Exception e ) {
    	}

        return result; 
    }
    
    /**
     * Page that receives forwarded vertical touches, navigation URLs and scripts; with no page
     * set, setInlineVideo, setCloseVideo, setPlayVideo, OnNavigationWeb and OnScriptCallback skip
     * their calls to it.
     */
    public void setMainWebView( WebView mainWeb ) {
    	m_mainWeb = mainWeb;
    }
    
    //위치값 셋팅
    private void setPlayerLayout( int nPosX, int nPosY, int nWidth, int nHeight ) {
    	
    	try {
	    	// A width equal to the whole layout is stored one pixel smaller, e.g. layout 1080 and
	    	// nWidth 1080 give m_playerWidth 1079.
	    	if ( getWidth() == nWidth ) {
	    		m_playerWidth = nWidth - 1;
	    	} else {
	    		m_playerWidth = nWidth;
	    	}
	    	
	    	m_playerHeight = nHeight;
	    	
	    	m_playerView.setControlLayout(nPosX, nPosY, m_playerWidth, m_playerHeight);
    	} catch ( Exception e ) {
    	}
    }
    
    //최대화 설정
    private int m_defLayoutWidth;
    private int m_defLayoutHeight;
    /**
     * Display width and height captured once in initSetting.
     */
    private int m_dw = 0;
    private int m_dh = 0;
    /**
     * Enters full screen; bWidth true requests landscape, false keeps portrait with a 16:9 player
     * centred vertically. Does nothing while the player is hidden.
     */
    public void setFullVideo( boolean bWidth ) {
    	try {
    		
	    	if ( !m_playerView.isHide() ) {
	    		
		    	// Geometry is saved only on the way in, so a repeated call while already full does
		    	// not overwrite the inline position with full-screen values.
		    	if ( !m_property.isFull() ) {
			    	FrameLayout.LayoutParams params = (LayoutParams) m_playerView.getLayoutParams();
			    	m_nPosX_Old = params.leftMargin;
			    	m_nPosY_Old = params.topMargin;
			    	m_playerWidth_Old = m_playerWidth;
			    	m_playerHeight_Old = m_playerHeight;
		    	}
		    	
		    	m_property.setIsFull(true);
		    	
		    	// Controls are hidden unless the hold rule for the current playing state keeps
		    	// them up, in which case they are shown for the rule's time.
		    	if ( !m_property.getControlViewHold( m_playerView.isPlaying() ) ) {
		    		m_playerView.setControlHide();
		    	} else if ( m_property.isMenuAble() ) {
		    		m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
		    	}

		    	setBackgroundColor(0xFF000000);
		    	
		    	if ( bWidth ) {
		    		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		    		FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
		    		
		    		params.width = LayoutParams.MATCH_PARENT;
		    		params.height = LayoutParams.MATCH_PARENT;
		    		params.leftMargin = 0;
		    		params.topMargin = 0;
		    		
		    		if ( m_property.isShowStatus_FULL() ) {
		    			// With the status bar kept, the height becomes the saved display width
		    			// minus the bar; otherwise MATCH_PARENT is passed to setPlayerLayout as
		    			// the size.
		    			params.height = m_dw - m_statusHeight;
		    		}
		    		
		    		setLayoutParams(params);
		            setPlayerLayout(0, 0, params.width, params.height);
		    	} else {
		    		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    		FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
		    		
		    		params.width = LayoutParams.MATCH_PARENT;
		    		params.height = LayoutParams.MATCH_PARENT;
		    		params.leftMargin = 0;
		    		params.topMargin = 0;
		    		
		    		if ( m_property.isShowStatus_FULL() ) {
		    			params.height = m_dh - m_statusHeight;
		    		}
		    		
		    		setLayoutParams(params);
		    		
		    		int nWidth = getWidth();
		    		// For a width of 1080 this gives 1080 * 9 / 16 = 607 and, with m_dh 1920, a
		    		// top of (1920 - 607) / 2 = 656.
		    		int nHeight = nWidth * 9 / 16; 
		            setPlayerLayout(0, (m_dh - nHeight) / 2 , nWidth, nHeight);
		    	}
		    	
		    	// When the controls are not held, setControlOnePosition is called on the player
		    	// view.
		    	if ( !m_property.getControlViewHold( m_playerView.isPlaying()) ) {
		    		m_playerView.setControlOnePosition();
		    	}
		    	
		    	sendSetPlayer(m_playerWidth, m_playerHeight);
	    	}
    	} catch ( Exception e ) {
    	}
    }
    
    //원래 사이즈로 화면 변경
    public void setInlineVideo() {
    	try {
    	
	    	if ( !m_playerView.isHide() ) {
	    		// Back inline, the main page that OnSmallVideo hid shows again.
	    		if ( m_mainWeb != null ) {
	    			m_mainWeb.setAlpha(1.0f);
	    			m_mainWeb.setVisibility(VISIBLE);
	    		}
		    	FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
		    	
		    	params.width = m_layoutWidth;
		    	params.height = m_layoutHeight;
		    	params.leftMargin = m_layoutXPos;
		    	params.topMargin = m_layoutYPos;
		    	
		    	setLayoutParams(params);
	
		    	setBackgroundColor(0x00000000);
		    	
		    	m_property.setIsFull(false);
				m_property.setIsZoom(false);
				
				if ( !m_property.getControlViewHold( m_playerView.isPlaying()) ) {
		    		m_playerView.setControlHide();
		    	} else if ( m_property.isMenuAble() ) {
		    		m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
		    	}
				
				setPlayerLayout(m_property.getPosX(), m_property.getPosY(), m_property.getWidth(), m_property.getHeight());
				
				// Playing, or paused without the pause-hold rule, calls setControlOnePosition;
				// paused with the hold rule keeps the controls visible.
				if ( m_playerView.isPlaying() || !m_property.getControlViewHold_Pause() ) {
					if ( m_property.isMenuAble() ) {
						m_playerView.setControlOnePosition();
			    	}
				} else {
					if ( m_property.isMenuAble() ) {
						m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
			    	}
				}
				
				sendSetPlayer(m_playerWidth, m_playerHeight);
	    	}
    	} catch ( Exception e ) {
    	}
    }
    
    //축소 화면 설정
    public void setZoomVideo() {
    	try {
	    	if ( m_property.isZoomAble() ) {
	    		if ( !m_playerView.isHide() ) {
	    			FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
	    			
	    	    	params.width = m_layoutWidth;
	    	    	params.height = m_layoutHeight;
	    	    	params.leftMargin = m_layoutXPos;
	    	    	params.topMargin = m_layoutYPos;
	
	    			setLayoutParams(params);
			    	
			    	if ( m_property.getDragMode() == qPlayerProperty.DRAG_MODE.ZOOM ) {
			    		setBackgroundColor(0x00000000);
			    
				    	m_property.setIsFull(false);
						m_property.setIsZoom(true);
						
						if ( !m_property.getControlViewHold( m_playerView.isPlaying() ) ) {
				    		m_playerView.setControlHide();
				    	} else if ( m_property.isMenuAble() ) {
				    		m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
				    	}
				    	
						// Zoom geometry comes from the "zoom" entry parsed by setPlayerProperty.
						setPlayerLayout(m_property.getPosX_ZOOM(), m_property.getPosY_ZOOM(), m_property.getWidth_ZOOM(), m_property.getHeight_ZOOM());
						
						if ( m_playerView.isPlaying() || !m_property.getControlViewHold_Pause() ) {
							if ( m_property.isMenuAble() ) {
					    		m_playerView.setControlOnePosition();
					    	}
						} else {
							if ( m_property.isMenuAble() ) {
								m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
					    	}
						}
				    	
						sendSetPlayer(m_playerWidth, m_playerHeight);
			    	}
				}
	    	}
    	} catch ( Exception e ) {
    	}
    }
    
    public boolean isZoom() {
    	return m_property.isZoom();
    }
    
    //최대화 영역에서 원래 영역으로 이동 시 사용
    public void setResumePlayerPos() {
    	try {
	    	if ( !m_playerView.isHide() ) {
	    		if ( m_property.isFull() ) {
	    			FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
	    			
	    	    	params.width = m_layoutWidth;
	    	    	params.height = m_layoutHeight;
	    	    	params.leftMargin = m_layoutXPos;
	    	    	params.topMargin = m_layoutYPos;
	
	    			setLayoutParams(params);
	    			
			    	setBackgroundColor(0x00000000);
			    
			    	m_property.setIsFull(false);
			    	
			    	if ( !m_property.getControlViewHold( m_playerView.isPlaying() ) ) {
			    		m_playerView.setControlHide();
			    	} else if ( m_property.isMenuAble() ) {
			    		m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
			    	}
			    	
					setPlayerLayout(m_nPosX_Old, m_nPosY_Old, m_playerWidth_Old, m_playerHeight_Old);
					
					if ( m_playerView.isPlaying() || !m_property.getControlViewHold_Pause() ) {
						if ( m_property.isMenuAble() ) {
							m_playerView.setControlOnePosition();
				    	}
					} else {
						if ( m_property.isMenuAble() ) {
							m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
				    	}
					}
					
					sendSetPlayer(m_playerWidth, m_playerHeight);
	    		}
	    	}
    	} catch ( Exception e ) {
    	}
    }
    
    //동영상 속성값에 따른 내부 속성값 구성
    private String m_propertyJSON;
    /**
     * Parses the page's property JSON into m_propertyNew and bumps the change count; m_property is
     * untouched until the next setPlayerVideo or setPlayerPropertyChange.
     */
    public void setPlayerProperty(String strProperty) {
    	try {
	    	// A string that is not valid JSON throws before the change count moves, and the catch
	    	// drops the call.
	    	JSONObject jsonObject = new JSONObject(strProperty);
	    	// The count is raised before parsing the entries, so a later JSONException still
	    	// leaves it raised over a partly filled m_propertyNew.
	    	m_property.setPropertyChangeCnt();
	    	
	    	m_propertyJSON = strProperty; 
	    	
	    	Iterator<?> keys = jsonObject.keys();
	    	
	    	m_propertyNew.init();
	    	
	    	// Layout values are reset each call, so a JSON without "layout" falls back to the
	    	// first measured size.
	    	m_layoutWidth = m_defLayoutWidth;
	        m_layoutHeight = m_defLayoutHeight;
	        m_layoutXPos = 0;
	        m_layoutYPos = 0;
	        
	        // First pass looks only for "layout", because the other entries are measured against
	        // the layout's frame size, which must be set first.
	        while( keys.hasNext() ){
	            String objKey = String.valueOf( keys.next() );
	            // Every top-level value must itself be a JSON object; any other value throws
	            // JSONException and ends the call.
	            JSONObject subObject = jsonObject.getJSONObject(objKey);
	            
	            // In this pass values are parsed against the current frame of m_property.
	            parserJson parseObject = new parserJson(m_property.getFrameWidth(), m_property.getFrameHeight());
	            parseObject.setJson(subObject);
	            
	            if ( objKey.equals( "layout" ) ) {
	            	m_layoutWidth = parseObject.w;
	            	m_layoutHeight = parseObject.h;
	            	m_layoutXPos = parseObject.x;
	            	m_layoutYPos = parseObject.y;
	            }
	        }
	    	
	    	m_propertyNew.setFrameSize(m_layoutWidth, m_layoutHeight);
	    	
	    	keys = jsonObject.keys();
	    	
	    	while( keys.hasNext() ){
	            String objKey = String.valueOf( keys.next() );
	            JSONObject subObject = jsonObject.getJSONObject(objKey);
	            
	            // Second pass parses against the new frame set just above; keys other than
	            // default, zoom, scroll and full are ignored.
	            parserJson parseObject = new parserJson(m_propertyNew.getFrameWidth(), m_propertyNew.getFrameHeight());
	            parseObject.setJson(subObject);
	            
	            if ( objKey.equals( "default" ) ) {
					m_propertyNew.setPositionMode(parseObject.XMODE, parseObject.YMODE, parseObject.WMODE, parseObject.HMODE, parseObject.MMODE);
					m_propertyNew.setDragMode(parseObject.drag_mode);
	            	m_propertyNew.setPlayerPosition(parseObject.x, parseObject.y, parseObject.w, parseObject.h);
	            	m_propertyNew.setLimitPos(parseObject.limitRect.left, parseObject.limitRect.top, parseObject.limitRect.right, parseObject.limitRect.bottom);
	            	m_propertyNew.setControlViewHold(parseObject.isControlViewHold, parseObject.isControlViewHold_Pause);
	            	m_propertyNew.setSwipeSeek(parseObject.swipeSeek);
	            } else if ( objKey.equals( "zoom" ) ) {
	            	m_propertyNew.setPositionMode_ZOOM(parseObject.XMODE, parseObject.YMODE, parseObject.WMODE, parseObject.HMODE, parseObject.MMODE);
	            	m_propertyNew.setDragZoom(parseObject.drag_mode, parseObject.drag_type, parseObject.x, parseObject.y, parseObject.w, parseObject.h);
	            	m_propertyNew.setReturnArea(parseObject.returnArea.left, parseObject.returnArea.top, parseObject.returnArea.right, parseObject.returnArea.bottom);
	            	m_propertyNew.setControlViewHold_ZOOM(parseObject.isControlViewHold, parseObject.isControlViewHold_Pause);
	            	m_propertyNew.setSwipeSeek_ZOOM(parseObject.swipeSeek);
	            } else if ( objKey.equals( "scroll" ) ) {
	            	m_propertyNew.setAttach(parseObject.isAttach);
	            	m_propertyNew.setLimitPos_ATTACH(parseObject.limitRect.left, parseObject.limitRect.top, parseObject.limitRect.right, parseObject.limitRect.bottom);
	            	m_propertyNew.setScrollPosX(parseObject.x);
	            	m_propertyNew.setScrollPosY(parseObject.y);
	            	m_propertyNew.setAutoPause(parseObject.autopause);
	            } else if ( objKey.equals( "full" ) ) {
	            	m_propertyNew.setFullMode(parseObject.showStatusBar, parseObject.MMODE);
	            	m_propertyNew.setControlViewHold_FULL(parseObject.isControlViewHold, parseObject.isControlViewHold_Pause);
	            	m_propertyNew.setSwipeSeek_FULL(parseObject.swipeSeek);
	            	m_propertyNew.setIsVerticalFull(parseObject.isVerticalfull);
	            }
	        }
    	} catch ( JSONException e ) {
    	}
    }
    
    //현재 속성에 따른 값을 내부 속성값으로 셋팅해준다.(동영상 재생 중에 재생 속성 변경 시)
    public void setPlayerPropertyChange() {
    	if ( m_nCurPropertyCnt != m_property.getPropertyChangeCnt() ) {
	    	boolean isFull = m_property.isFull();
			boolean isZoom = m_property.isZoom();
			
			int nWebscrollX = m_property.getWebScrollPosX();
			int nWebscrollY = m_property.getWebScrollPosY();
	    	
	    	m_nCurPropertyCnt = m_property.getPropertyChangeCnt();
	    	// copy replaces the scroll and state values too, which is why they were read before
	    	// and written back after.
	    	m_property.copy(m_propertyNew);
	    	m_property.setZoomFull(isZoom, isFull);
			m_property.setWebScrollPosX(nWebscrollX);
			m_property.setWebScrollPosY(nWebscrollY);
	    	
	    	FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
	    	params.gravity = Gravity.TOP;
	    	
	    	params.width = m_layoutWidth;
	    	params.height = m_layoutHeight;
	    	params.leftMargin = m_layoutXPos;
	    	params.topMargin = m_layoutYPos;
	    	setLayoutParams(params);
	    	
	    	// Merges two JSON objects textually: '{"a":{}}' and '{"b":1}' become '{"a":{}' + ',' +
	    	// '"b":1}' = '{"a":{},"b":1}'. Both strings must end and start with braces, and
	    	// m_videoJSON must be set or this throws NullPointerException.
	    	String strPro = m_propertyJSON.substring(0, m_propertyJSON.length() - 1);
	    	strPro += ",";
	    	strPro += m_videoJSON.substring(1, m_videoJSON.length());
	    	
	    	sendSetupPlayer(strPro);
    	}
    }

    //동영상 정보 셋팅
    private String m_videoJSON;
    /**
     * m_srcUrlList and m_ctrlUrlList are parallel: the same index gives a video source and its
     * control page URL.
     */
    private ArrayList<String> m_srcUrlList = new ArrayList<String>();
    private ArrayList<String> m_ctrlUrlList = new ArrayList<String>();
    /**
     * Index from which the playlist restarts after its last entry finishes.
     */
    private int m_replaynum = 0;
    /**
     * Current playlist index; -1 when no entry is selected.
     */
    private int m_playListIdx = -1;
    private boolean m_bReplayFlag = false;					//재생 목록 끝까지 재생 후 다시 재생 대기 상태
    /**
     * Loads a playlist from the video JSON and starts its first playable entry. It is ignored
     * until setPlayerProperty has run once. Only JSON errors are caught here.
     */
    public void setPlayerVideo(String strVideo) {
		try {
			if ( m_property.getPropertyChangeCnt() == 0 ) {
				return;
			}
			
			m_videoJSON = strVideo;

			// Before switching, the resume point of the previous video is saved to the main page
			// under its htmlid; live streams skip this.
			if ( !m_htmlid.equals("") && !m_property.isLive() ) {
				int nCurrent = m_playerView.getCurrentPlayTime();
				int nTotal = m_playerView.getDuration();
				
				// With the threshold 5000: current 12000 of total 60000 saves 12000; current 58000
				// leaves 2000 and saves 0; current 3000 also saves 0.
				if ( nCurrent > HTMLID_PLAY_TIME && nTotal - nCurrent >= HTMLID_PLAY_TIME ) {
					String strFunc = "javascript:setPlayTime(" + toJsLiteral(m_htmlid) + ",'" + nCurrent + "')";
					m_ctrlCallback.OnNavigationWeb(strFunc);
				} else {
					String strFunc = "javascript:setPlayTime(" + toJsLiteral(m_htmlid) + ",'" + 0 + "')";
					m_ctrlCallback.OnNavigationWeb(strFunc);
				}
			}
			
			JSONObject jsonObject = new JSONObject(strVideo);
			
			parserJson parseObject = new parserJson(m_property.getFrameWidth(), m_property.getFrameHeight());
			parseObject.setJson(jsonObject);
			
			m_playListIdx = -1;
			
			// Picks the first non-empty source at or after playnum, e.g. playnum 1 over ["a", "",
			// "c"] selects index 2. With none, the call stops after storing m_videoJSON.
			for ( int i = parseObject.playnum ; i < parseObject.srcUrl.size() ; i++ ) {
				if ( !parseObject.srcUrl.get(i).equals("") ) {
					m_playListIdx = i;
					break;
				}
			}
		
			if ( m_playListIdx >= 0 ) {
				m_replaynum = parseObject.replaynum;
				m_srcUrlList.clear();
				m_ctrlUrlList.clear();

				// Each ctrlUrl entry is read at the same index as srcUrl, so ctrlUrl needs at
				// least as many entries.
				for ( int i = 0 ; i < parseObject.srcUrl.size() ; i++ ) {
					m_srcUrlList.add(i, parseObject.srcUrl.get(i));
					m_ctrlUrlList.add(i, parseObject.ctrlUrl.get(i));
				}
				
				// Per-video state is reset before playback starts, and the player is hidden until
				// setPlayVideo shows it.
				m_bReplayFlag = false;
				setVisibility(VISIBLE);
				m_bPrepareFinish = false;
				m_playerView.hide();
				m_bPlayStartFlag = false;
				m_bAutoStartFlag = parseObject.autoplay;
				m_bOnlyFull = false;
				m_swipeSeekTime = parseObject.swipeseektime;
			
				if ( !m_ctrlUrlList.get(m_playListIdx).equals("") ) {
					m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));
				} else {
					m_playerView.setControlUrl(m_defControlUrl);
				}
				
				m_playerView.m_nDivDuration = m_nDivDuration;
				m_htmlid = parseObject.htmlid;
				m_startPlayTime = parseObject.playtime;
				
				// The first video after a property change applies the staged rules, starting
				// unzoomed at the default position.
				if ( m_nCurPropertyCnt != m_property.getPropertyChangeCnt() ) {
					drag_zoom = false;
					
					m_nCurPropertyCnt = m_property.getPropertyChangeCnt();
					m_property.copy(m_propertyNew);
					m_property.setIsZoom(false);
					
					FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
					params.gravity = Gravity.TOP;
					
					params.width = m_layoutWidth;
					params.height = m_layoutHeight;
					params.leftMargin = m_layoutXPos;
					params.topMargin = m_layoutYPos;
					setLayoutParams(params);
					m_playerView.setParentLayoutHeight(getHeight());
					setPlayerLayout(m_property.getPosX(), m_property.getPosY(), m_property.getWidth(), m_property.getHeight());
				}
				
				m_property.setDeviceOrienEnable(parseObject.isdeviceorienenable);
				m_property.setIsLive(parseObject.isLive);
				
				for ( int i = 0 ; i < parseObject.m_scriptKey.size() ; i++ ) {
					m_property.addScript(parseObject.m_scriptKey.get(i), parseObject.m_scriptVal.get(i));
				}
				
				// Live streams start from 0 whatever playtime said.
				if ( parseObject.isLive ) {
					m_startPlayTime = 0;
				}
				
				setPlayVideo(m_srcUrlList.get(m_playListIdx));
				m_playerView.setMute(parseObject.playMute);
				m_playerView.setReVolumPer(parseObject.reVolumPer);
				
				// Set after setPlayVideo; OnPrepareVideo reads it when the player reports it is
				// ready.
				m_bOnlyFull = parseObject.onlyFull;
				
				// Keeps the screen awake during playback; setCloseVideo clears the flag.
				m_activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		} catch ( JSONException e ) {
		}
    }
    
    //back 화면 설정 및 속성값 셋팅
    private void sendSetupPlayer(String strProperty) {
    	try {
    		String strFunc = "setupVideo(" + toJsLiteral(strProperty) + ")";
    		m_playerView.sendJavascript(strFunc);
    	} catch ( Exception e ) {
    	}
    }
    
    //문자열을 자바스크립트 문자열 리터럴로 변환
    private static String toJsLiteral(String value) {
    	StringBuilder sb = new StringBuilder("'");
    	for ( int i = 0 ; i < value.length() ; i++ ) {
    		char c = value.charAt(i);
    		if ( (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') ) {
    			sb.append(c);
    		} else {
    			sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
    		}
    	}
    	return sb.append('\'').toString();
    }
    
    //back 화면에서 플레이어 제어를 위해서 사용
    private void sendSetPlayer(int nWidth, int nHeight) {
    	try {
	    	if ( !m_bMovePlayer ) {
	    		int nDuration = 0;
	    		
	    		// Live streams report a duration of 0.
	    		if ( !m_property.isLive() ) {
		    		nDuration = m_playerView.getDuration();
		    		nDuration = nDuration / m_nDivDuration;
	    		}
	    		
	    		int nCurPlayTime = 0;
	    		
	    		// The last argument is the current volume, or 0 while muted.
	    		if(m_playerView.isMute()){
	    			nCurPlayTime = 0;
	    		}else{
	    			nCurPlayTime = m_playerView.getCurVolume();
	    		}
	    		
	    		String strFunc = "setPlayer(" + "'" + m_property.getPlayerStyle() + "'," + nWidth + "," + nHeight + "," + m_playerView.getMaxVolume() + "," + m_playerView.isPlaying() + "," + m_property.isLive() + "," + nDuration + "," + m_playerView.getCurBright() + "," + nCurPlayTime + ")";
	    		m_playerView.sendJavascript(strFunc);
		    }
    	} catch ( Exception e ) {
    	}
    }
    
    //동영상 플레이
    public void setPlayVideo( String strVideo ) {
    	try {
	    	m_playerView.show(m_playerWidth, m_playerHeight);
			String strRef = "";
			
			if ( m_mainWeb != null ) {
				strRef = m_mainWeb.getUrl();
			}
			
			m_playerView.setPlayVideo(strVideo, m_property.isLive(), m_bAutoStartFlag, strRef);
    	} catch ( Exception e ) {
    	}
    }
    
	/**
	 * Called with the main page's scroll values. It records them and, for a scroll-attached
	 * player, re-places it inside the attach limits. When auto pause applies, it pauses or resumes
	 * by whether the player's centre is on screen.
	 */
	public void setWebScroll(int l, int t, int oldl, int oldt) {
		try {
			m_property.setWebScrollPosX(l);
			m_property.setWebScrollPosY(t);
			
			if ( m_playerView.isShow() && m_property.isScrollAble() ) {
				int nWidth = m_playerWidth;
				int nHeight = m_playerHeight;
				
				int nPosX = m_property.getPosX();
				int nPosY = m_property.getPosY();
				
				Rect rect = m_property.getLimitPos_ATTACH();
				
				// A limit side of -1 is disabled. Right and bottom are checked last and win when
				// the box is smaller than the player; e.g. top 100 with posY 40 gives 100.
				if ( rect.left != -1 && nPosX < rect.left ) {
					nPosX = rect.left;
				}
				
				if ( rect.top != -1 && nPosY < rect.top ) {
					nPosY = rect.top;
				}
				
				if ( rect.right != -1 && nPosX + nWidth > rect.right ) {
					nPosX = rect.right - nWidth;
				}
				
				if ( rect.bottom != -1 && nPosY + nHeight > rect.bottom ) {
					nPosY = rect.bottom - nHeight;
				}
					
				setPlayerLayout(nPosX, nPosY, nWidth, nHeight);
					
				// Auto pause/resume needs the app in front, autoplay, a prepared video and the
				// scroll rules' autoPause.
				if ( !m_bAppPause && m_bAutoStartFlag && m_bPrepareFinish && m_property.isScrollAble() && m_property.getAutoPause() ) {
					// The centre test uses half the height: height 200 at posY -150 puts the
					// centre at -50, above the layout, so the video pauses.
					if ( (nHeight / 2) + nPosY < 0 || (nHeight / 2) + nPosY > getHeight() ) {
						setPauseVideo(); 
					} else {
						if ( !m_playerView.isPlaying() ) {
							// Resumes from m_startPlayTime and hides the controls if they were
							// showing.
							m_playerView.playVideo(true, true, m_startPlayTime);
							
							if ( m_playerView.isShowControl() ) {
								m_playerView.setControlHide();
							}
						}
					}
				}
			}
		} catch ( Exception e ) {
		}
    }
    
	//동영상 플레이 정지, 화면 닫기
    public void setCloseVideo() {
    	try {
    		// View.setAlpha exists only above API 10. This restores the opacity and the visibility
    		// that OnSmallVideo took away.
    		if ( m_mainWeb != null ) {
	    		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	    			m_mainWeb.setAlpha(1.0f);
	    		}
	    		m_mainWeb.setVisibility(VISIBLE);
    		}
			m_activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    		m_playerView.stopVideo();
    		setBackgroundColor(0x00000000);
    		m_property.setIsFull(false);
    		m_property.setIsZoom(false);
    		
    		// Cancels any drag or snap in progress so computeScroll stops moving the child.
    		m_DragHelper.cancel();
    		
    		setPlayerLayout(m_property.getPosX(), m_property.getPosY(), m_property.getWidth(), m_property.getHeight());
    		setVisibility(GONE);
    		
    		m_bMoveHor = false;
    		m_bMoveVer = false;
    		m_bOnlyFull = false;
    		// Goes through the callback so the listener hears the hold release and m_bScreenHold
    		// is cleared.
    		m_ctrlCallback.OnScreenHold(false);
    		
    		m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	} catch ( Exception e ) {
    	}
    }
    
    public void setPauseVideo() {
    	m_playerView.pauseVideo();
    }
    
	@Override
    public void computeScroll() {
        super.computeScroll();

        try {
	        if (m_DragHelper.continueSettling(true)) {
	            ViewCompat.postInvalidateOnAnimation(this);
	        }
        } catch ( Exception e ) {
        }
    }
	
	/**
	 * Drag rules for the player child: which view may move, how its position is clamped, and where
	 * it snaps on release.
	 */
	private class DragHelperCallback extends ViewDragHelper.Callback {
		@Override
	    public boolean tryCaptureView(View view, int i) {
	    	// Only the player can be captured, and only when the current rules allow it to be
	    	// moved.
	    	return view == m_playerView && m_property.isTransAble();
	    }
	    
	    @Override
	    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
	    	try {
	    		
		    	if ( m_property.isZoom() && m_property.isMoveAble() ) {
		    		setPlayerLayout(left, top, m_property.getWidth_ZOOM(), m_property.getHeight_ZOOM());
		    	} else if ( m_property.isMoveAble() ) {
		    		setPlayerLayout(left, top, m_property.getWidth(), m_property.getHeight());
		    	} else if ( m_property.isZoomAble() ) {
		    		
		    		if ( m_bMoveHor ) {
		    			setPlayerLayout(left, top, m_property.getWidth_ZOOM(), m_property.getHeight_ZOOM());
		    		} else {
		    			// Progress is hh / hint: default Y 0, zoom Y 400 and top 100 give 0.25, so
		    			// a width going from 1080 to 360 becomes 1080 - 720 * 0.25 = 900; X and
		    			// height follow the same ratio.
		    			float hh = top - m_property.getPosY();
		    			float widin = m_property.getWidth();
		    			float wido = m_property.getWidth_ZOOM();
		    			float hint = m_property.getPosY_ZOOM() - m_property.getPosY();
		    			float fx = m_property.getPosX() + ((m_property.getPosX_ZOOM() - m_property.getPosX()) * hh / hint);
		    			m_playerWidth = (int) (widin - ((widin - wido) * hh / hint));
		    			m_playerHeight = (int) (m_property.getHeight() - ((m_property.getHeight() - m_property.getHeight_ZOOM()) * hh / hint));
				    	setPlayerLayout((int) fx, top, m_playerWidth, m_playerHeight);
						
						if ( m_onChangeStyleListener != null ) {
							m_onChangeStyleListener.OnDragPlayer(dx, dy, (int) fx, top);
						}
		    		}
		    	} 
	    	} catch ( Exception e ) {
	    	}
	    }
	    
	    @Override
	    public int clampViewPositionVertical(View child, int top, int dy) {
	    	int retval;
	    	
	    	try {
	    		retval = top;
	    		
	    		if ( m_bMoveHor ) {
	    			retval = top - dy;
	    		} else if ( m_property.isZoomAble() ) {
	    			// DOWN drags run from default Y down to zoom Y; UP drags run from default Y up
	    			// to zoom Y.
	    			if ( m_property.getDragType() == qPlayerProperty.DRAG_TYPE.DOWN ) {
	    				if ( retval > m_property.getPosY_ZOOM() ) {
	    					retval = m_property.getPosY_ZOOM();
	    				}
	    				if ( retval < m_property.getPosY() ) {
	    					retval = m_property.getPosY();
	    				}
	    			} else if ( m_property.getDragType() == qPlayerProperty.DRAG_TYPE.UP ) {
	    				if ( retval < m_property.getPosY_ZOOM() ) {
	    					retval = m_property.getPosY_ZOOM();
	    				}
	    				if ( retval > m_property.getPosY() ) {
	    					retval = m_property.getPosY();
	    				}
	    			}
	    		}
	    		
	    		Rect rect = m_property.getLimitPos();
	    		
	    		if ( retval < rect.top && rect.top != -1 ) {
	    			retval = rect.top;
	    		}
	    		
	    		// A side of -1 is disabled; the bottom limit uses the stored player height, so the
	    		// player's bottom edge cannot pass rect.bottom.
	    		if ( retval + m_playerHeight > rect.bottom && rect.bottom != -1 ) {
	    			retval = rect.bottom - m_playerHeight;
	    		}
	    	} catch ( Exception e ) {
	    		// On any failure the player stays at its current top.
	    		retval = top - dy;
	    	}
	    	
	    	return retval;
	    }
	    
	    @Override
	    public int clampViewPositionHorizontal(View child, int left, int dx) {
	    	int retval;
	    	
	    	try {
	    		if ( m_property.isZoomAble() && !m_bMoveHor ) {
					retval = left - dx;
				} else {
					retval = left;
				}
				
				Rect rect = m_property.getLimitPos();
				
				if ( retval < rect.left && rect.left != -1 ) {
	    			retval = rect.left;
	    		}
				
				if ( retval + m_playerWidth > rect.right && rect.right != -1 ) {
	    			retval = rect.right - m_playerWidth;
	    		}
				
	    	} catch ( Exception e ) {
	    		retval = left - dx;
	    	}
	    	
	    	return retval;
	    }
	    
	    @Override
	    public void onViewDragStateChanged(int state) {
	        switch(state) {
	        	case ViewDragHelper.STATE_IDLE:
	        		try {
		        		m_bDragComplete = true;
		        		if ( m_property.isZoomAble() && !m_bMoveHor ) {
		                	
		                	m_property.setIsZoom(drag_zoom);
		                	
		                	if ( m_property.isZoom() ) {
		                		if ( m_property.getDragMode_ZOOM() == qPlayerProperty.DRAG_MODE.ZOOM ) {
		                    		setPlayerLayout(m_property.getPosX_ZOOM(), m_property.getPosY_ZOOM(), m_property.getWidth_ZOOM(), m_property.getHeight_ZOOM());
		                    	
		                    		if ( m_onChangeStyleListener != null ) {
										m_onChangeStyleListener.OnDragEnd(m_property.getPosX_ZOOM(), m_property.getPosY_ZOOM(), m_property.isZoom());
									}
		                    	} 
		                    } else {
		                		if ( m_property.getDragMode() == qPlayerProperty.DRAG_MODE.ZOOM ) {
		                    		setPlayerLayout(m_property.getPosX(), m_property.getPosY(), m_property.getWidth(), m_property.getHeight());
		                    	
		                    		if ( m_onChangeStyleListener != null ) {
										m_onChangeStyleListener.OnDragEnd(m_property.getPosX(), m_property.getPosY(), m_property.isZoom());
									}
		                    	}
		                    }
		        		}
	        		} catch ( Exception e ) {
	        		}
	            	break;
	            case ViewDragHelper.STATE_SETTLING:
	            	break;
	            case ViewDragHelper.STATE_DRAGGING: 
	            	break;
	        }
	    }
	    
	    @Override
	    public void onViewReleased(View releasedChild, float xvel, float yvel) {
	    	super.onViewReleased(releasedChild, xvel, yvel);
	    	
	    	try {
	    		if ( m_property.isZoomAble() && !m_bMoveHor ) {
	    			m_bDragComplete = false;
	    			
	    			if ( m_property.getDragType() == qPlayerProperty.DRAG_TYPE.DOWN ) {
						if ( m_property.isZoom() ) {
			            	if (yvel < 0) {
			        			// For DOWN: zoomed and flung upward returns to default; otherwise
			        			// it stays zoomed.
			        			m_DragHelper.settleCapturedViewAt(m_property.getPosX() + 1, m_property.getPosY() + 1);
			        			drag_zoom = false;
			        		} else {
			        			m_DragHelper.settleCapturedViewAt(m_property.getPosX_ZOOM() - 1, m_property.getPosY_ZOOM() - 1);
			        			drag_zoom = true;
			        		}
			            } else {
			            	// Not zoomed, a downward fling goes to zoom; anything else returns to
			            	// default.
			            	if (yvel > 0) {
			        			m_DragHelper.settleCapturedViewAt(m_property.getPosX_ZOOM() - 1, m_property.getPosY_ZOOM() - 1);
			        			drag_zoom = true;
			        		} else {
			        			m_DragHelper.settleCapturedViewAt(m_property.getPosX() + 1, m_property.getPosY() + 1);
			        			drag_zoom = false;
			        		}
			            }
					} else if ( m_property.getDragType() == qPlayerProperty.DRAG_TYPE.UP ) {
						// UP mirrors DOWN with the velocity signs swapped.
						if ( m_property.isZoom() ) {
			            	if (yvel > 0) {
			        			m_DragHelper.settleCapturedViewAt(m_property.getPosX() + 1, m_property.getPosY() + 1);
			        			drag_zoom = false;
			        		} else {
			        			m_DragHelper.settleCapturedViewAt(m_property.getPosX_ZOOM() - 1, m_property.getPosY_ZOOM() - 1);
			        			drag_zoom = true;
			        		}
			            } else {
			            	if (yvel < 0) {
			        			m_DragHelper.settleCapturedViewAt(m_property.getPosX_ZOOM() - 1, m_property.getPosY_ZOOM() - 1);
			        			drag_zoom = true;
			        		} else {
			        			m_DragHelper.settleCapturedViewAt(m_property.getPosX() + 1, m_property.getPosY() + 1);
			        			drag_zoom = false;
			        		}
			            }
					}
	            	
	            	invalidate();
	    		}
	    	} catch ( Exception e ) {
	    	}
	    }
	};
	
	/**
	 * Runs the player's own MOVE logic on each event before the standard detector sees it. That
	 * logic covers volume and brightness strips, direction locks and feeding the drag helper.
	 * oldX/oldY and curVol/curBright hold gesture start values.
	 */
	private class qGestureDetector extends GestureDetector {
		int oldX = 0;
		int oldY = 0;
		int curVol = 0;
		int curBright = 0;
		
		public qGestureDetector(Context context, OnGestureListener listener) {
            super(context, listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
        	boolean retval = false;
        	 
        	 try {
        		 int x = (int) event.getRawX();
	             int y = (int) event.getRawY();
	             int action = event.getAction();
	             
	             // The event after a swipe-seek fling is swallowed once, without reaching the
	             // standard detector.
	             if ( m_bSwipeSeek ) {
	            	 m_bSwipeSeek = false;
	            	 
	            	 return true;
	             }
	             
	             switch (action & MotionEvent.ACTION_MASK) { 
	                 case MotionEvent.ACTION_DOWN:
	                 	if ( m_playerView.isShowControl() && !m_property.getControlViewHold( m_playerView.isPlaying()) ) {
				    		m_playerView.setControlHide();
				    	}
	                 	
	                 	m_bMovePlayer = false;
	                 	m_bMoveHor = false;
	                 	m_bMoveVer = false;
	                 	
	                 	// The drag helper sees ACTION_DOWN only for a hit on a movable player, so
	                 	// it can capture the later MOVEs.
	                 	if ( isPlayerViewHit((int) event.getX(), (int) event.getY()) && m_property.isTransAble() ) {
		                 	m_nTouchPosX = x;
		                 	m_nTouchPosY = y;
		                 	
		                 	m_DragHelper.processTouchEvent(event);
	                	}
	                 	
	                	oldX = x;	 
	                	oldY = y;
	                	
	                	// Volume starts right of 80% of the player width and brightness left of
	                	// 20%, compared with the raw screen X; a width of 1000 gives x > 800 and x
	                	// < 200.
	                	if (isPlayerViewHit((int) event.getX(), (int) event.getY()) && x > (int) (m_playerView.getWidth() * 0.8)) {
	                		m_bMoveVolume = true;
	                		curVol = m_playerView.getCurVolume();
	                	}
	                	
	                	if (isPlayerViewHit((int) event.getX(), (int) event.getY()) && x < (int) (m_playerView.getWidth() * 0.2)) {
	                		m_bMoveBright = true;
	                		curBright = m_playerView.getCurBright();
	                	}
	                	
	                    break;
	                 case MotionEvent.ACTION_POINTER_DOWN:
	                	 break;
	                 case MotionEvent.ACTION_MOVE:
	                	 if ( !m_property.isTransAble() ) {
	                		 //세로 이동량이 적거나 볼륨/밝기 영역이 아니면 무시
	                		 if ( (oldY - y <= MATCH_HVOLUME_PER && oldY - y >= -MATCH_HVOLUME_PER) || (!m_bMoveVolume && !m_bMoveBright) ) {
	                			 break;
	                		 }
	                		 
	                		 if ( m_bMoveVolume ) {
	                			 int nCurVal = oldY - y;
	                			 int nMaxVal = m_playerView.getMaxVolume();
	                			 // The full scale is 80% of the player height: height 500 gives
	                			 // 400, and a 100-pixel upward drag with max volume 15 adds 100 *
	                			 // 15 / 400 = 3.
	                			 int nScrHeight = (int) (m_playerView.getHeight() * 0.8);
	                			 nScrHeight = nCurVal * nMaxVal / nScrHeight;
	                			 nScrHeight = curVol + nScrHeight;
	                			 
	                			 m_playerView.setCurVol(nScrHeight);
	                		 } else if ( m_bMoveBright ) {
	                			 int nCurVal = oldY - y;
	                			 // Brightness uses a fixed 0..100 scale with the same arithmetic.
	                			 int nMaxVal = 100;
	                			 int nScrHeight = (int) (m_playerView.getHeight() * 0.8);
	                			 nScrHeight = nCurVal * nMaxVal / nScrHeight;
	                			 nScrHeight = curBright + nScrHeight;
	                			 
	                			 m_playerView.setBright(nScrHeight);
	                		 }
	                	 } else if ( m_property.isZoomCloseAble() ) {
	                		 // The direction locks once per gesture: horizontal after more than 48
	                		 // pixels from touch-down, otherwise vertical after more than 27;
	                		 // MOVEs go to the drag helper only after that.
	                		 if ( !m_bMoveHor && !m_bMoveVer ) {
	                			 if ( m_nTouchPosX - x > MOVE_HCOUNT_DRAG || m_nTouchPosX - x < -MOVE_HCOUNT_DRAG ) {
	                				 m_bMoveHor = true;
	                				 m_bMovePlayer = true;
	                			 } else if ( m_nTouchPosY - y > MOVE_HCOUNT_TRANS || m_nTouchPosY - y < -MOVE_HCOUNT_TRANS ) {
	                				 m_bMoveVer = true;
	                				 m_bMovePlayer = true;
	                			 }
	                		 }
	                		 
	                		 if ( m_bMoveHor || m_bMoveVer ) {
	                			 m_DragHelper.processTouchEvent(event);
	                		 }
	                	 } else {
	                		 // A horizontal step of over 20 pixels between MOVEs, while not yet
	                		 // dragging and with swipe seek allowed, only updates oldX and is left
	                		 // to onFling.
	                		 if ( !m_bMovePlayer && m_property.isSwipeSeekAble() && ((x - oldX > MOVE_HSWIPE_SEEK) || (x - oldX < -MOVE_HSWIPE_SEEK)) ) {
	                			 oldX = x;
	                		 } else {
	                			 oldX = x;	 
	                			 
	                			 // Beyond 30 pixels in either axis the touch becomes a player
	                			 // drag, and once dragging every MOVE goes to the helper.
	                			 if ( m_nTouchPosX - x > MOVE_HCOUNT_CONTROL || m_nTouchPosX - x < -MOVE_HCOUNT_CONTROL || 
	                					 m_nTouchPosY - y > MOVE_HCOUNT_CONTROL || m_nTouchPosY - y < -MOVE_HCOUNT_CONTROL || 
	                					 m_bMovePlayer ) {
	                				 
	                				 m_bMovePlayer = true;
	                				 
	                				 m_DragHelper.processTouchEvent(event);
	                			 }
	                		 }
	                	 }
	                	
	                	break;
	                // ACTION_UP is not passed to the drag helper here; qPlayerLayout.onTouchEvent
	                // does that.
	                case MotionEvent.ACTION_UP:
	                	m_bMoveVolume = false;
	                	m_bMoveBright = false;
	                    break;
	             } 
        	 } catch ( Exception e ) {
        	 }
        	
            // Apart from the swallowed event, every event also reaches the standard detector,
            // which calls GestureListener.
            retval = super.onTouchEvent(event);
            

            return retval;
        }
	}
	
	/**
	 * Handles horizontal flings and double taps on the layout.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override 
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) { 
            // e1y and e2y hold X coordinates and e1yx and e2yx hold Y; distanceX is end minus
            // start, distanceY start minus end.
            float e1y = e1.getX();
            float e2y = e2.getX();
            float e1yx = e1.getY();
            float e2yx = e2.getY();
            float distanceX = e2y - e1y;
            float distanceY = e1yx - e2yx;
            
            // A fling counts as horizontal when it moves under 100 pixels vertically, at least 20
            // horizontally, and at 100 or more pixels per second.
            if ( Math.abs(distanceY) < 100 && Math.abs(velocityX) >= 100 && Math.abs(distanceX) >= 20 ) { 
        		if ( distanceX > 0 ) {
        			// With zoom-close rules a fling in either direction closes the player.
        			if ( m_property.isZoomCloseAble() ) {
        				setCloseVideo();
        			}
        			
        			if ( m_property.isSwipeSeekAble() && !m_bMovePlayer ) {
        				m_bSwipeSeek = true;

        				// Forward seek is capped at the duration: current 30000 plus 5000 seeks to
        				// 35000. A seek time of 0 sets the swallow flag but does not seek.
        				if ( m_swipeSeekTime != 0 ) {
			    	   		int nSeekTime = m_playerView.getCurrentPlayTime() + m_swipeSeekTime;
			    		   	
			    		   	if ( nSeekTime > m_playerView.getDuration() ) {
			    		   		nSeekTime = m_playerView.getDuration();
			    		   	}
			    		   	
			    		   	m_playerView.setSeek(nSeekTime);
		    		   	}
        			}
        		} else {
        			if ( m_property.isZoomCloseAble() ) {
        				setCloseVideo();
        			}
        			
        			if ( m_property.isSwipeSeekAble() && !m_bMovePlayer ) {
        				m_bSwipeSeek = true;
        				
        				if ( m_swipeSeekTime != 0 ) {
			    	   		int nSeekTime = m_playerView.getCurrentPlayTime() - m_swipeSeekTime;
			    		   	
			    		   	// Backward seek is floored at 0.
			    		   	if ( nSeekTime < 0 ) {
			    		   		nSeekTime = 0;
			    		   	}
			    		   	
			    		   	m_playerView.setSeek(nSeekTime);
		    		   	}
        			}
        		}
            }
            
            return true; 
        }
		
		@Override 
        public boolean onDoubleTap(MotionEvent e) {
        	// Returns to the inline layout when double tap is allowed; returning false does not
        	// mark the double tap as handled.
        	if ( m_property.isDoubleTapAble() ) {
        		setInlineVideo();
        	}
        	
            return false; 
        }
	}
	
	
    /**
     * Built during instance initialization with sensitivity 1.0 and bound to this layout, so it
     * exists before the constructor body runs.
     */
    private final ViewDragHelper m_DragHelper = ViewDragHelper.create(this, 1.0f,  new DragHelperCallback());
    
    //플레이어 영역 터치 여부 체크
    private boolean isPlayerViewHit(int x, int y) {
    	boolean retval = false;
    	
    	try {
	    	if ( !m_playerView.isHide() ) {
	    		int viewLocation[] = new int[2];
		        m_playerView.getLocationOnScreen(viewLocation);

		        int parentLocation[] = new int[2];
		        getLocationOnScreen(parentLocation);

		        int screenX = parentLocation[0] + x;
		        int screenY = parentLocation[1] + y;
		        retval =  screenX >= viewLocation[0] && screenX < viewLocation[0] + m_playerView.getWidth() &&
		            screenY >= viewLocation[1] && screenY < viewLocation[1] + m_playerView.getHeight();
	    	}
    	} catch ( Exception e ) {
    	}
    	
        return retval;
    }

    //GestureDetector 에 따른 처리
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        m_gestureDetector.onTouchEvent(event);
        boolean retval = true;
        
        int action = event.getAction();
        
        switch (action & MotionEvent.ACTION_MASK) { 
	        case MotionEvent.ACTION_DOWN:
	        	touchDownPosX = x;
                touchDownPosY = y;
	        	break;
            case MotionEvent.ACTION_UP:
            	// A release within 30 pixels of the touch-down point in both axes counts as a tap;
            	// with movable rules every release takes this path.
            	if ( (touchDownPosX - x <= MOVE_HCOUNT_CONTROL && touchDownPosX - x >= -MOVE_HCOUNT_CONTROL && 
			           touchDownPosY - y <= MOVE_HCOUNT_CONTROL && touchDownPosY - y >= -MOVE_HCOUNT_CONTROL) 
			           || m_property.isTransAble() ) {
            		// A tap opens the controls only if it hits the player, the menu is allowed,
            		// nothing was dragged or swiped and no snap is still running.
            		if ( isPlayerViewHit((int) event.getX(), (int) event.getY()) && m_property.isMenuAble() &&
            				!m_bMovePlayer && !m_bSwipeSeek && m_bDragComplete ) {
	            		if ( !m_playerView.isShowControl() && m_property.isMenuAble() ) {
	            			m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
	            		}
		            	
	        			m_bSwipeSeek = false;
	        			m_bMovePlayer = false;
	            	} else {
	            		m_bSwipeSeek = false;
	        			m_bMovePlayer = false;
	            		
	            		if ( m_property.isTransAble() ) {
	            			// Dropping the player inside the return area goes back inline;
	            			// otherwise a sideways drag slides to the zoom position.
	            			if ( m_property.isReturnAreaPos(x, y) ) {
	            				setInlineVideo();
		            		} else {
				            	if ( m_bMoveHor ) {
									m_DragHelper.smoothSlideViewTo(m_playerView, m_property.getPosX_ZOOM(), m_property.getPosY_ZOOM());
									invalidate();
								}
				            	
				            	// Passing ACTION_UP to the helper releases the capture, which is
				            	// what calls onViewReleased.
				            	m_DragHelper.processTouchEvent(event);
		            		}
	            		}
	            	}
            	} else {
            		m_bSwipeSeek = false;
        			m_bMovePlayer = false;
            	}
                break;
        }

    	boolean bCtrlTouch = false;
    
        if ( (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP || (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN ) {
        	bCtrlTouch = true;
        }
        
        //플레이어 위의 이동 이벤트는 세로 방향만 메인 WebView 로 전달
        if ( !m_property.isFull() && !m_property.isTransAble() && !bCtrlTouch && isPlayerViewHit((int) event.getX(), (int) event.getY()) ) {
        	float frawy = event.getY();
        	// The X is replaced by the raw touch-down X, so the main page receives only the
        	// vertical motion and scrolls but does not pan.
        	event.setLocation(touchDownPosX, frawy);
        	
        	if ( m_mainWeb != null ) {
        		m_mainWeb.onTouchEvent(event);
        	}
        }
    	
        // Touches outside the player are not consumed unless in full screen, so views below the
        // layout still receive them.
        retval = isPlayerViewHit((int) event.getX(), (int) event.getY()) || m_property.isFull();
        
        return retval;
    }
    
    @Override 
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }
    
    private static final int HTMLID_PLAY_TIME = 5000;			//이어보기 위치 저장 기준 시간
    /**
     * These distances are compared with raw pixel differences, without density scaling.
     */
    private static final int MOVE_HCOUNT_CONTROL = 30;			//탭/이동 판단 기준 거리
    private static final int MOVE_HCOUNT_DRAG = 48;				//좌우 이동 판단 기준 거리
    private static final int MOVE_HCOUNT_TRANS = 27;			//상하 이동 판단 기준 거리
    private static final int MOVE_HSWIPE_SEEK = 20;				//스와이프 탐색 판단 기준 거리
    private static final int MATCH_HVOLUME_PER = 27;			//볼륨/밝기 조절 시작 기준 거리
    /**
     * Requests from the player's control page, routed to layout changes, playback, playlist moves
     * and the main page.
     */
    qPlayerView.OnWebViewCallback m_ctrlCallback = new qPlayerView.OnWebViewCallback() {
	    
	    @Override
	    public void OnSetControlShow(int nDuration) {
	    	if ( m_property.isMenuAble() ) {
	    		m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
	    	}
	    }
	    
	    @Override
	    public void OnSetControlHide() {
	    	if ( !m_property.getControlViewHold( m_playerView.isPlaying() ) ) {
	    		m_playerView.setControlHide();
	    	}
	    }
	    
	    @Override
		public void OnSetAutoStart(boolean bAuto) {
			m_bAutoStartFlag = bAuto;
		}
	    
	    @Override
	    public void OnSetVideoSrc(String strVideo) {
    		setPlayerVideo(strVideo);
	    }
	    
	    @Override
	    public void OnScreenHold(boolean screenHold) {
	    	if ( m_onChangeStyleListener != null ) {
				m_onChangeStyleListener.OnScreenHold(screenHold);
			}
	    	
    		m_bScreenHold = screenHold;
	    }
	    
	    @Override
	    public void OnFullVideo() {
	    	setFullVideo(true);
	    }
	    
	    @Override
	    public void OnSmallVideo() {
	    	if ( !m_bOnlyFull ) {
	    		setZoomVideo();
		    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					m_mainWeb.setAlpha(0.0f);
				} 
		    	m_mainWeb.setVisibility(GONE);
	    	}
	    }
	    
	    @Override
		public void OnInlineVideo() {
			// A full-only video cannot go inline, so it closes; a held screen ignores the request.
			if ( m_bOnlyFull ) {
				setCloseVideo();
	    	} else {
	    		if ( !m_bScreenHold ) {
	    			setInlineVideo();
	    		}
	    	}
		}
	    
	    @Override
	    public void OnCloseVideo() {
	    	setCloseVideo();
	    }
	    
	    @Override
		public void OnPrepareVideo() {
	    	m_playerView.setParentLayoutHeight(getHeight());
			
			if ( m_bAutoStartFlag ) {
				m_playerView.playVideo(true, m_bPlayStartFlag, m_startPlayTime);
				m_bPlayStartFlag = true;
			}
			
			sendSetPlayer(m_playerWidth, m_playerHeight);
			
			m_bPrepareFinish = true;
			
			if ( m_bOnlyFull ) {
				m_activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				setFullVideo(true);
			}
		}
	    
	    @Override
		public void OnPauseVideo() {
			if ( m_property.getControlViewHold_Pause() && m_property.isMenuAble() ) {
				m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
			}
			
			sendSetPlayer(m_playerWidth, m_playerHeight);
	    }
	    
	    @Override
		public void OnMute() {
			sendSetPlayer(m_playerWidth, m_playerHeight);
	    }
	    
	    @Override
		public void OnControlShow() {
			sendSetPlayer(m_playerWidth, m_playerHeight);
	    }
	    
	    @Override
		public void OnControlHide() {
			sendSetPlayer(m_playerWidth, m_playerHeight);
	    }
	    
	    @Override
	    public void OnCompletionVideo() {
	    	m_playerView.pauseVideo();
	    	sendSetPlayer(m_playerWidth, m_playerHeight);
	    	
	    	
	    	String strFunc = "completionVideo()";
			m_playerView.sendJavascript(strFunc);

			int nStart = m_playListIdx + 1;
			
			m_playListIdx = -1;
			for ( int i = nStart ; i < m_srcUrlList.size() ; i++ ) {
				if ( !m_srcUrlList.get(i).equals("") ) {
					m_playListIdx = i;
					break;
				}
			}
			
			if ( m_playListIdx < 0 ) {
				m_playListIdx = m_replaynum;
	    		m_bReplayFlag = true;
			} else {
				if ( !m_ctrlUrlList.get(m_playListIdx).equals("") ) {
					m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));
				} else {
					m_playerView.setControlUrl(m_defControlUrl);
				}
				
				setPlayVideo(m_srcUrlList.get(m_playListIdx));
			}
	    }
	    
	    @Override
	    public void OnPlayVideo(boolean bControlHide) {
	    	if ( m_bReplayFlag ) {
	    		m_bReplayFlag = false;
				
	    		int nStart = m_playListIdx;
	    		
				m_playListIdx = -1;
				for ( int i = nStart ; i < m_srcUrlList.size() ; i++ ) {
					if ( !m_srcUrlList.get(i).equals("") ) {
						m_playListIdx = i;
						break;
					}
				}
				
				// With no playable entry at or after the replay index, nothing is played.
				if ( m_playListIdx < 0 ) {
					return;
				}
				
				if ( !m_ctrlUrlList.get(m_playListIdx).equals("") ) {
					m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));
				} else {
					m_playerView.setControlUrl(m_defControlUrl);
				}
				
				setPlayVideo(m_srcUrlList.get(m_playListIdx));
				return;
	    	}
	    	
	    	m_playerView.playVideo(true, m_bPlayStartFlag, m_startPlayTime);
	    	m_bPlayStartFlag = true;
	    	
	    	if ( m_property.getControlViewHold(m_playerView.isPlaying()) ) {
	    		if ( m_property.isMenuAble() ) {
	    			m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
	    		}
	    	} else if ( bControlHide ) {
	    		m_playerView.setControlHide();
	    	} else if ( m_property.isMenuAble() ) {
	    		m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
	    	}
	    	
	    	sendSetPlayer(m_playerWidth, m_playerHeight);
	    }
	    
	    @Override
	    public void OnControlLoadFinish() {
	    	String strPro = m_propertyJSON.substring(0, m_propertyJSON.length() - 1);
	    	strPro += ",";
	    	strPro += m_videoJSON.substring(1, m_videoJSON.length());
	    	sendSetupPlayer(strPro);
	    	
	    	if ( m_bPrepareFinish ) {
	    		if ( m_property.getControlViewHold( m_playerView.isPlaying() ) && m_property.isMenuAble() ) {
	    			m_playerView.setControlShow(m_property.getControlShowTime( m_playerView.isPlaying() ));
	    		}
	    	}
	    	
	    	sendSetPlayer(m_playerWidth, m_playerHeight);
	    	
	    	if(m_bScreenHold)
	    		m_playerView.sendJavascript("setScreenHold(1)");
	    	else
	    		m_playerView.sendJavascript("setScreenHold(0)");
	    }
	  
	    @Override
	    public void OnNextPlay() {  

	    	int nStart = m_playListIdx + 1;
	    	m_playListIdx = -1;
			for ( int i = nStart ; i < m_srcUrlList.size() ; i++ ) {
				if ( !m_srcUrlList.get(i).equals("") ) {
					m_playListIdx = i;
					break;
				}
			}
			
			if ( m_playListIdx >= 0 ) {
				if ( !m_ctrlUrlList.get(m_playListIdx).equals("") ) {
					m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));
				} else {
					m_playerView.setControlUrl(m_defControlUrl);
				}
				
				setPlayVideo(m_srcUrlList.get(m_playListIdx));
			}
	    }
	    
	    @Override
	    public void OnPrevPlay() {  

	    	// From the first entry the search wraps to the last; from index 2 over ["a", "", "c"]
	    	// it skips the empty 1 and plays "a".
	    	int nStart = m_playListIdx - 1;
	    	if ( nStart < 0 ) {
	    		nStart = m_srcUrlList.size() - 1;
	    	}

	    	m_playListIdx = -1;
			for ( int i = nStart ; i >= 0 ; i-- ) {
				if ( !m_srcUrlList.get(i).equals("") ) {
					m_playListIdx = i;
					break;
				}
			}
			
			if ( m_playListIdx < 0 ) {
	    		return;
	    	}
			
			if ( !m_ctrlUrlList.get(m_playListIdx).equals("") ) {
				m_playerView.setControlUrl(m_ctrlUrlList.get(m_playListIdx));
			} else {
				m_playerView.setControlUrl(m_defControlUrl);
			}
			
	    	setPlayVideo(m_srcUrlList.get(m_playListIdx));
	    }
	    
	    @Override
		public void OnCallBack(String strScheme) {
			if ( m_onCallbackString != null ) {
				m_onCallbackString.OnCallbackString(strScheme);
			}
		}

		@Override
		public void OnScriptCallback(String strKey) {
			String strScript;
			strScript = m_property.getScript( strKey );
			
			if(strScript != "")
			{
				if ( !m_property.getControlViewHold( m_playerView.isPlaying() ) ) {
		    		m_playerView.setControlHide();
		    	}
				
				if ( m_mainWeb != null ) {
					m_mainWeb.loadUrl(strScript);
				}
			}
		}

		@Override
		public void OnNavigationWeb(String strUrl) {
			if ( m_mainWeb != null ) {
				m_mainWeb.loadUrl(strUrl);
			}
		}
	};
	
	/**
	 * Resuming the app lets setWebScroll restart playback again.
	 */
	public void onResume() {
		m_playerView.onResume();
		m_bAppPause = false;
	}
	
	public void onPause() {
		m_playerView.onPause();
		m_bAppPause = true;
	}

	public void onDestroy() {
		m_playerView.onDestroy();
	}
	
	public boolean isShow() {
		return m_playerView.isShow();
	}
	public boolean isOnlyFull() {
		return m_bOnlyFull;
	}
	
	public boolean isWifi(){
		return true;
	}
	
	public boolean isDeviceOrienEnable() {
		return m_property.getDeviceOrienEnable();
	}
	
	public boolean isPlaying(){
		return m_playerView.isPlaying();
	}
	
	/**
	 * Set by a swipe-seek fling; it swallows the next gesture event and blocks the tap that would
	 * show the controls.
	 */
	private boolean m_bSwipeSeek = false;
    /**
     * Seek step for a horizontal fling, replaced by swipeseektime from each video JSON.
     */
    private int m_swipeSeekTime = 5000;
}
