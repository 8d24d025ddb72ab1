/*
 * Tests the video screen under Robolectric by opening it with an Intent that carries the url and
 * retry count, firing the fake surface's created callbacks by hand, and then advancing the main
 * looper by chosen amounts so that the shadow players' preparation, errors and completion happen
 * on cue. A create listener collects the shadow of each MediaPlayer the screen builds. The number
 * collected shows how often the video was reopened, and the newest one is the current decoder.
 * Broadcasts, key events, popup clicks and a configuration change drive the other paths, and the
 * checks fall on decoder state, dialogs and the activity's result.
 */
package kr.co.renbedor.android.ytnworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import kr.co.renbedor.android.ytnworld.videoplayer.YTNVideoView;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {
	/**
	 * setUp registers this source with a 10000 ms duration, so 11000 ms of looper time runs it
	 * past completion.
	 */
	private static final String VIDEO = "http://media.example/news/clip.mp4";

	/** The device's decoders, one per MediaPlayer the app makes. */
	private final List<ShadowMediaPlayer> decoders = new ArrayList<ShadowMediaPlayer>();
	/**
	 * Kept so a test can push a configuration change into the running activity.
	 */
	private ActivityController<MediaPlayerActivity> controller;
	private MediaPlayerActivity player;

	@Before
	public void setUp() {
		// Each MediaPlayer made after this appends its shadow, so decoders.size() counts how many
		// times the screen built a player.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> decoders.add(shadow));
		// The arguments are a 10000 ms duration and a 100 ms preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new MediaInfo(10000, 100));
		// Set true first, so that tests which close the screen can see it turn false.
		MainActivity.isPlaying = true;
	}

	/**
	 * Returns the newest player. It throws when the screen has made none, so call it only after a
	 * player should exist.
	 */
	private ShadowMediaPlayer decoder() {
		return decoders.get(decoders.size() - 1);
	}

	/**
	 * Moves the paused main looper's clock forward and runs every task that falls due, such as the
	 * end of preparation or completion.
	 */
	private void run(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Opens the screen with the extras of the main page's mediaPlayer link; the surface comes up. */
	private void open(String url, int retryCnt) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class)
				.putExtra("url", url).putExtra("retryCnt", retryCnt).putExtra("scd", "s").putExtra("ncat", "c")
				.putExtra("nid", "n").putExtra("live", "N");
		// setup() runs the activity through create, start and resume and makes it visible.
		controller = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup();
		player = controller.get();
		// The fake holder never creates a surface on its own, so the callbacks are called here.
		ShadowSurfaceView.FakeSurfaceHolder holder =
				shadowOf((android.view.SurfaceView) player.findViewById(R.id.media_player_videoview)).getFakeSurfaceHolder();
		// Loops over a copy, so a callback that adds or removes callbacks cannot disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		// 500 ms covers the 100 ms preparation delay, so the decoder has been prepared and started
		// by the time open returns.
		run(500);
	}

	/**
	 * The detailed state is always CONNECTED. Only the coarse state passed in varies, and the
	 * screen gets it as the CONNECTIVITY_ACTION extra.
	 */
	private void connectivity(NetworkInfo.State state) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
		run(500);
	}

	/**
	 * The top controls live in a PopupWindow, and this takes the newest one the application
	 * created.
	 */
	private View topControls() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void playsTheUrlThenCompletionEndsWithOk() {
		open(VIDEO, 0);
		assertEquals(DataSource.toDataSource(VIDEO), decoder().getDataSource());
		assertEquals(State.STARTED, decoder().getState());
		assertEquals(View.INVISIBLE, player.findViewById(R.id.media_player_loading).getVisibility());

		// 11000 ms is past the 10000 ms duration, so completion fires and the screen finishes with
		// RESULT_OK.
		run(11000);
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
	}

	@Test
	public void lockedDeviceWaitsForUnlock() {
		// Restricted input mode makes the keyguard report a locked device, so no player may be
		// built until ACTION_USER_PRESENT arrives.
		shadowOf((android.app.KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE))
				.setinRestrictedInputMode(true);
		open(VIDEO, 0);
		assertTrue(decoders.isEmpty());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		run(500);
		assertEquals(State.STARTED, decoder().getState());
	}

	@Test
	public void errorsRetryThenDialogEndsCanceled() {
		// A retry count of 1 allows exactly one reopen. The first error builds a second player,
		// and the second error only shows the dialog.
		open(VIDEO, 1);
		decoder().invokeErrorListener(1, -1004);
		run(1000);
		assertEquals("one retry opens the video again", 2, decoders.size());
		assertEquals(State.STARTED, decoder().getState());

		decoder().invokeErrorListener(1, -1004);
		run(1000);
		assertEquals(2, decoders.size());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(player.getString(R.string.err_play_movie), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run(100);
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(player).getResultCode());
	}

	@Test
	public void localFilePlaysAndASourceThatCannotOpenEndsInTheError() {
		String path = "/sdcard/news/clip.mp4";
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(10000, 100));
		open(path, 0);
		assertEquals(State.STARTED, decoder().getState());

		String missing = "http://media.example/news/missing.mp4";
		// setDataSource throws IOException for this source. This second open builds a new
		// activity, which must show the error dialog.
		ShadowMediaPlayer.addException(DataSource.toDataSource(missing), new java.io.IOException("not found"));
		open(missing, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
		assertEquals(player.getString(R.string.err_play_movie), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void playPauseKeyPausesAndResumes() {
		open(VIDEO, 0);
		YTNVideoView video = (YTNVideoView) player.findViewById(R.id.media_player_videoview);
		// The same KEYCODE_MEDIA_PLAY_PAUSE press pauses a started decoder and starts a paused
		// one.
		android.view.KeyEvent key = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		video.onKeyDown(key.getKeyCode(), key);
		assertEquals(State.PAUSED, decoder().getState());
		video.onKeyDown(key.getKeyCode(), key);
		assertEquals(State.STARTED, decoder().getState());
	}

	@Test
	public void networkLossStopsAndItsReturnResumesFromThePosition() {
		open(VIDEO, 0);
		// The first CONNECTED sets a known state, and 3000 ms of playback moves the position to
		// 3000 before the loss.
		connectivity(NetworkInfo.State.CONNECTED);
		run(3000);
		connectivity(NetworkInfo.State.DISCONNECTED);
		assertFalse(decoder().isReallyPlaying());

		connectivity(NetworkInfo.State.CONNECTED);
		// The return builds a new player and starts it at the saved position or later.
		assertEquals(2, decoders.size());
		assertEquals(State.STARTED, decoder().getState());
		assertTrue("resumed near 3 s", decoder().getCurrentPositionRaw() >= 3000);
	}

	@Test
	public void topControlsResizeSetVolumeAndClose() {
		open(VIDEO, 0);
		View top = topControls();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ImageButton resize = (ImageButton) top.findViewById(R.id.top_media_controller_resize);
		YTNVideoView video = (YTNVideoView) player.findViewById(R.id.media_player_videoview);
		// While zoomed, the button shows fit_video_selector. A second click turns zoom off.
		resize.performClick();
		run(100);
		assertTrue(video.isZoomed());
		assertEquals(R.drawable.fit_video_selector, shadowOf(resize.getDrawable()).getCreatedFromResId());
		resize.performClick();
		run(100);
		assertFalse(video.isZoomed());

		SeekBar volume = (SeekBar) top.findViewById(R.id.top_media_controller_volume_seekbar);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		// The seek bar's range is the music stream's range, and moving it sets that stream's
		// volume directly.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volume.getMax());
		volume.setProgress(4);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		((Button) top.findViewById(R.id.top_media_controller_close)).performClick();
		// The close button clears MainActivity.isPlaying and ends the screen with RESULT_OK.
		assertFalse(MainActivity.isPlaying);
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
	}

	@Test
	public void rtspStreamRestartsOnCompletion() {
		String stream = "rtsp://media.example/live/news.sdp";
		// This stream's 2000 ms duration ends within the 2500 ms below. The screen must rebuild a
		// player rather than finish.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new MediaInfo(2000, 100));
		open(stream, 0);
		run(2500);
		assertFalse(player.isFinishing());
		assertEquals(2, decoders.size());
		assertEquals(State.STARTED, decoder().getState());
	}

	@Test
	public void rotationResizesAndBackEnds() {
		open(VIDEO, 0);
		YTNVideoView video = (YTNVideoView) player.findViewById(R.id.media_player_videoview);
		// The configuration is copied, so only the orientation differs from the current one.
		Configuration landscape = new Configuration(player.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		run(1000);
		ViewGroup parent = (ViewGroup) video.getParent();
		// After the change, the video's layout width must not exceed its parent's measured width.
		assertTrue(video.getLayoutParams().width <= parent.getMeasuredWidth());

		// Back ends the screen, clears isPlaying and leaves the decoder not playing.
		player.onBackPressed();
		assertFalse(MainActivity.isPlaying);
		assertTrue(player.isFinishing());
		assertFalse(decoder().isReallyPlaying());
	}
}
