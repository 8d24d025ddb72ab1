package kr.co.renbedor.android.ytnworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import kr.co.renbedor.android.ytnworld.qplayer.qPlayerLayout;

/** The inline player on the main screen, driven by the main page's and the control page's links. */
@RunWith(RobolectricTestRunner.class)
public class InlinePlayerTest {
	private static final String FIRST = "http://media.example/first.mp4";
	private static final String SECOND = "http://media.example/second.mp4";
	/**
	 * Positions are fractions of the width or plain pixels. The default entry places the player at
	 * x 0 and y 40 with width 1.0 and h 0, which the tests expect to come out as width - 1 and a
	 * 16:9 height.
	 */
	private static final String PROPERTY = "{\"layout\":{\"position\":{\"x\":\"0\",\"y\":\"0\",\"w\":\"1.0\",\"h\":\"1.0\"}},"
			+ "\"default\":{\"position\":{\"x\":\"0\",\"y\":\"40\",\"w\":\"1.0\",\"h\":\"0\"},\"dmode\":\"none\"},"
			+ "\"zoom\":{\"position\":{\"x\":\"0.5\",\"y\":\"0.6\",\"w\":\"0.5\",\"h\":\"0\"}},"
			+ "\"full\":{\"status\":false}}";
	/**
	 * The middle entry has an empty src, which the completion test expects to be skipped. The
	 * goNews callback is a script that the main page runs.
	 */
	private static final String VIDEO = "{\"playlist\":[{\"src\":\"" + FIRST + "\",\"controlurl\":\"http://media.example/ctrl1.html\"},"
			+ "{\"src\":\"\"},{\"src\":\"" + SECOND + "\",\"controlurl\":\"http://media.example/ctrl2.html\"}],"
			+ "\"startplaynum\":\"0\",\"replaynum\":\"0\",\"autoplay\":true,\"live\":false,\"mute\":false,"
			+ "\"callback\":{\"goNews\":\"javascript:openNews()\"}}";

