package kr.co.renbedor.android.ytnworld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kr.co.renbedor.android.classes.TConnectMgr;
import kr.co.renbedor.android.ytnworld.qplayer.qPlayerLayout;
import kr.co.renbedor.android.ytnworld.ui.ForeignNewsWriteActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private File standIn;

	@Before
	public void setUp() throws Exception {
		standIn = StandIn.start();
		StandIn.setAlert(standIn, "", "");
		// The init request runs where execute() is called, so its answer is in when the screen is up.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// isPlaying is static and outlives each activity. Without this reset, a test that left the
		// player open would make the next test ignore mediaPlayer links.
		MainActivity.isPlaying = false;
	}

	private MainActivity start(Intent intent) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Idling after setup lets any dialog from the init answer be shown before the test checks
		// for it.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static void openLink(Activity activity, String url) {
		WebView web = (WebView) activity.findViewById(R.id.main_web);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsPortalAndDispatchesAppLinks() {
		MainActivity main = start(null);
		WebView web = (WebView) main.findViewById(R.id.main_web);
		assertEquals(TConnectMgr.MAIN_URL, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertNull("no notice without an alert", ShadowAlertDialog.getLatestAlertDialog());

		// getQueryParameter decodes %40 to @.
		openLink(main, "apps://foreignNewsWrite?mUserID=u1&mUserName=Kim&mUserMail=kim%40mail.example&mUserNation=JP");
		Intent write = shadowOf(main).getNextStartedActivity();
		assertEquals(ForeignNewsWriteActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("u1", write.getStringExtra("mUserID"));
		assertEquals("Kim", write.getStringExtra("mUserName"));
		assertEquals("kim@mail.example", write.getStringExtra("mUserMail"));
		assertEquals("JP", write.getStringExtra("mUserNation"));

		// The url parameter is percent-encoded and arrives decoded; retryCnt arrives as an int
		// extra.
		openLink(main, "apps://mediaPlayer?url=http%3A%2F%2Fmedia.example%2Fa.mp4&retryCnt=2&scd=s&ncat=c&nid=n&live=N");
		Intent player = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("http://media.example/a.mp4", player.getStringExtra("url"));
		assertEquals(2, player.getIntExtra("retryCnt", -1));
		assertEquals("N", player.getStringExtra("live"));
		assertTrue(MainActivity.isPlaying);

		// Even with empty fields this link is ignored, because isPlaying is still true from the
		// first link.
		openLink(main, "apps://mediaPlayer?url=x&retryCnt=0&scd=&ncat=&nid=&live=");
		assertNull("a second player link waits for the first", shadowOf(main).getNextStartedActivity());

		// Returning a result for the started player intent clears the flag.
		shadowOf(main).receiveResult(player, Activity.RESULT_OK, null);
		assertFalse(MainActivity.isPlaying);

		qPlayerLayout layout = (qPlayerLayout) main.findViewById(R.id.player_layout);
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource("http://media.example/v.mp4"),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 100));
		// A media entry for the URL is registered first so that the player can prepare. The
		// property link alone leaves the layout hidden, and the video link then shows it.
		openLink(main, "apps://setPlayerProperty?q=" + android.net.Uri.encode("{\"default\":{\"position\":{\"x\":\"0\",\"y\":\"0\",\"w\":\"1.0\",\"h\":\"0\"}}}"));
		assertFalse(layout.isShow());
		openLink(main, "apps://setPlayerVideo?q=" + android.net.Uri.encode("{\"playlist\":[{\"src\":\"http://media.example/v.mp4\",\"controlurl\":\"http://media.example/ctrl.html\"}]}"));
		assertTrue("the inline player shows", layout.isShow());
	}

	@Test
	public void goFinishWriteOpensThatPage() {
		Intent intent = new Intent().putExtra("goFinishWrite", "https://m.news-portal.example/reporter/index.php");
		MainActivity main = start(intent);
		assertEquals("https://m.news-portal.example/reporter/index.php",
				shadowOf((WebView) main.findViewById(R.id.main_web)).getLastLoadedUrl());
	}

	@Test
	public void alertFromInitAnswerShowsAsNotice() throws Exception {
		// The content carries HTML bold tags, and the notice must show them removed. The button
		// label comes from the answer's Alert_button and is expected to read OK.
		StandIn.setAlert(standIn, "점검 안내", "오늘 <b>밤</b> 점검합니다");
		start(null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(notice);
		assertEquals("점검 안내", shadowOf(notice).getTitle().toString());
		assertEquals("오늘 밤 점검합니다", shadowOf(notice).getMessage().toString());
		assertEquals("OK", notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void failedInitRequestShowsExitDialog() throws Exception {
		StandIn.unreachable();
		start(null);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(error);
		// The exit dialog's text must contain the init URL with JC=1001, and the dialog must not
		// be cancelable.
		assertTrue(shadowOf(error).getMessage().toString().contains("url : https://gateway.example/smart/ip/?JC=1001"));
		assertFalse(shadowOf(error).isCancelable());
		assertNotNull(error.getButton(DialogInterface.BUTTON_POSITIVE));
	}
}
