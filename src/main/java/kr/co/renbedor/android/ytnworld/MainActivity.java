package kr.co.renbedor.android.ytnworld;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import java.util.HashMap;

import kr.co.renbedor.android.classes.TConnectMgr;
import kr.co.renbedor.android.ytnworld.qplayer.qPlayerLayout;
import kr.co.renbedor.android.ytnworld.qplayer.qPlayerWebViewClient;
import kr.co.renbedor.android.ytnworld.qplayer.qWebView;
import kr.co.renbedor.android.ytnworld.ui.ForeignNewsWriteActivity;
import kr.co.renbedor.android.ytnworld.xmlParser.InitRequestor;

//--------------------------------------------------------------------------
//			: 메인 화면 클래스 (포털 웹 페이지 + 인라인 플레이어)
public class MainActivity extends BaseActivity {
	/**
	 * Only this request code clears isPlaying in onActivityResult; results for any other request
	 * leave the flag as it is.
	 */
	private static final int REQ_CODE_MEDIA_PLAYER = 301;

	/**
	 * Set while MediaPlayerActivity runs, so a second mediaPlayer link is ignored.
	 */
	public static boolean isPlaying = false;

	private qWebView mMainWeb;
	private qPlayerLayout mPlayerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mMainWeb = (qWebView) findViewById(R.id.main_web);
		mPlayerLayout = (qPlayerLayout) findViewById(R.id.player_layout);

		// The player drives the page through javascript: URLs.
		mMainWeb.getSettings().setJavaScriptEnabled(true);

		qPlayerWebViewClient webViewClient = new qPlayerWebViewClient();
		webViewClient.setActivity(this);
		webViewClient.setOnAppsLoadingListener(new qPlayerWebViewClient.OnUrlLoadingListener() {
			@Override
			public void OnUrlLoading(WebView view, String url) {
				onAppsLink(Uri.parse(url));
			}

			@Override
			public void OnPageFinished(WebView view) {
			}
		});
		mMainWeb.setWebViewClient(webViewClient);
		// Every scroll of the page is handed to the player layout, which is how a player attached
		// to the page follows it.
		mMainWeb.setOnScrollListener(new qWebView.OnScrollListener() {
			@Override
			public void OnScrollChanged(int l, int t, int oldl, int oldt) {
				mPlayerLayout.setWebScroll(l, t, oldl, oldt);
			}
		});
		// The layout needs the page so that player links can run script in it, load URLs into it,
		// and hide or show it.
		mPlayerLayout.setMainWebView(mMainWeb);

		// TextUtils.isEmpty treats both a missing extra (null) and an empty string as absent, so
		// either falls back to MAIN_URL.
		String url = getIntent().getStringExtra("goFinishWrite");
		mMainWeb.loadUrl(TextUtils.isEmpty(url) ? TConnectMgr.MAIN_URL : url);

		new InitTask().execute();
	}

	// apps://HOST?... 링크 처리
	private void onAppsLink(Uri uri) {
		String host = uri.getHost();

		if ("setPlayerProperty".equals(host)) {
			mPlayerLayout.setPlayerProperty(uri.getQueryParameter("q"));
			// A property that arrives before any video leaves the player hidden; only a player
			// already showing gets setPlayerPropertyChange.
			if (mPlayerLayout.isShow()) {
				mPlayerLayout.setPlayerPropertyChange();
			}
		} else if ("setPlayerVideo".equals(host)) {
			mPlayerLayout.setPlayerVideo(uri.getQueryParameter("q"));
		} else if ("foreignNewsWrite".equals(host)) {
			Intent intent = new Intent(this, ForeignNewsWriteActivity.class);
			// A key missing from the link becomes a null extra, because getQueryParameter returns
			// null for it.
			for (String key : new String[] {"mUserID", "mUserName", "mUserMail", "mUserNation"}) {
				intent.putExtra(key, uri.getQueryParameter(key));
			}
			startActivity(intent);
		} else if ("mediaPlayer".equals(host) && !isPlaying) {
			Intent intent = new Intent(this, MediaPlayerActivity.class);
			// retryCnt has to be a decimal number: Integer.parseInt throws on null or on text, and
			// that happens before isPlaying is set.
			intent.putExtra("retryCnt", Integer.parseInt(uri.getQueryParameter("retryCnt")));
			for (String key : new String[] {"url", "scd", "ncat", "nid", "live"}) {
				intent.putExtra(key, uri.getQueryParameter(key));
			}
			// The flag is set before the activity starts, so a second link that arrives while the
			// player screen is coming up is dropped.
			isPlaying = true;
			startActivityForResult(intent, REQ_CODE_MEDIA_PLAYER);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result code, including the cancel sent when the user presses Back, clears the flag
		// so that the next mediaPlayer link works.
		if (requestCode == REQ_CODE_MEDIA_PLAYER) {
			isPlaying = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mPlayerLayout.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPlayerLayout.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlayerLayout.onDestroy();
	}

	//--------------------------------------------------------------------------
	//			: 초기 정보 요청 (job code 1001)
	private class InitTask extends AsyncTask<Void, Void, InitRequestor> {
		@Override
		protected InitRequestor doInBackground(Void... params) {
			// Runs off the main thread. Job code 1001 asks WorldApp for the gateway URL of the
			// init answer, and send() does the network work.
			InitRequestor requestor = new InitRequestor(WorldApp.instance.getInfoURL(1001));
			requestor.send();
			return requestor;
		}

		@Override
		protected void onPostExecute(InitRequestor result) {
			// On failure the dialog can't be cancelled; its only way out is the button, whose
			// listener comes from Utils.getExitHandler.
			if (!result.isSuccess()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setMessage(result.getExceptMsg());
				builder.setCancelable(false);
				builder.setPositiveButton("확인", Utils.getExitHandler());
				builder.show();
				return;
			}

			HashMap<String, String> urlMap = result.getUrlMap();
			// A non-empty Alert_subject turns the answer into a notice. Alert_content is HTML
			// reduced to text, and Alert_button labels a button with a null listener, so the
			// button only dismisses the notice.
			String subject = urlMap.get("Alert_subject");
			if (!TextUtils.isEmpty(subject)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setTitle(subject);
				builder.setMessage(Utils.HtmlToString(urlMap.get("Alert_content")));
				builder.setPositiveButton(urlMap.get("Alert_button"), null);
				builder.show();
			}
		}
	}
}
