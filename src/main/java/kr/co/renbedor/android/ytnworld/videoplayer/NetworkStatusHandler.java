/*
 * Listens for connectivity-change broadcasts and reports each connect or disconnect to a listener,
 * with the network type name. The first broadcast after each register is dropped. register must
 * come before unregister, because unregister uses the context that register stored.
 */
package kr.co.renbedor.android.ytnworld.videoplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

public class NetworkStatusHandler extends BroadcastReceiver {
	public interface Listener {
		void onConnect(String name);
		void onDisconnect(String name);
	}

	private Listener listener = null;
	private Context context = null;
	/**
	 * CONNECTIVITY_ACTION is sticky, so registering delivers the current state at once; this flag
	 * drops that first delivery so only later changes are reported.
	 */
	private boolean isFirst = true;
	private boolean isRegistered = false;

	public NetworkStatusHandler(Listener listener) {
		this.listener = listener;
	}

	public void register(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.context = context;
		// Reset on each register so a re-registration also skips its initial sticky broadcast.
		this.isFirst = true;
		this.isRegistered = true;
		context.registerReceiver(this, intentFilter);
	}

	public void unregister()
	{
		// The flag is cleared before the call, so it reads false even if unregisterReceiver
		// throws, for example when the receiver was never registered.
		this.isRegistered = false;
		context.unregisterReceiver(this);
	}

	public boolean isRegistered()
	{
		return this.isRegistered;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (isFirst) {
				// skip first
				isFirst = false;
			} else {
				if (intent != null && intent.getAction() != null && listener != null) {
					if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						Bundle extras = intent.getExtras();
						if (extras != null) {
							NetworkInfo info = (NetworkInfo) extras.getParcelable(ConnectivityManager.EXTRA_NETWORK_INFO);
							if (info != null) {
								// Only CONNECTED and DISCONNECTED reach the listener; other states
								// such as CONNECTING are only logged. The name is the type name,
								// such as "WIFI" or "MOBILE".
								if (info.getState() == NetworkInfo.State.CONNECTED) {
									listener.onConnect(info.getTypeName());
								} else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
									listener.onDisconnect(info.getTypeName());
								}
								Log.d("ytn", info.toString());
							}
						}
					}
				}
			}
		} catch (Exception e) {

		}
	}
}
