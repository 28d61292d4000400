/*
 * Finds an identifier for the device off the main thread, then starts the offer load and a profile
 * request. It prefers the advertising ID and its limit-tracking flag. If that lookup throws, it
 * marks tracking as limited and falls back to the telephony device ID, then to ANDROID_ID. Results
 * are written to static fields on OffersActivity.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.privinex.sdk.rest.AdscendSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class AdIdLoadTask extends AsyncTask<Void, Void, String> {
    final OffersActivity activity;

    AdIdLoadTask(OffersActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
            OffersActivity.adId = idInfo.getId();
            OffersActivity.limitAdTracking =  idInfo.isLimitAdTrackingEnabled() ? "1" : "0";

        } catch (Exception e) {
            Log.d(activity.logTag, "Could not retrieve Google Services AdID");
            // Tracking is treated as limited whenever the advertising ID is unavailable, so a
            // fallback ID is always paired with flag 1.
            OffersActivity.limitAdTracking = "1";

            final TelephonyManager tm = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String deviceId = null;
            try {
                deviceId = tm.getDeviceId();
            } catch (SecurityException refused) {
                // Without READ_PHONE_STATE, and on API 29+, the device ID is refused: ANDROID_ID below.
            }

            if (deviceId != null) {
                OffersActivity.adId = deviceId;
            } else {
                OffersActivity.adId = android.provider.Settings.Secure.getString(activity.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }
        }

        return OffersActivity.adId;
    }

    @Override
    protected void onPostExecute(String adid) {
        // onPostExecute runs on the main thread after doInBackground, so loadOffers starts only
        // once adId is set.
        activity.loadOffers();
        AdscendSdk.getInstance().getProfile(AdscendSdk.publisherId, AdscendSdk.appId, new ProfileCallback(this));
    }
}
