/*
 * Hosts a video player, a WebView that loads a control page, a black loading overlay with a
 * spinner, and a short-lived text button for volume and brightness readouts. The WebView client
 * reports each URL the page navigates to. The host name is read as a command (play, seek, setVol
 * and others) and is either run on the player or passed to the OnWebViewCallback listener. Replies
 * go back to the page by loading "javascript:" URLs. The main-thread handler mHandler runs control
 * fade-out, a startup check that polls the play position every 100 ms, and hiding of the text
 * button; m_timer pushes the position to the page once a second. The flags m_bPauseVideo and
 * m_bAppPause keep the player paused after buffering or the first frame, and onPause and onDestroy
 * restore the window brightness read at construction.
 */
package kr.co.renbedor.android.ytnworld.qplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The constructor casts its context to Activity, so this view must be created with an Activity
 * context.
 */
@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
public class qPlayerView extends FrameLayout 
{
	// Events for the host. Most come from commands in the control page's URLs; OnPrepareVideo and
	// OnCompletionVideo come from the player, and show, hide and touch handling raise the rest.
	public static interface OnWebViewCallback
	{
		public void OnInlineVideo();
		public void OnSmallVideo();
		public void OnFullVideo();
		public void OnCloseVideo();
		public void OnMute();
		public void OnScriptCallback(String script);
		public void OnCallBack(String url);
		public void OnPlayVideo(boolean isPrepare);
		public void OnPauseVideo();
		public void OnControlLoadFinish();
		public void OnControlShow();
		public void OnControlHide();
		public void OnSetControlHide();
		public void OnSetControlShow(int time);
		public void OnNavigationWeb(String link);
		public void OnNextPlay();
		public void OnPrevPlay();
		public void OnPrepareVideo();
		public void OnCompletionVideo();
		public void OnSetAutoStart(boolean autoStart);
		public void OnScreenHold(boolean isScreenHold);
		public void OnSetVideoSrc(String url);
	}
	
	// Set by setOnWebViewCallback and may be null.
	private OnWebViewCallback m_onAppsLoadingListener = null;
	
	public void setOnWebViewCallback(OnWebViewCallback listener)
	{
		this.m_onAppsLoadingListener = listener;
	}
	
	private qPlayer m_player;
	
	private static final int FADE_OUT = 1;
	private static final int CHK_ERROR = 2;
	private static final int HIDE_TEXT_BTN = 3;
	
	private ProgressBar m_loading;
	private FrameLayout m_loadingView;
	private Activity m_activity;
	private boolean m_bIsShow;
	private WebView m_webView;
	
	// Window brightness when the view was built; onPause and onDestroy write it back.
	private float m_startBright;
	
	// Used only on m_timer, so it may share FADE_OUT's value: removeMessages on one handler never
	// touches the other's queue.
	private static final int SEND_SEEK = 1;
	
	private qPlayerWebViewClient m_webViewClient;
	// Scale between player milliseconds and the page's seek units. With 1000, a page "seek?30"
	// becomes seekTo(30000), and a position of 45500 is reported as setSeek(45).
	public int m_nDivDuration = 1;
	// Becomes true once playback is judged visible (buffering end, a passed startup check, or a
	// position past 1000 ms); hide and onPause clear it.
	private boolean m_bBGTransParent = false;
	
	// When true, seeking and position reports are skipped, and chk_error does not require the
	// position to advance.
	private boolean m_bIsLive = true;
	// When false, setControlShow makes the WebView visible but neither marks the controls shown
	// nor schedules a fade-out; setControlHide sets it back to true.
	private boolean m_bTimeOutFlag = true;
	
	// Height that setControlLayout tests the view's vertical centre against.
	private int m_parentHeight = 0;
	
	// Last position seen by chk_error for non-live video; playVideo seeds it high so that two
	// rising readings are needed.
	private int m_startTime;
	
	// Set by onPause and cleared by onResume; while true, the player is re-paused after buffering,
	// first frame or the startup check.
	private boolean m_bAppPause = false;
	// Set by setControlLayout when the view's centre leaves the parent area, unless full screen is
	// on.
	private boolean m_bPauseVideo = false;
	private boolean m_bIsFullVideo = false;
	
