/*
 * Decides whether the device has a usable connection. isOnline asks ConnectivityManager for the
 * active network and accepts it only when it exists, is connected and passes isSupportedNetwork.
 * That check looks at the network's type and, for mobile data, its subtype.
 */
package com.symedex.mylockscreen.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active default network, a case isOnline handles.
        return cm.getActiveNetworkInfo();
    }

    // Wi-Fi is always accepted; mobile data only on the listed faster subtypes.
    private static boolean isSupportedNetwork(int networkType, int subType) {
        // Starts false, so types other than mobile and Wi-Fi, such as Ethernet, are rejected, as
        // is any mobile subtype not listed below.
        boolean supported = false;

        switch (networkType) {
            case ConnectivityManager.TYPE_MOBILE:
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        supported = true;
                        break;
                    // These older subtypes are named only to show they are rejected; they leave
                    // supported false just as the default would.
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                        break;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                supported = true;
                break;
        }

        return supported;
    }

    public static boolean isOnline(Context context) {
        NetworkInfo netInfo = NetworkUtils.getActiveNetworkInfo(context);

        // Short-circuit order matters: the null check must run before any NetworkInfo method is
        // called.
        return netInfo != null && netInfo.isConnected()
                && isSupportedNetwork(netInfo.getType(), netInfo.getSubtype());
    }
}
