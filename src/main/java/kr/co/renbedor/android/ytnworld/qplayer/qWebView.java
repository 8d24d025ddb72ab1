/*
 * A WebView that reports each scroll change to one optional listener, passing the new and old
 * horizontal and vertical scroll offsets.
 */
package kr.co.renbedor.android.ytnworld.qplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class qWebView extends WebView {
	public interface OnScrollListener {
		public abstract void OnScrollChanged(int l, int t, int oldl, int oldt);
	}

	/**
	 * Holds the scroll listener; while it is null, scroll changes only reach WebView's own
	 * handling.
	 */
	private OnScrollListener m_onAppsLoadingListener = null;

	public qWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener)
	{
		m_onAppsLoadingListener = listener;
	}

	@Override
	public void onScrollChanged(int l,int t, int oldl, int oldt)
    {
		// The base handling runs before the listener, so the view's scroll state is already
		// updated when the listener reads it.
		super.onScrollChanged(l, t, oldl, oldt);

		if (m_onAppsLoadingListener != null) {
			m_onAppsLoadingListener.OnScrollChanged(l, t, oldl, oldt);
		}
	}
}
