/*
 * Connects a WebView's navigation to the hosting app by routing each link by scheme: the app's own
 * scheme goes to a listener, intent: URIs start an activity, smsaction: links open an SMS composer
 * with a prefilled body, and anything else is loaded back into the same WebView. It also tracks
 * whether the current page has finished loading. setActivity must be called before intent or SMS
 * links can launch anything.
 */
package kr.co.renbedor.android.ytnworld.qplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class qPlayerWebViewClient extends WebViewClient {
	/**
	 * Static, so setAppScheme on any instance changes the scheme for every instance.
	 */
	private static String		APP_SCHEME = "apps";


	public interface OnUrlLoadingListener {
		public abstract void OnUrlLoading(WebView view, String url);
		public abstract void OnPageFinished(WebView view);
	}

	private Activity m_activity;
	private OnUrlLoadingListener m_onAppsLoadingListener = null;
	/**
	 * False from onPageStarted until onPageFinished, then true.
	 */
	private boolean m_bLoadFinish;

	public boolean getLoadFinish()
	{
		return m_bLoadFinish;
	}

	public void setActivity(Activity activity)
	{
		m_activity = activity;
	}

	public void setAppScheme(String scheme)
	{
		APP_SCHEME = scheme;
	}

	public void setOnAppsLoadingListener(OnUrlLoadingListener listener)
	{
		m_onAppsLoadingListener = listener;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		m_bLoadFinish = false;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);

		// The listener runs before the flag is set, so getLoadFinish still reports false during
		// this callback.
		if (m_onAppsLoadingListener != null) {
			m_onAppsLoadingListener.OnPageFinished(view);
		}

		m_bLoadFinish = true;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning true on every path means the WebView never loads a URL by itself; plain links
		// are reloaded explicitly in the last branch. A URL without a scheme makes getScheme()
		// null, the exception is swallowed below, and nothing loads.
		try {
			Uri uri = Uri.parse(url);
			// The app scheme is checked first, so if it were set to "intent" the intent branch
			// would never be reached.
			if (uri.getScheme().equals(APP_SCHEME)) {
				if (m_onAppsLoadingListener != null) {
					m_onAppsLoadingListener.OnUrlLoading(view, url);
				}
			} else if (uri.getScheme().equals("intent")) {
				try {
					Intent	intent;
					intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					// The BROWSABLE category, plus the cleared component and selector, make the
					// intent resolve only through matching intent filters rather than naming a
					// target directly.
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					// A null activity or no matching app throws here, and the empty catch drops
					// it.
					m_activity.startActivity(intent);
				} catch (Exception e) {

				}
			} else if (url.startsWith("smsaction:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				String smsBody = "";
				try {
					// The "--" replacement runs on the still-encoded text before decoding; for
					// example "smsaction:Hi--there%21" gives "Hi\nthere%21" and then "Hi\nthere!".
					// URLDecoder also turns '+' into a space.
					smsBody = URLDecoder.decode(uri.getEncodedSchemeSpecificPart().replaceAll("--", "\n"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				intent.putExtra("sms_body", smsBody);
				intent.setType("vnd.android-dir/mms-sms");
				m_activity.startActivity(intent);
            } else {
                view.loadUrl(url);
            }
		} catch (Exception e) {

		}

		return true;
	}

}
