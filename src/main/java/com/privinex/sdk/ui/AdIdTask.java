/*
 * Resolves a device identifier off the main thread and then asks the REST client for a video offer
 * with it. doInBackground tries the Google Play advertising ID first. If that throws, it tries the
 * telephony device ID, and if that is null or refused, it reads the secure Android ID from the
 * settings provider. onPostExecute runs on the UI thread with whichever value was found. It passes
 * this task to AvailabilityCallback, which reaches the activity through it.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.privinex.sdk.rest.callback.RestClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;

class AdIdTask extends AsyncTask<Void, Void, String> {

    /**
     * Owning activity, which supplies the application context and log tag; AvailabilityCallback
     * also reads it back through this field.
     */
    final RewardedVideoActivity activity;

    AdIdTask(RewardedVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        String adId;

        try {
            Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
            adId = adInfo.getId();
            Log.d(activity.tag, "Retrieved Google Play ID");
        } catch (Exception e) {
            Log.d(activity.tag, "Could not retrieve Google Services AdID");
            // Any exception from the Play services lookup lands here, so the fallback chain covers
            // every kind of failure, not only a missing services library.
            TelephonyManager manager = (TelephonyManager) activity.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String telephonyId = null;
            try {
                telephonyId = manager.getDeviceId();
            } catch (SecurityException refused) {
                Log.d(activity.tag, "Telephony ID refused");
            }

            // When no telephony id is returned or it is refused, Secure.ANDROID_ID is used instead,
            // so the result comes from the settings provider in that case.
            if (telephonyId != null) {
                Log.d(activity.tag, "Retrieved telephonyManager ID");
                adId = telephonyId;
            } else {
                Log.d(activity.tag, "Retrieved Secure.ANDROID_ID");
                adId = Settings.Secure.getString(
                        activity.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        }

        return adId;
    }

    @Override
    protected void onPostExecute(String adId)
    {
        // Request the video offer for this id
        RestClient.getInstance().fetchVideoOffer(
                activity.getApplicationContext(),
                adId,
                new AvailabilityCallback(this));
    }
}
