/*
 * Plays a video from a uri on this surface through a MediaPlayer, and acts as the
 * MediaPlayerControl that a MediaController drives. setVideoURI stores the uri and calls
 * openVideo, but a player is only built once the surface exists, so surfaceCreated also posts
 * openVideo and either order starts playback. YTNMediaListener ignores callbacks from any player
 * but the current one, sizes the view when the player is prepared or the video size changes,
 * starts playback from a posted runnable and forwards events to the caller's listeners. Releasing
 * stops the player at once and frees it on a background task; rtsp .sdp sources turn off pause and
 * seeking.
 */
package kr.co.renbedor.android.ytnworld.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

public class YTNVideoView extends SurfaceView implements MediaController.MediaPlayerControl {

	private String TAG = "YTNVideoView";
	
	// 동영상 경로
	protected Uri uri=null;
	protected int duration=0;
	protected SurfaceHolder surfaceHolder = null;
	protected MediaPlayer mediaPlayer = null;
	protected MediaController mediaController = null;
	
	protected int videoWidth = 0;
	protected int videoHeight = 0;
	
	protected int surfaceWidth = 0;
	protected int surfaceHeight = 0;
	
	/**
	 * Set from onBufferingUpdate and reset to 0 by setVideoURI; getBufferPercentage hands it to
	 * the controller.
	 */
	protected int currentbufferPercentage = 0;
	/**
	 * Last position passed to seekTo; onPrepared seeks to it again after start unless it is 0 or
	 * the source is rtsp.
	 */
	protected int seekkWhenPrepared = 0;
	protected boolean isRTSP = false;
	protected boolean isZoomed = false;
	/**
	 * True from openVideo until onPrepared, so isPlaying reports false for a player that is still
	 * preparing.
	 */
	protected boolean isPreparing = false;
	
	
	
	
	//미디어 플레이어 이벤트
	MediaPlayer.OnCompletionListener onCompletionListener = null;
	MediaPlayer.OnPreparedListener onPreparedListener = null;
	MediaPlayer.OnErrorListener onErrorListener = null;
	
	public YTNVideoView(Context context) {
		super(context);
		init();
	}
	
	public YTNVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public YTNVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	
	@SuppressWarnings("deprecation")
	private void init() {
		videoWidth = 0;
		videoHeight = 0;
		// The surface callback keeps surfaceHolder current, and openVideo does nothing without it.
		getHolder().addCallback(shCallback);
		// Push buffers are what MediaPlayer display needed on older Android versions; later
		// versions ignore this setting.
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}
	
	/**
	 * The field is nulled at once, so a callback still arriving from the old player fails the mp
	 * != mediaPlayer check in YTNMediaListener.
	 */
	private void release() {
		if( mediaPlayer != null ) {
			mediaPlayer.stop();
			new MediaReleaser().execute(mediaPlayer);
				
			mediaPlayer = null;
		}
	}
	
	public void setVideoPath( String path ) {
		
		setVideoURI(Uri.parse(path));
	}
	