	private MainActivity main;
	private qPlayerLayout layout;
	private ShadowMediaPlayer decoder;

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The listener overwrites decoder each time, so it always refers to the most recently
		// created player.
		ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> decoder = shadow);
		// MediaInfo takes a duration and a preparation delay: FIRST lasts 4000 ms, SECOND lasts
		// 6000 ms, and each prepares after 100 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(FIRST), new MediaInfo(4000, 100));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SECOND), new MediaInfo(6000, 100));
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		layout = (qPlayerLayout) main.findViewById(R.id.player_layout);
		// Runs whatever is already queued on the main looper before each test starts.
		run(0);
	}

	private void run(long millis) {
		// Advances the paused main looper's clock by millis and runs every task due by then,
		// including the player's prepare and scheduled updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private WebView mainWeb() {
		return (WebView) main.findViewById(R.id.main_web);
	}

	private ViewGroup playerView() {
		// The player view is the layout's first child.
		return (ViewGroup) layout.getChildAt(0);
	}

	private WebView controlWeb() {
		// The control page is the first WebView among the player view's children; if there is
		// none, the test fails.
		for (int i = 0; i < playerView().getChildCount(); i++) {
			if (playerView().getChildAt(i) instanceof WebView) {
				return (WebView) playerView().getChildAt(i);
			}
		}
		throw new AssertionError("no control page");
	}

	/** A link the control page opens. */
	private void control(String link) {
		shadowOf(controlWeb()).getWebViewClient().shouldOverrideUrlLoading(controlWeb(), link);
		run(50);
	}

	private String startVideo() {
		return startVideo(PROPERTY, VIDEO);
	}

	/** The control page that the player loads, before the prepared player talks to it. */
	private String startVideo(String property, String video) {
		// The property goes first, then the video; the layout shows only once a video arrives.
		MainActivityTest.openLink(main, "apps://setPlayerProperty?q=" + Uri.encode(property));
		MainActivityTest.openLink(main, "apps://setPlayerVideo?q=" + Uri.encode(video));
		// Read before run(300), so this is the control URL itself and not a javascript: call
		// loaded afterwards. The 300 ms that follow cover the 100 ms preparation delay.
		String controlPage = shadowOf(controlWeb()).getLastLoadedUrl();
		run(300);
		return controlPage;
	}

	@Test
	public void pageLinksShowAndPlayTheVideoAtThePropertysPlace() {
		String controlPage = startVideo();
		assertTrue(layout.isShow());
		assertEquals(DataSource.toDataSource(FIRST), decoder.getDataSource());
		assertEquals(State.STARTED, decoder.getState());
		assertEquals("http://media.example/ctrl1.html", controlPage);

		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) playerView().getLayoutParams();
		int width = layout.getWidth();
		assertEquals(0, place.leftMargin);
		assertEquals(40, place.topMargin);
		// A width of 1.0 gives width - 1, h 0 gives width * 9 / 16, and the top margin of 40 is
		// the default position's y.
		assertEquals(width - 1, place.width);
		assertEquals(width * 9 / 16, place.height);

		// The control page loads and gets both JSONs.
		shadowOf(controlWeb()).getWebViewClient().onPageFinished(controlWeb(), "http://media.example/ctrl1.html");
		// Once the page has finished loading, the first script sent to it begins with
		// setScreenHold(0).
		assertTrue(shadowOf(controlWeb()).getLastLoadedUrl().startsWith("javascript:setScreenHold(0)"));
	}

	@Test
	public void controlLinksChangeThePlayer() {
		startVideo();
		control("apps://pause");
		assertEquals(State.PAUSED, decoder.getState());
		control("apps://play");
		assertEquals(State.STARTED, decoder.getState());

		// The text after ? is true or false: mute sets the left volume to 0 and unmute sets it
		// back to 1.
		control("apps://mute?true");
		assertEquals(0f, decoder.getLeftVolume(), 0f);
		control("apps://mute?false");
		assertEquals(1f, decoder.getLeftVolume(), 0f);

		control("apps://seek?2");
		// seek takes seconds. Position 2000 is the target, and the 100 ms window allows for the 50
		// ms the clock runs after the link.
		assertTrue(decoder.getCurrentPositionRaw() >= 2000 && decoder.getCurrentPositionRaw() < 2100);

		control("apps://setVol?5");
		// setVol writes the system music stream. getVol answers by loading setVol with the current
		// level into the control page.
		assertEquals(5, ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
		control("apps://getVol");
		assertEquals("javascript:setVol(5)", shadowOf(controlWeb()).getLastLoadedUrl());

		control("apps://full");
		// full turns the screen to sensor landscape and makes the layout MATCH_PARENT. default
		// turns it back to portrait with the property's top of 40.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, main.getRequestedOrientation());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
		control("apps://default");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		assertEquals(40, ((FrameLayout.LayoutParams) playerView().getLayoutParams()).topMargin);

		control("apps://setBright?60");
		control("apps://getBright");
		assertEquals("javascript:setBright(60)", shadowOf(controlWeb()).getLastLoadedUrl());
		// nextPlay from the first entry lands on SECOND, passing over the empty middle entry;
		// prevPlay returns to FIRST.
		control("apps://nextPlay");
		assertEquals(DataSource.toDataSource(SECOND), decoder.getDataSource());
		control("apps://prevPlay");
		assertEquals(DataSource.toDataSource(FIRST), decoder.getDataSource());
		// sendJsMainWeb adds the javascript: prefix, goNews loads its callback script, and
		// navigateMainWeb loads the given URL unchanged.
		control("apps://sendJsMainWeb?q=" + Uri.encode("refresh(1)"));
		assertEquals("javascript:refresh(1)", shadowOf(mainWeb()).getLastLoadedUrl());
		control("apps://goNews");
		assertEquals("javascript:openNews()", shadowOf(mainWeb()).getLastLoadedUrl());
		control("apps://navigateMainWeb?q=" + Uri.encode("https://m.newsportal.example/world/index.php"));
		assertEquals("https://m.newsportal.example/world/index.php", shadowOf(mainWeb()).getLastLoadedUrl());

		// small hides the main page and default shows it again. close after small must bring the
		// page back at full alpha, hide the layout and return the player to IDLE.
		control("apps://small");
		assertEquals(View.GONE, mainWeb().getVisibility());
		control("apps://default");
		assertEquals("back inline, the page shows", View.VISIBLE, mainWeb().getVisibility());
		control("apps://small");
		control("apps://close");
		assertEquals("the page comes back", View.VISIBLE, mainWeb().getVisibility());
		assertEquals(1f, mainWeb().getAlpha(), 0f);
		assertFalse(layout.isShow());
		assertEquals(View.GONE, layout.getVisibility());
		assertEquals(State.IDLE, decoder.getState());
	}

	@Test
	public void completionGoesToTheNextEntryThenWaitsToReplay() {
		startVideo();
		// Steps the clock 10 ms at a time, up to 5 s, until the 4000 ms first entry ends and the
		// player moves on.
		for (int i = 0; i < 500 && !decoder.getDataSource().equals(DataSource.toDataSource(SECOND)); i++) {
			run(10);
		}
		assertEquals("the empty entry is skipped", "http://media.example/ctrl2.html", shadowOf(controlWeb()).getLastLoadedUrl());
		run(300);
		assertEquals(State.STARTED, decoder.getState());

		// 6100 ms lets the 6000 ms last entry finish. The player then stays on SECOND until play
		// starts again from entry 0, the replaynum.
		run(6100);
		assertEquals("after the last entry it waits", DataSource.toDataSource(SECOND), decoder.getDataSource());
		control("apps://play");
		run(300);
		assertEquals(DataSource.toDataSource(FIRST), decoder.getDataSource());
		assertEquals(State.STARTED, decoder.getState());
	}

	private void touch(int action, long time, float x, float y) {
		// The arguments are downTime, eventTime, action, x, y and metaState. The event is sent
		// through the layout so that its own touch handling sees it.
		android.view.MotionEvent event = android.view.MotionEvent.obtain(0, time, action, x, y, 0);
		layout.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void attachedPlayerFollowsTheScrollAndPausesOffScreen() {
		// Adds a scroll section with attach true and y 30 just before full.
		startVideo(PROPERTY.replace("\"full\"", "\"scroll\":{\"attach\":true,\"position\":{\"x\":\"0\",\"y\":\"30\"}},\"full\""), VIDEO);
		FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) playerView().getLayoutParams();
		// 40 + 30 gives 70. Scrolling 50 gives 20, and scrolling 400 gives 70 - 400 = -330, which
		// takes the player's middle off screen, so it pauses; scrolling back to 0 resumes it.
		assertEquals(70, place.topMargin);
		mainWeb().scrollTo(0, 50);
		assertEquals(20, place.topMargin);
		assertEquals(State.STARTED, decoder.getState());
		mainWeb().scrollTo(0, 400);
		assertEquals(-330, place.topMargin);
		assertEquals("its middle left the screen", State.PAUSED, decoder.getState());
		mainWeb().scrollTo(0, 0);
		assertEquals(State.STARTED, decoder.getState());
	}

	@Test
	public void touchesShowControlsSeekAndSetVolume() {
		// swipeseek is turned on with a swipeseektime of 1500, so one swipe must move the position
		// at least 1500 ms.
		startVideo(PROPERTY.replace("\"dmode\":\"none\"", "\"dmode\":\"none\",\"swipeseek\":true"),
				VIDEO.replace("\"live\":false", "\"live\":false,\"swipeseektime\":\"1500\""));
		shadowOf(controlWeb()).getWebViewClient().onPageFinished(controlWeb(), "http://media.example/ctrl1.html");
		// With the controls hidden, a tap in the middle of the player must show them again.
		control("apps://hideMenu");
		assertEquals(View.GONE, controlWeb().getVisibility());
		run(50);
		int w = playerView().getWidth();
		// 40 is the default top margin, so midY is the player's vertical middle on the layout.
		float midY = 40 + playerView().getHeight() / 2f;

		touch(android.view.MotionEvent.ACTION_DOWN, 0, w / 2f, midY);
		touch(android.view.MotionEvent.ACTION_UP, 50, w / 2f, midY);
		assertEquals("a tap shows the controls", View.VISIBLE, controlWeb().getVisibility());

		// The shown control page takes touches itself.
		control("apps://hideMenu");
		int before = decoder.getCurrentPositionRaw();
		// A 180 px drag from left to right across the middle, over 30 ms, is read as a forward
		// swipe.
		touch(android.view.MotionEvent.ACTION_DOWN, 1000, 60, midY);
		touch(android.view.MotionEvent.ACTION_MOVE, 1010, 120, midY);
		touch(android.view.MotionEvent.ACTION_MOVE, 1020, 180, midY);
		touch(android.view.MotionEvent.ACTION_UP, 1030, 240, midY);
		run(10);
		assertTrue("a swipe seeks ahead", decoder.getCurrentPositionRaw() >= before + 1500);

		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
		// A 120 px upward drag 5 px from the right edge, starting at volume 2, must raise the
		// volume.
		touch(android.view.MotionEvent.ACTION_DOWN, 2000, w - 5, midY + 60);
		touch(android.view.MotionEvent.ACTION_MOVE, 2100, w - 5, midY - 60);
		assertTrue("a drag up on the right edge raises the volume", audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);
		touch(android.view.MotionEvent.ACTION_UP, 2200, w - 5, midY - 60);
	}

	@Test
	public void mainScreenPauseAndDestroyReachThePlayer() {
		startVideo();
		main.onPause();
		// MainActivity.onPause reaches the player and pauses it. onResume does not restart
		// playback, so the play link is needed.
		assertEquals(State.PAUSED, decoder.getState());
		main.onResume();
		control("apps://play");
		assertEquals(State.STARTED, decoder.getState());
		main.onDestroy();
		// After onDestroy the player is in END. After a further 3 s nothing is left scheduled on
		// the main looper, which reports Duration.ZERO.
		assertEquals(State.END, decoder.getState());
		run(3000);
		assertEquals("the position updates end with the screen", java.time.Duration.ZERO,
				shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void closeWithoutAMainPageStillStops() {
		startVideo();
		// With no main page set, close must still hide the layout and reset the player.
		layout.setMainWebView(null);
		control("apps://close");
		assertEquals(View.GONE, layout.getVisibility());
		assertEquals(State.IDLE, decoder.getState());
	}

	@Test
	public void texturePlayerBuiltWithItsPlayerTakesTheSurface() {
		// The surface listener is given through setSurface; once a texture becomes available, it
		// must receive a non-null Surface.
		kr.co.renbedor.android.ytnworld.qplayer.qTexturePlayer view =
				new kr.co.renbedor.android.ytnworld.qplayer.qTexturePlayer(main, new android.media.MediaPlayer());
		android.view.Surface[] given = new android.view.Surface[1];
		view.setSurface(surface -> given[0] = surface);
		view.onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 16, 9);
		assertTrue(given[0] != null);
	}
}
