/*
 * Listens for connectivity broadcasts and turns them into messages on the owning download
 * service's handler. A connection to a known type is sent after a one second delay, while a loss
 * is queued at the front. The flag set in the constructor makes the receiver skip the first
 * broadcast that carries network info.
 */
package com.sponsorpay.publisher.cache.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import com.sponsorpay.logging.SdkLogger;

final class NetworkChangeReceiver extends BroadcastReceiver {
	final CacheVideoDownloadService owner;
	private boolean ignoreInitialBroadcast;

	NetworkChangeReceiver(final CacheVideoDownloadService owner) {
		ignoreInitialBroadcast = true;
		this.owner = owner;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent.getExtras() != null) {
			final NetworkInfo networkInfo = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);

			if (networkInfo != null) {
				/*
				 * The first broadcast received after registration is ignored.
				 */
				if (ignoreInitialBroadcast) {
					ignoreInitialBroadcast = false;
				} else if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					// A null type means no message is sent, even though the network reports
					// CONNECTED.
					final CacheSettings.ConnectionType connType = owner.getConnectionType();

					if (connType != null) {
						// 1310: connection changed message, delivered after a 1 second delay
						owner.handler.removeMessages(1310);

						SdkLogger.log("SPCacheVideoDownloadService", "Network connection changed to "
								+ connType.name());

						final Message msg = owner.handler.obtainMessage(1310,
								connType);

						owner.handler.sendMessageDelayed(msg, 1000L);
					}
				} else {
					SdkLogger.log("SPCacheVideoDownloadService", "Connectivity lost");

					// 1300: connectivity lost message, handled before anything else queued
					if (!owner.handler.hasMessages(1300)) {
						final Message msg = owner.handler.obtainMessage(1300);

						owner.handler.sendMessageAtFrontOfQueue(msg);
					}
				}
			}
		}
	}
}