	public void setVideoURI(Uri uri) {
		try {
			this.uri = uri;
			String scheme = uri.getScheme();
			// A plain file path has no scheme.
			scheme = scheme == null ? "" : scheme.toLowerCase();
			
			String fileName = uri.getLastPathSegment();
			// Takes the last three characters, e.g. live.sdp gives sdp; a segment under three
			// characters or a null last segment throws, and the catch then skips openVideo.
			String ext = fileName.substring(fileName.length() - 3, fileName.length());
			
			// An rtsp scheme with a .sdp name is treated as a live stream, e.g. scheme rtsp and
			// segment live.sdp sets true, while an .mp4 name over rtsp sets false.
			if( scheme.contains("rtsp") && ext.compareToIgnoreCase("sdp") == 0 ){
				isRTSP = true;
			} else {
				isRTSP = false;
			}
			
			this.currentbufferPercentage = 0;
			this.isZoomed = false;
			
			// Returns early if the surface is not created yet; surfaceCreated then opens the
			// stored uri.
			openVideo();
			requestLayout();
			invalidate();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stopPlayback() {
		release();
	}
	
	public void setMediaController( MediaController controller ) {
		if( mediaController != null ) {
			mediaController.hide();
		}
		
		// The new controller is only attached after a player has been prepared, in onPrepared.
		mediaController = controller;
	}
	
	
	private void attachMediaController() {
		if (mediaPlayer != null && mediaController != null) {
			mediaController.setMediaPlayer(this);
			// Anchors to the parent when it is a View, so the controller is placed over the
			// container and not only this surface.
			View anchorView = this.getParent() instanceof View ? (View)this.getParent() : this;
			mediaController.setAnchorView(anchorView);
			mediaController.setEnabled(true);
		}
	}

	private void openVideo()
    {
        if (uri == null || surfaceHolder == null) {
        	return;
        }
        
        // Any previous player is stopped and released before a new one is made.
        this.stopPlayback();
        this.isPreparing = true;
        // 재생 중인 음악 플레이어에 일시정지 명령을 보낸다.
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        getContext().sendBroadcast(i);
        
        try {
        	
        	// One listener instance takes every callback from this player.
        	YTNMediaListener ytnMediaListener = new YTNMediaListener();
        	
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(ytnMediaListener);
            mediaPlayer.setOnVideoSizeChangedListener(ytnMediaListener);
            mediaPlayer.setOnCompletionListener(ytnMediaListener);
            mediaPlayer.setOnErrorListener(ytnMediaListener);
			mediaPlayer.setOnBufferingUpdateListener(ytnMediaListener);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(getContext(), uri);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setScreenOnWhilePlaying(true);
            
            // Returns at once; playback carries on in onPrepared, or in onError if preparation
            // fails.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A source that cannot be opened is dropped with its player and told as an error.
            this.stopPlayback();
            if (onErrorListener != null) onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }

    }

	/**
	 * The controller asks these three methods, so pause and seek are off for rtsp .sdp sources.
	 */
	@Override
    public boolean canPause()
    {
        return !isRTSP;
    }

    public boolean canSeekBackward()
    {
    	return !isRTSP;
    }

    public boolean canSeekForward()
    {
    	return !isRTSP;
    }

    public int getBufferPercentage()
    {
        return currentbufferPercentage;
    }

    public int getCurrentPosition() {
        return mediaPlayer == null? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getDuration()
    {
        return mediaPlayer == null? 0 : mediaPlayer.getDuration();
    }

   

    public boolean isPlaying()
    {
        // While preparing, a player is reported as not playing without being asked.
        return mediaPlayer != null && !isPreparing ? mediaPlayer.isPlaying() : false;
    }

    public void pause()
    {
        if (mediaPlayer != null)
            mediaPlayer.pause();
    }

    public void seekTo(int msec)
    {
    	// Stored even with no player, so a later prepare can replay it from onPrepared.
    	seekkWhenPrepared = msec;
        if (mediaPlayer != null)
            mediaPlayer.seekTo(msec);
    }

    public void start()
    {
        if (mediaPlayer != null)
            mediaPlayer.start();
        
    }

    // MediaPlayer 해제는 백그라운드에서 처리한다.
    private class MediaReleaser extends AsyncTask<MediaPlayer, Void, Void>
    {

        /**
         * Release runs off the UI thread; the caller has already stopped the player.
         */
        protected Void doInBackground(MediaPlayer... params) {
        	
        	MediaPlayer mediaPlayer = params[0];
            if (mediaPlayer != null)
                mediaPlayer.release();
            return null;
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener oncompletionlistener)
    {
        onCompletionListener = oncompletionlistener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener onpreparedlistener)
    {
        onPreparedListener = onpreparedlistener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener onerrorlistener)
    {
        onErrorListener = onerrorlistener;
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        boolean flag;
        // Back, volume, menu and call keys are left alone so the system handles them.
        flag = keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_VOLUME_UP && 
                keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && 
                keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL && 
                keyCode != KeyEvent.KEYCODE_ENDCALL;
        
        if(mediaPlayer != null && flag && mediaController != null)
        {
            // Headset hook and play/pause toggle playback; pausing shows the controller and
            // resuming hides it.
            if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                if(this.isPlaying())
                {
                    pause();
                    mediaController.show();
                    return true;
                } else
                {
                    start();
                    mediaController.hide();
                    return true;
                }
            // Stop only pauses when playing; any other key toggles the controller, and then the
            // key still goes to super.onKeyDown.
            if(keyCode == KeyEvent.KEYCODE_MEDIA_STOP && this.isPlaying())
            {
                pause();
                mediaController.show();
            } else
            {
                toggleMediaControlsVisiblity();
            }
        }
        return super.onKeyDown(keyCode, keyevent) ? true: false;
    }

    public boolean onTouchEvent(MotionEvent motionevent)
    {
        // Returns false so the touch is not consumed and other handlers still see it.
        toggleMediaControlsVisiblity();
        return false;
    }

    public boolean onTrackballEvent(MotionEvent motionevent)
    {
        toggleMediaControlsVisiblity();
        return false;
    }

    private void toggleMediaControlsVisiblity() {
    	if(mediaPlayer!=null && mediaController != null){
    		if(mediaController.isShowing())
                mediaController.hide();
            else
                mediaController.show();
    	}
        
    }

    public boolean isZoomed() {
    	return this.isZoomed;
    }
    
    public boolean isRTSP() {
    	return this.isRTSP;
    }
    
    /**
     * After 200 ms hides the controller and refits the video at the current zoom state, then shows
     * the controller again 400 ms later; degrees is not read.
     */
    public void rotateVideo(float degrees) {
    	Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					if( mediaPlayer!= null && mediaController != null) {
						mediaController.hide();
						
						adjustVideoSize(isZoomed);
					}
					
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							if( mediaPlayer!= null && mediaController != null) {
								mediaController.show();
							}
						}
					}, 400);
					
					
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
		}, 200);
	}

    public void adjustVideoSize( final boolean isFullScreen ) {
    	// Stored before posting so the runnable and isZoomed() see the new state; the size is then
    	// read from the parent's measured size on the next pass of the looper.
    	this.isZoomed = isFullScreen;
    	
    	Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				try {
					
					
					View parentView = (View) getParent();
			    	
					int newSurfaceWidth = parentView.getMeasuredWidth();
			    	int newSurfaceHeight = parentView.getMeasuredHeight();
			    	
			    	ViewGroup.LayoutParams lp = getLayoutParams();
					// 줌 상태가 아니면 영상 비율을 유지하도록 크기를 맞춘다.
					if( !isZoomed ) {
						// Compares aspect ratios by cross-multiplying, e.g. a 1280x720 video in a
						// 1080x1920 parent gives 2457600 > 777600, so height becomes 720*1080/1280
						// = 607 with width 1080; when both video sizes are still 0 neither branch
						// runs and the view fills the parent.
						if( videoWidth * newSurfaceHeight > videoHeight * newSurfaceWidth ) {
							newSurfaceHeight = videoHeight * newSurfaceWidth / videoWidth;
						} else if( videoWidth * newSurfaceHeight< videoHeight * newSurfaceWidth ) {
							newSurfaceWidth = videoWidth * newSurfaceHeight / videoHeight;
						}
					}
					
					lp.width = newSurfaceWidth;
					lp.height = newSurfaceHeight;
					
		            setLayoutParams(lp);
		            // Lets the surface buffer follow the new layout size, replacing the fixed size
		            // set in onVideoSizeChanged once this posted runnable runs.
		            getHolder().setSizeFromLayout();
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
		});
    }

    

    public class YTNMediaListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener { 

		@Override
		public void onPrepared(MediaPlayer mp) {
			// Callbacks from any player but the current one (none after release) are ignored.
			if( mp != mediaPlayer ) return;
			isPreparing = false;
			
	        // Fits the view using whatever video size is known before the caller's listener runs.
	        adjustVideoSize(false);
	        
	        if( onPreparedListener != null ) {
	        	onPreparedListener.onPrepared(mp);
	        }
	        
	        // 재생 시작과 컨트롤러 표시는 Handler를 통해 처리한다.
	        Handler handler = new Handler();
			// Posted so playback starts after onPrepared and the caller's listener have returned.
			handler.post(new Runnable() {
				public void run() {
					start();
					
					if(!isRTSP && seekkWhenPrepared != 0) {
			        	seekTo(seekkWhenPrepared);
			        }
					
					attachMediaController();
			        if (mediaController != null) {
			           mediaController.setEnabled(true);
			           mediaController.show();
			        }
					
				}
			});
	       
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			
			if( mp != mediaPlayer ) return;
			
			videoWidth = mp.getVideoWidth();
            videoHeight =  mp.getVideoHeight();
            
			// A size of 0 means the size is not known yet, or there is no video, so the view keeps
			// its layout.
			if (videoWidth != 0 && videoHeight != 0) {
				getHolder().setFixedSize(videoWidth, videoHeight);
				adjustVideoSize(false);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			if( mp != mediaPlayer ) return;

        	if( mediaController != null ) {
        		mediaController.hide();
        	}
        	if( onCompletionListener != null ) {
        		onCompletionListener.onCompletion(mp);
	        } 
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false makes MediaPlayer call onCompletion next, which hides the controller
			// and notifies the caller's completion listener.
			boolean state = true;
			// An error from any player but the current one (none after release) is reported as handled.
			if( mp != mediaPlayer ) return true;

        	if( mediaController != null ) {
        		mediaController.hide();
        	}
        	
        	if( onErrorListener != null && onErrorListener.onError(mp, what, extra) ) {
        		state = true;
	        } else {
	        	state = false;
	        } 
        	
			return state;
		}


		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			if( mp != mediaPlayer ) return;
			
			// Percent of the content buffered, from 0 to 100.
			currentbufferPercentage = percent;
		} 
	} 
    
    
    protected SurfaceHolder.Callback shCallback = new SurfaceHolder.Callback()
    {
        public void surfaceDestroyed(SurfaceHolder surfaceholder)
        {
            // Playback is not released here; openVideo waits until a new surface is created.
            surfaceHolder = null;
            if(mediaController != null)
                mediaController.hide();
        }

        public void surfaceCreated(SurfaceHolder surfaceholder)
        {
            surfaceHolder = surfaceholder;
            Handler handler = new Handler();
        	// Posted so openVideo runs after this callback returns.
        	handler.post( new Runnable() {
        		public void run() {
        			openVideo();
        		}
        	});
        }

        public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height)
        {
            
            surfaceWidth = width;
            surfaceHeight = height;
        }

    };

	@Override
	public int getAudioSessionId() {
		// Reports a fixed session id of 0 whether or not a player exists.
		return 0;
	}

    
}
