/*
 * Full-screen video player that plays one URL passed in through intent extras and reports back
 * with RESULT_OK or RESULT_CANCELED. A fresh start reads its values from the intent extras, and a
 * re-creation reads them from the saved state. Playback starts in onResume unless the lock screen
 * is up, in which case the user-present broadcast starts it after unlock; onPause stops it. Each
 * play() attaches a media listener and a new network handler after a 200 ms delay. Errors, the end
 * of an RTSP stream and network reconnects all go through stop() and then play(), resuming from
 * the stored position. A screen wake lock is held from onCreate until onDestroy.
 */
package kr.co.renbedor.android.ytnworld;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import kr.co.renbedor.android.ytnworld.videoplayer.NetworkStatusHandler;
import kr.co.renbedor.android.ytnworld.videoplayer.YTNMediaPlayer;

//------------------------------------------------------------------------------
//		MediaPlayer 클래스
//------------------------------------------------------------------------------
public class MediaPlayerActivity extends Activity { 

	private static final String TAG = "PageMediaPlayer";
	//--------------------------------------------------------------------------
	//		:  Member Veriable
	private YTNMediaPlayer player = null;
	private String videoUrl = null;
	/**
	 * Position passed to player.play(); updated on pause, disconnect and save so playback resumes
	 * where it stopped.
	 */
	private int videoPos = 0;
	/**
	 * Retries left after playback errors; it starts at the launcher's value or 0.
	 */
	private int retryCnt = 0;
	private NetworkStatusHandler networkHandler = null;
	private int errorCode = 0;
	private PowerManager.WakeLock wakeLock;

	/**
	 * Extras from the launching intent, kept across re-creation through the saved state.
	 */
	private String scd = "";
	private String ncat = "";
	private String nid = "";
	private String live = "";

	private void onOK() {
		if (networkHandler != null) {
			networkHandler.unregister();
			networkHandler = null;
		}

		setResult(Activity.RESULT_OK);
		finish();
	}

	private void onCancel() {
		if (networkHandler != null) {
			networkHandler.unregister();
			networkHandler = null;
		}

		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try 
		{
			setContentView(R.layout.page_media_player);

			// On re-creation these fields come from onRestoreInstanceState instead, which runs
			// before onResume starts playback.
			if (savedInstanceState == null) 
			{
				Bundle data = getIntent().getExtras();

				if (data.containsKey("url")) 
				{
					videoUrl = data.getString("url");
				}

				if (data.containsKey("retryCnt")) 
				{
					retryCnt = data.getInt("retryCnt");
				}

				if (data.containsKey("scd")) 
				{
					scd = data.getString("scd");
				}

				if (data.containsKey("ncat")) 
				{
					ncat = data.getString("ncat");
				}

				if (data.containsKey("nid")) 
				{
					nid = data.getString("nid");
				}

				if (data.containsKey("live")) 
				{
					live = data.getString("live");
				}
			}

			player = (YTNMediaPlayer) findViewById(R.id.page_media_player);
			player.setLogoVisible(false);
			player.setVoiceOnly(false);

			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// wake-up and on-after-release flags combined with a screen lock level
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "PageMediaPlayer");
			// Acquired with no timeout and held until onDestroy, so the screen stays on and bright
			// for the activity's whole life.
			wakeLock.acquire();
		} catch (Exception e) 
		{
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The isHeld check skips a lock that was never acquired or already released, since
		// releasing an unheld lock throws.
		if (wakeLock != null && wakeLock.isHeld()) 
		{
			wakeLock.release();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The position is read before stop() so the next play() resumes from it.
		videoPos = player.getCurrentPosition();
		stop();

		// Pairs with the registration in onResume; unregistering a receiver that is not registered
		// throws, so both calls must stay in these two callbacks.
		unregisterReceiver(userPresent);
	}

	/**
	 * Receives ACTION_USER_PRESENT, sent when the user unlocks the device, so playback held back
	 * by the lock screen starts then.
	 */
	BroadcastReceiver userPresent = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent arg1) 
		{
			play();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
		registerReceiver(userPresent, filter);

		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);