	// Only forwards the prepared event; any exception from the listener is dropped.
	private OnPreparedListener m_onPreparedListener = new OnPreparedListener() 
	{
		
		@Override
		public void onPrepared(MediaPlayer mp) 
		{
			try
			{
				if(m_onAppsLoadingListener != null)
				{
					m_onAppsLoadingListener.OnPrepareVideo();
				}
			}
			catch (Exception e) 
			{
			}
		}
	};
	
	private OnCompletionListener m_completionListener = new OnCompletionListener() 
	{
		
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			if(m_onAppsLoadingListener != null)
			{
				m_onAppsLoadingListener.OnCompletionVideo();
			}
			m_player.m_bZeroPlay = true;
		}
	};

	
	// Returning true marks every info event as handled.
	private OnInfoListener m_infoListener = new OnInfoListener() 
	{
		
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) 
		{
			if( what == MediaPlayer.MEDIA_INFO_BUFFERING_END )
			{
				m_bBGTransParent = true;
				// play() followed at once by pause() leaves the player paused when either pause
				// flag asks for it.
				if( m_bPauseVideo || m_bAppPause)
				{
					m_player.play();
					m_player.pause();
				}
			}
			
			if(what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START)
			{
				// The first rendered frame removes the loading overlay, which is the only way it
				// goes away for HLS, since playVideo skips chk_error for HLS.
				m_loadingView.setVisibility(View.GONE);
				if(m_bPauseVideo || m_bAppPause )
				{
					m_player.play();
					m_player.pause();
				}
				
			}
			return true;
		}
	};
	
	
	// Only unknown and server-died errors show the dialog and close the video; other codes are
	// ignored. Returning true marks the error handled, so MediaPlayer does not go on to call the
	// completion listener.
	private OnErrorListener m_errorListener = new OnErrorListener() 
	{
		
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) 
		{
			switch (what) 
			{
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				sendErrorMessage();
				break;
			}

			return true;
		}
	};
	
	// Counts 100 ms polls in chk_error. playVideo starts it at 1, so giving up at 100 takes about
	// 99 retries (roughly 10 s); -1 marks a finished check, and 0 is the reset value.
	private int m_nErrChkCnt = 0;
	
	private Handler m_timer = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case SEND_SEEK:
				sendSeek();
				break;

			default:
				break;
			}
		}
	};

	// Read by setControlLayout, which shifts the left margin by one pixel below API 14.
	static final int m_sdkLevel = android.os.Build.VERSION.SDK_INT;
	
	private qPlayerWebViewClient.OnUrlLoadingListener m_onUrlLoadingListener = new qPlayerWebViewClient.OnUrlLoadingListener()
	{
		
		@Override
		public void OnPageFinished(WebView webview) 
		{
			if(m_onAppsLoadingListener != null)
				m_onAppsLoadingListener.OnControlLoadFinish();
		}
		
		@Override
		public void OnUrlLoading(WebView webview, String url)
		{
			try
			{
				Uri uri = Uri.parse(url);
				
				if (uri.getHost().equals("close"))
				{
					if(m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnCloseVideo();
				}
				else if (uri.getHost().equals("default"))
				{
					if(m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnInlineVideo();
				}
				else if (uri.getHost().equals("small"))
				{
					if(m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnSmallVideo();
				}
				else if (uri.getHost().equals("full"))
				{
					if(m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnFullVideo();
				}
				else if (uri.getHost().equals("getVol"))
				{
					sendCurVol();
				}
				else if (uri.getHost().equals("setVol"))
				{
					// The page's value goes to the player unclamped here, unlike setCurVol, which
					// clamps to 0..max.
					int volume = Integer.parseInt(uri.getQuery());

					m_player.setCurVol(volume);
				}
				else if (uri.getHost().equals("play"))
				{
					// Only tells the host; the host starts playback itself, for example through
					// playVideo.
					if (m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnSetAutoStart(true);
					
					if (m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnPlayVideo(false);
				}
				else if (uri.getHost().equals("pause"))
				{
					if (m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnSetAutoStart(false);
					
					pauseVideo();
				}
				else if (uri.getHost().equals("stop"))
				{
					// Pauses without changing auto-start, unlike "pause"; pauseVideo then stops
					// the position loop and notifies the host.
					m_player.pause();
					
					pauseVideo();
				}
				else if (uri.getHost().equals("mute"))
				{
					// Only the exact query "true" mutes; any other text unmutes.
					m_player.setMute(uri.getQuery().equals("true"));
					if(m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnMute();
				}
				else if (uri.getHost().equals("seek"))
				{
					// E.g. "seek?30" with m_nDivDuration 1000 seeks to 30000 ms.
					int timeVal = Integer.parseInt(uri.getQuery()) * m_nDivDuration;
					m_player.seekTo(timeVal);
				}
				else if (uri.getHost().equals("setBright"))
				{
					int iBright = Integer.parseInt(uri.getQuery());
					// Brightness from the page is raised to at least 20, e.g. 5 becomes 20.
					if (iBright < 20)
						iBright = 20;
					m_player.setBright(iBright);
				}
				else if (uri.getHost().equals("getBright"))
				{
					sendCurBright();
				}
				else if (uri.getHost().equals("setSize"))
				{

				} else if (uri.getHost().equals("hideMenu")) {
					// 메뉴 숨김 처리

					if (m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnSetControlHide();
				}
				else if (uri.getHost().equals("setTimeOutFlag"))
				{
					// True restarts a 3 s fade-out; false cancels any pending fade, so the
					// controls stay up.
					m_bTimeOutFlag = uri.getQuery().equals("true");

					if (m_bTimeOutFlag)
					{
						setControlShow(3000);
					}
					else
					{
						mHandler.removeMessages(FADE_OUT);
					}
				}
				else if (uri.getHost().equals("navigateMainWeb"))
				{
					// Reads the named parameter q ("?q=..."), not the raw query used by most other
					// commands.
					if (m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnNavigationWeb(uri.getQueryParameter("q"));
					

				} 
				else if(uri.getHost().equals("screenHold"))
				{
					
					if(m_onAppsLoadingListener != null)
					{
						m_onAppsLoadingListener.OnScreenHold(uri.getQuery().equals("true"));
					}
				}
				else if(uri.getHost().equals("setVideo"))
				{
					if(m_onAppsLoadingListener != null)
					{
						m_onAppsLoadingListener.OnSetVideoSrc(uri.getQueryParameter("q"));
					}
					
				}
				else if(uri.getHost().equals("getDevice"))
				{
					// Answers the page's device query and also counts as the control page having
					// finished loading.
					sendJavascript("setDevice('android')");
					if(m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnControlLoadFinish();
				}
				else if(uri.getHost().equals("sendJsMainWeb"))
				{
					// javascript로 실행
					if (m_onAppsLoadingListener != null)
					{
						m_onAppsLoadingListener.OnNavigationWeb("javascript:" + uri.getQueryParameter("q"));
					}
				}
				
				else if(uri.getHost().equals("nextPlay"))
				{
					if (m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnNextPlay();
					
				}
				else if(uri.getHost().equals("prevPlay"))
				{
					if (m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnPrevPlay();
				}
				else if(uri.getHost().equals("showControl"))
				{
					// The query is a duration in ms; 0 shows the controls even before the page
					// finishes loading and schedules no fade-out.
					int val = Integer.parseInt(uri.getQuery());
					
					setControlShow(val);
				}
				else
				{
					// Any unknown host is handed to the host app as a script callback.
					if (m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnScriptCallback(uri.getHost());
				}
				
				// Runs after every branch, including the unknown-host one, as long as nothing
				// threw.
				if(m_onAppsLoadingListener != null)
					m_onAppsLoadingListener.OnCallBack(url);
				
			}
			catch(Exception e)
			{
				
			}
		}
	};
	
	// Attached to the WebView. While the controls are up, a press pushes the fade-out to 360000 ms
	// (6 min) so they stay while touched, and a release brings it back to 3 s. It goes through the
	// listener when one is set, otherwise it is handled here. Returning false lets the WebView
	// still receive the touch.
	View.OnTouchListener m_touchListener = new View.OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			
			final int action = event.getAction();
			switch (action & MotionEvent.ACTION_MASK) 
			{
			case MotionEvent.ACTION_DOWN:
				if( m_bIsShowControl )
				{
					if(m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnSetControlShow(360000);
					else
						setControlShow(360000);
				}
				break;

			case MotionEvent.ACTION_UP:
				if( m_bIsShowControl )
				{
					if(m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnSetControlShow(3000);
					else
						setControlShow(3000);
				}
				break;
			}
			
			return false;
		}
	};
	
	// A release shows the controls for 3 s; returning true consumes every event it sees.
	View.OnTouchListener m_imagetouchListener = new View.OnTouchListener()
	{
		
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			final int action = event.getAction();
			
			switch (action & MotionEvent.ACTION_MASK) 
			{
			case MotionEvent.ACTION_UP:
				{
					if(m_onAppsLoadingListener != null)
						m_onAppsLoadingListener.OnSetControlShow(3000);
					else
						setControlShow(3000);
				}
				break;
			}
			
			return true;
		}
	};
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case FADE_OUT:
				setControlHide();
				break;
				
			case CHK_ERROR:
				chk_error();
				break;
			case HIDE_TEXT_BTN:
				m_textBtn.setVisibility(View.GONE);
				break;
				
			default:
				break;
			}
		}
	};

	
	public qPlayerView(Context context) 
	{
		this(context,null);
	}
	
	public qPlayerView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}

	// Children are added in this order: loading overlay, WebView, then text button. FrameLayout
	// draws later children on top, so the text button sits above the controls. The Activity cast
	// throws for any other context.
	public qPlayerView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context ,attrs, defStyle);
		m_player = new qPlayer(context, attrs, defStyle);
		m_player.setAddView(this);
		
		initLoadingBar(context);
		
		this.m_activity = (Activity)context;
		
		DisplayMetrics dm = new DisplayMetrics();
		this.m_activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		m_bIsShow = false;
		
		m_webView = new WebView(context, attrs, defStyle);
		
		initWebView();
		
		WindowManager.LayoutParams lp = m_activity.getWindow().getAttributes();
		m_startBright = lp.screenBrightness;
		
		m_player.setOnPreparedListener(m_onPreparedListener);
		m_player.setOnCompletionListener(m_completionListener);
		m_player.setOnInfoListener(m_infoListener);
		m_player.setOnErrorListener(m_errorListener);
		
		setBackgroundColor(Color.TRANSPARENT);
		m_bBGTransParent = false;
	
		m_textBtn = new Button(context);
		// ARGB with alpha 0x7F, a half-transparent black.
		m_textBtn.setBackgroundColor(0X7F000000);
		m_textBtn.setTextColor(Color.WHITE);
		
		addView(m_textBtn);
		// Hidden and disabled until setCurVol or setBright shows it briefly.
		m_textBtn.setVisibility(View.GONE);
		m_textBtn.setEnabled(false);
		
	}
	
	// The host is told to close right away, without waiting for the dialog to be dismissed.
	private void sendErrorMessage()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(m_activity);
		alert.setNegativeButton("확인", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		alert.setMessage("해당 동영상이 존재하지 않습니다.");
		alert.show();
		
		if(m_onAppsLoadingListener != null)
			m_onAppsLoadingListener.OnCloseVideo();
	}
	
	private void chk_error()
	{
		// After 100 polls without progress, a paused video counts as ready and is left paused;
		// otherwise the error dialog is shown.
		if(m_nErrChkCnt >= 100)
		{
			if(m_bPauseVideo || m_bAppPause )
			{
				m_nErrChkCnt = -1;
				m_player.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);
				m_loadingView.setVisibility(View.GONE);
				m_bBGTransParent = true;
				m_player.play();
				m_player.pause();
			}
			else
			{
				sendErrorMessage();
			}
		}
		else
		{
			
			// No position yet: the check runs again in 100 ms.
			if( m_player.getCurrentPosition() <=0 )
			{
				mHandler.removeMessages(CHK_ERROR);
				Message msg = mHandler.obtainMessage(CHK_ERROR);
				mHandler.sendMessageDelayed(msg, 100);
				m_nErrChkCnt++;
			}
			else if(!m_bIsLive && m_startTime >= m_player.getCurrentPosition())
			{
				m_startTime = m_player.getCurrentPosition();
				mHandler.removeMessages(CHK_ERROR);
				Message msg = mHandler.obtainMessage(CHK_ERROR);
				mHandler.sendMessageDelayed(msg, 100);
				m_nErrChkCnt++;
			}
			else if(m_bPauseVideo || m_bAppPause )
			{
				// Check passed while paused: show the player, drop the overlay and keep playback
				// paused.
				m_nErrChkCnt = -1;
				m_player.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);
				m_loadingView.setVisibility(View.GONE);
				m_bBGTransParent = true;
				m_player.play();
				m_player.pause();
			}
			else
			{
				// Check passed: the player becomes visible and the overlay is removed.
				m_nErrChkCnt = -1;
				m_player.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);
				m_loadingView.setVisibility(View.GONE);
				m_bBGTransParent = true;
			}
		}
	}
	
	
	public void setAppScheme(String scheme)
	{
		// m_webViewClient is created in initWebView, which the constructor calls.
		m_webViewClient.setAppScheme(scheme);
	}
	
	// JavaScript is enabled because every reply to the page is a "javascript:" URL. Long presses
	// are consumed so the page gets no long-click behaviour.
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView()
	{	
		m_webView.clearHistory();
		
		m_webView.clearCache(true);
		
		m_webView.setWebChromeClient(new WebChromeClient() {
		});
		
		m_webViewClient = new qPlayerWebViewClient();
		m_webViewClient.setOnAppsLoadingListener(m_onUrlLoadingListener);
		
		m_webViewClient.setActivity(this.m_activity);
		m_webView.setOnTouchListener(m_touchListener);
		m_webView.setWebViewClient(m_webViewClient);
		m_webView.getSettings().setJavaScriptEnabled(true);
		m_webView.getSettings().setUseWideViewPort(true);
		m_webView.getSettings().setLoadWithOverviewMode(true);
	
		m_webView.getSettings().setSupportMultipleWindows(true);
		
		m_webView.getSettings().setBuiltInZoomControls(false);
		
		// Text zoom 100 keeps page text at its designed size whatever the system font scale.
		if(android.os.Build.VERSION.SDK_INT > 14 )
			m_webView.getSettings().setTextZoom(100);
		
		// This int has a zero alpha byte, so the WebView background is transparent over the video.
		m_webView.setBackgroundColor(0XFFFFFF);
		m_webView.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		
		this.addView(m_webView);
	}
	
	// A full black layer with a centred spinner. The cast relies on addView having given the
	// spinner FrameLayout params from its parent.
	private void initLoadingBar(Context context)
	{
		m_loadingView = new FrameLayout(context);
		addView(m_loadingView);
		m_loadingView.setBackgroundColor(Color.BLACK);
		
		m_loading = new ProgressBar(context);
		m_loadingView.addView(m_loading);	
		LayoutParams param = (LayoutParams)m_loading.getLayoutParams();
		param.width = LayoutParams.WRAP_CONTENT;
		param.height = LayoutParams.WRAP_CONTENT;
		param.gravity = Gravity.CENTER;
		m_loading.setLayoutParams(param);

	}
	
	public void setControlUrl(String url)
	{
		m_webView.loadUrl(url);
	}


	private boolean m_bIsShowControl;
	public boolean isShowControl()
	{
		return m_bIsShowControl;
	}
	
	// Shows the controls, then hides them again through FADE_OUT 100 ms later.
	public void setControlOnePosition()
	{
		try
		{
			m_webView.setVisibility(View.VISIBLE);
			m_bIsShowControl = true;
			Message msg = mHandler.obtainMessage(FADE_OUT);
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, 100);
		}
		catch (IllegalArgumentException e)
		{
		}
	}
	
	// The listener callback and the page's hideControl() run only when the controls change from
	// shown to hidden, and only if a listener is set. Repeated calls just keep the WebView gone.
	public void setControlHide()
	{
		try
		{
			m_bTimeOutFlag = true;
			mHandler.removeMessages(FADE_OUT);
			m_webView.setVisibility(View.GONE);
			
			if( m_bIsShowControl && m_onAppsLoadingListener != null  )
			{
				m_bIsShowControl = false;
				m_onAppsLoadingListener.OnControlHide();
				
				sendJavascript("hideControl()");
			}
			
			m_bIsShowControl = false;

		}
		catch (IllegalArgumentException e)
		{
			m_bIsShowControl = false;
		}
	}
	
	// Time 0 skips the page-loaded check and schedules no fade-out. OnControlShow fires only when
	// the controls change from hidden to shown, and each call replaces any pending fade-out.
	public void setControlShow(int time)
	{
		try
		{
			if(time == 0 || m_webViewClient.getLoadFinish() )
			{
				m_textBtn.setVisibility(View.GONE);
				
				m_webView.setVisibility(View.VISIBLE);
				
				if (m_bTimeOutFlag)
				{
					if (!m_bIsShowControl && m_onAppsLoadingListener != null)
					{
						m_bIsShowControl = true;
						m_onAppsLoadingListener.OnControlShow();
					}

					m_bIsShowControl = true;

					mHandler.removeMessages(FADE_OUT);

					if (time != 0)
					{
						Message msg = mHandler.obtainMessage(FADE_OUT);
						mHandler.sendMessageDelayed(msg, time);
					}
				}
			}
		}
		catch (Exception e)
		{

		}
	}
	
	
	// Places this view in its parent with top-gravity margins; the parent's params must be
	// FrameLayout params, or the cast throws and is dropped. Outside full screen, the view counts
	// as paused when its vertical centre leaves 0..m_parentHeight: y=-300, h=400 gives -100,
	// paused; y=100, h=400, parent 800 gives 300, not paused.
	public void setControlLayout(int x, int y, int w, int h)
	{
		try
		{
			LayoutParams params = (LayoutParams)getLayoutParams();
			params.gravity = Gravity.TOP;
			params.leftMargin = x;
			
			if(m_sdkLevel < 14)
				params.leftMargin = x-1;

			params.topMargin = y;
			params.width = w;
			params.height = h;
			
			setLayoutParams(params);
			
			if(m_bIsFullVideo)
			{
				m_bPauseVideo = false;
			}
			else
			{
				// 화면 중앙이 부모 영역을 벗어나면 일시정지 상태로 간주
				int recoordMiddle = y + h/2;
				if( recoordMiddle >= 0 && recoordMiddle <= m_parentHeight)
					m_bPauseVideo = false;
				else
					m_bPauseVideo = true;
				
				m_textBtn.setVisibility(View.GONE);
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	
	// Shows the loading overlay and hides the player until chk_error or the first rendered frame
	// reveals it. It does not start playback; playVideo does.
	public void setPlayVideo(String videoSrc, boolean isLive, boolean AutoStart, String referer)
	{
		try
		{
			m_loadingView.setVisibility(View.VISIBLE);
			m_player.setVisibility(View.GONE);
			
			m_bIsLive = isLive;
			m_player.setReferer(referer);
			m_player.setVideoSrc(videoSrc);
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	// Replies to the page's getVol command with setVol(n).
	public void sendCurVol()
	{
		try
		{
			int curVolume = m_player.getCurVolume();
			String vol = "setVol(" + curVolume + ")";
			sendJavascript(vol);
		}
		catch(Exception e)
		{
			
		}
	}
	
	// Window brightness 0..1 is sent as a percent, e.g. 0.35 becomes 35. A negative value means no
	// override and is reported as 50.
	public void sendCurBright()
	{
		try
		{
			WindowManager.LayoutParams lp = m_activity.getWindow().getAttributes();
			int iBright = (int) (lp.screenBrightness * 100);
			if (lp.screenBrightness < 0)
			{
				iBright = 50;
			}
			
			String bright = "setBright(" + iBright + ")";
			sendJavascript(bright);
		}
		catch(Exception e)
		{
		}
	}
	
	public void sendJavascript(String script)
	{
		try
		{
			String javascript = "javascript:" + script;
			m_webView.loadUrl(javascript);

		} catch (Exception e) {
		}
	}
	
	// The main web page gets 'show' only when the view changes from hidden to shown and a listener
	// is set.
	public void show(int width, int height)
	{
		try
		{
			setVisibility(View.VISIBLE);
			
			if (!m_bIsShow && m_onAppsLoadingListener != null)
			{
				String script = "javascript:sendPlayerViewStatus('show')";
				m_onAppsLoadingListener.OnNavigationWeb(script);
			}
			
			m_bIsShow = true;
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	// Unlike show, 'hide' is sent on every call. Controls are hidden first, then the view and the
	// player.
	public void hide()
	{
		try
		{
			m_bIsShow = false;
			
			setControlHide();
			
			setVisibility(View.GONE);
			
			m_player.setVisibility(View.GONE);
			m_bBGTransParent = false;
			
			String script = "javascript:sendPlayerViewStatus('hide')";
			m_onAppsLoadingListener.OnNavigationWeb(script);
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	
	public void setMute(boolean mute)
	{
		m_player.setMute(mute);
	}
	
	public boolean isShow()
	{
		return m_bIsShow;
	}
	
	public boolean isHide()
	{
		return !m_bIsShow;
	}
	
	public boolean isMute()
	{
		return m_player.getIsMute();
	}

	public int getMaxVolume()
	{
		return m_player.getMaxVolume();
	}
	
	// Returns 0 if the player throws.
	public int getDuration()
	{
		int duration = 0;
		try
		{
			duration = m_player.getDuration();
		}
		catch (Exception e) {
		}
		return duration;
	}
	
	public int getCurrentPlayTime()
	{
		int ret  = 0;
		try
		{
			ret = m_player.getCurrentPosition();
		}
		catch (Exception e) {
		}
		return ret;
	}
	
	
	// For non-HLS video, seeks non-live sources to nStartTime and starts the 100 ms chk_error
	// polling. If the player is not yet playing, the once-a-second position loop is started before
	// play().
	public void playVideo(boolean autoStart, boolean isHls, int nStartTime)
	{
		try
		{
			if(!isHls)
			{
				if (!m_bIsLive)
				{
					m_player.seekTo(nStartTime);
					
				}
				
				m_startTime = 18000000;
				m_nErrChkCnt = 1;
				
				mHandler.removeMessages(CHK_ERROR);
				Message msg = mHandler.obtainMessage(CHK_ERROR);
				mHandler.sendMessageDelayed(msg, 100);
			}
			
			if(!m_player.isPlaying())
				sendSeek();
			

			m_player.play();
			
			setBackgroundColor(Color.TRANSPARENT);
			
		}
		catch(Exception e)
		{
			
		}
	}
	
	// Ignored for live video.
	public void setSeek(int nSeek)
	{
		try
		{
			if (!m_bIsLive)
				m_player.seekTo(nSeek);
		}
		catch(Exception e)
		{
			
		}
	}
	
	// Stops the position loop before pausing, so no position is pushed while paused.
	public void pauseVideo()
	{
		try
		{
			m_timer.removeMessages(SEND_SEEK);
			m_player.pause();
			
			if(m_onAppsLoadingListener != null)
				m_onAppsLoadingListener.OnPauseVideo();
		}
		catch(Exception e)
		{
			
		}
	}
	
	// Cancels both timed loops, resets the error counter, stops the player, then hides the view
	// and reports 'hide'.
	public void stopVideo()
	{
		try
		{
			m_timer.removeMessages(SEND_SEEK);
			mHandler.removeMessages(CHK_ERROR);
			
			m_nErrChkCnt = 0;
			
			m_player.stop();
			
			hide();
		}
		catch(Exception e)
		{
			
		}
	}
	
	public boolean isPlaying()
	{
		return m_player.isPlaying();
	}

	// Runs only while the view is shown; once hidden, it stops rescheduling and the loop ends. It
	// reposts itself every second even when not playing, until pauseVideo, stopVideo, onPause or
	// onDestroy removes it. Sending the message through m_timer makes m_timer handle it. E.g. a
	// position of 45500 with divisor 1000 sends setSeek(45).
	private void sendSeek()
	{
		try
		{
			if (!isHide())
			{
				if (m_player.isPlaying())
				{
					if(!m_bBGTransParent && m_player.getCurrentPosition() > 1000 )
					{
						m_bBGTransParent = true;
					}
					
					
					if (!m_bIsLive)
					{
						int nSeek = m_player.getCurrentPosition();
						String seek = "setSeek(" + nSeek
								/ m_nDivDuration + ")";
						sendJavascript(seek);
					}
				}
				m_timer.removeMessages(SEND_SEEK);
	
				Message msg = mHandler.obtainMessage(SEND_SEEK);
				m_timer.sendMessageDelayed(msg, 1000);
			}
		}
		catch (Exception e)
		{

		}
	}
	
	public int getCurVolume()
	{
		int ret = 0;
		try
		{
			ret = m_player.getCurVolume();
		}
		catch (Exception e) {
		}
		return ret;
	}
	
	// Same mapping as sendCurBright: 0..1 becomes a percent, and a negative value gives 50.
	public int getCurBright()
	{
		int iBright = 0;
		try
		{
			WindowManager.LayoutParams lp = m_activity.getWindow().getAttributes();
			iBright = (int) (lp.screenBrightness * 100);
			if (lp.screenBrightness < 0)
				iBright = 50;

		} catch (Exception e) {
		}
		
		return iBright;
	}

	public void setParentLayoutHeight(int parentheight)
	{
		this.m_parentHeight = parentheight;
	}
	
	// Only clears the app-pause flag; playback is not resumed here.
	public void onResume()
	{
		m_bAppPause = false;
	}
	
	public void setReVolumPer(int per)
	{
		m_player.setReVolumPer(per);
	}
	
	public void setFull(boolean isfull)
	{
		m_bIsFullVideo = isfull;
	}
	
	// Pauses the player and hides the controls. Restores the starting brightness, clears the
	// visible and controls-shown flags, resets the error counter and stops the position loop. The
	// background turns black, and the app-pause flag is set last.
	public void onPause()
	{
		m_player.onPause();
		setControlHide();
		m_player.pause();

		
		// 시작 시의 화면 밝기로 복원
		WindowManager.LayoutParams lp = m_activity.getWindow().getAttributes();
		lp.screenBrightness = m_startBright;
		m_activity.getWindow().setAttributes(lp);
		
		m_bBGTransParent = false;
		m_bIsShowControl = false;
		
		m_nErrChkCnt = 0;
		m_timer.removeMessages(SEND_SEEK);
		
		setBackgroundColor(Color.BLACK);
		
		m_bAppPause = true;
	}
	
	// The WebView is destroyed, so this view cannot be reused after this call.
	public void onDestroy()
	{
		mHandler.removeMessages(CHK_ERROR);
		m_timer.removeMessages(SEND_SEEK);
		
		m_nErrChkCnt = 0;
		
		m_player.stop();
		setControlHide();
		
		// 시작 시의 화면 밝기로 복원
		WindowManager.LayoutParams lp = m_activity.getWindow().getAttributes();
		lp.screenBrightness = m_startBright;
		
		m_activity.getWindow().setAttributes(lp);
		m_player.onDestroy();
		
		m_webView.destroy();
	}
	
	// Clamps to 0..max (e.g. max 15, vol 20 gives 15), then shows "음량 : n" in the text button for
	// 500 ms; each call restarts that timer. For a 1000x500 view, the button gets w=250, x=375,
	// h=100, y=300: centred horizontally, with its bottom edge 20% of the height above the bottom.
	public void setCurVol(int vol)
	{
		int volume = vol;
		
		if (vol > getMaxVolume())
			volume = getMaxVolume();
		
		else if (vol < 0)
			volume = 0;
		
		m_player.setCurVol(volume);
		
		int x = ( this.getWidth()/2) - (int)(this.getWidth()*0.25)/2;
		int y = (this.getHeight() - (int)(this.getHeight()*0.2) ) - (int)(this.getHeight()*0.2);
		int w = (int)(this.getWidth()*0.25);
		int h = (int)(this.getHeight()*0.2);
		
		LayoutParams btnLayout = (LayoutParams)m_textBtn.getLayoutParams();

		btnLayout.leftMargin = x;
		btnLayout.topMargin = y;
		btnLayout.width = w;
		btnLayout.height = h;
		
		m_textBtn.setVisibility(View.VISIBLE);
		m_textBtn.setLayoutParams(btnLayout);
		m_textBtn.setText("음량 : " + volume);
		
		mHandler.removeMessages(HIDE_TEXT_BTN);
		Message msg = mHandler.obtainMessage(HIDE_TEXT_BTN);
		mHandler.sendMessageDelayed(msg, 500);
	}
	
	// Clamps to 20..100 before applying, then shows the value in the same 500 ms popup as
	// setCurVol.
	public void setBright(int val)
	{
		int brightness = val;
		
		if(brightness < 20)
			brightness = 20;
		
		if(brightness > 100)
			brightness = 100;
		m_player.setBright(brightness);
		
		int x = ( this.getWidth()/2) - (int)(this.getWidth()*0.25)/2;
		int y = (this.getHeight() - (int)(this.getHeight()*0.2) ) - (int)(this.getHeight()*0.2);
		int w = (int)(this.getWidth()*0.25);
		int h = (int)(this.getHeight()*0.2);
		
		LayoutParams btnLayout = (LayoutParams)m_textBtn.getLayoutParams();

		btnLayout.leftMargin = x;
		btnLayout.topMargin = y;
		btnLayout.width = w;
		btnLayout.height = h;
		
		m_textBtn.setVisibility(View.VISIBLE);
		m_textBtn.setLayoutParams(btnLayout);
		m_textBtn.setText("밝기: " + brightness);
		
		mHandler.removeMessages(HIDE_TEXT_BTN);
		Message msg = mHandler.obtainMessage(HIDE_TEXT_BTN);
		mHandler.sendMessageDelayed(msg, 500);
	}
	
	// Created in the constructor; read by mHandler's HIDE_TEXT_BTN case, setControlShow and
	// setControlLayout.
	private Button m_textBtn;

	
	
	
}