		// While the lock screen is showing, playback waits for the unlock broadcast instead.
		if (!km.inKeyguardRestrictedInputMode()) 
		{
			play();
		}
	}

	private void play() {
		Handler handler = new Handler();
		// Each run replaces networkHandler with a freshly registered one, so the paths that play
		// again call stop() first to unregister the old handler.
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					player.setMediaListener(new MediaListener());
					player.play(videoUrl, videoPos);

					networkHandler = new NetworkStatusHandler(new NetworkStatusListener());
					networkHandler.register(MediaPlayerActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 200);
	}

	private void stop() {
		try {
			// The null checks let a second stop() skip the already released handler and only stop
			// the player again.
			if (networkHandler != null) {
				networkHandler.unregister();
				networkHandler = null;
			}

			if (player != null) {
				player.setMediaListener(null);
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		videoUrl = savedInstanceState.getString("media_player_url");
		videoPos = savedInstanceState.getInt("media_player_video_pos");
		retryCnt = savedInstanceState.getInt("media_player_retry_count");
		scd = savedInstanceState.getString("scd");
		ncat = savedInstanceState.getString("ncat");
		nid = savedInstanceState.getString("nid");
		live = savedInstanceState.getString("live");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only a playing video updates videoPos here; otherwise the value from the last pause or
		// disconnect is saved.
		if (player.isPlaying()) 
		{
			videoPos = player.getCurrentPosition();
		}

		outState.putString("media_player_url", videoUrl);
		outState.putInt("media_player_video_pos", videoPos);
		outState.putInt("media_player_retry_count", retryCnt);
		outState.putString("scd", scd);
		outState.putString("ncat", ncat);
		outState.putString("nid", nid);
		outState.putString("live", live);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Android calls this only for changes the activity declares it handles. The player gets
		// 1.0f for portrait and 2.0f for landscape, and other orientations leave it unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) 
		{
			player.rotateVideo(1.0f);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			player.rotateVideo(2.0f);
		}
	}

	@Override
	public void onBackPressed() {
		// Clears MainActivity's static playing flag before stopping; super finishes with no result
		// set, so the caller sees RESULT_CANCELED.
		MainActivity.isPlaying = false;
		stop();
		super.onBackPressed();
	}


	//--------------------------------------------------------------------------
	//		: 미디어 이벤트 리스너
	private class MediaListener implements YTNMediaPlayer.YTNMediaListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			MediaPlayerActivity.this.errorCode = what;

			// Example: launched with retryCnt 2, the first two errors retry (count 1, then 0) and
			// the third drops it to -1 and shows the dialog; with no retryCnt extra, the first
			// error shows it.
			--retryCnt;

			if (retryCnt < 0) 
			{
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {

						AlertDialog.Builder builder = new AlertDialog.Builder(MediaPlayerActivity.this);
						builder.setTitle(R.string.info_play_error_title);
						builder.setMessage(R.string.err_play_movie);
						// Confirming the dialog finishes the activity with RESULT_CANCELED through
						// onCancel().
						builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								onCancel();
							}
						});

						builder.show();
					}
				});
			} else {
				// play() adds its own 200 ms delay, so the retry starts about 400 ms after the
				// error, from videoPos.
				stop();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						Log.d("ytn", "retry playing...");
						play();
					}
				}, 200);
			}

			return true;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// An RTSP source is restarted from videoPos when it ends; the end of any other source
			// closes the activity with RESULT_OK.
			if (player.isRTSP()) 
			{
				Handler handler = new Handler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						stop();
						play();
					}
				});
			} else 
			{
				onOK();
			}
		}

		@Override
		public void OnCommand(int command, Bundle extra) { // command : 101
			if (command == WorldApp.YTN_MEDIA_COMMAND_CLOSE) { // stop and go back to main page
				onOK();
			}
		}
	}

	//--------------------------------------------------------------------------
	//		: 네트워크 connect handler
	private class NetworkStatusListener implements NetworkStatusHandler.Listener {
		@Override
		public void onConnect(String networkType) {
			// This handler is replaced by the one that play() registers.
			stop();
			play();
		}

		@Override
		public void onDisconnect(String networkType) {
			try {
				// Keeps the position so play() on reconnect resumes from here. Only the player
				// stops: this handler stays registered to hear the network return.
				videoPos = player.getCurrentPosition();
				player.stop();
			} catch (Exception e) {
			}
		}
	}
}
