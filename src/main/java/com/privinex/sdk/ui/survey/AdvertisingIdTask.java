/*
 * Resolves an identifier for the device off the main thread and then asks the owning
 * SurveyListFragment to load surveys. doInBackground hands off to fetchAdvertisingId, which tries
 * the Google Play services advertising ID, then the telephony device ID, then Settings.Secure
 * ANDROID_ID, and stores the result in the fragment's advertisingId field. onPostExecute runs on
 * the UI thread and calls onIdLoaded, which starts loadSurveys. loadSurveys reads that field, so
 * it must be written first, and AsyncTask's ordering of the two callbacks provides this.
 */
package com.privinex.sdk.ui.survey;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

// GET GOOGLE SERVICES ADVERTISING ID
class AdvertisingIdTask extends AsyncTask<Void, Void, String> {
    final SurveyListFragment listFragment;

    @Override
    protected String doInBackground(Void... params) {
        return fetchAdvertisingId(params);
    }

    // load surveys once we have ID
    @Override
    protected void onPostExecute(String advertisingId) {
        onIdLoaded(advertisingId);
    }

    AdvertisingIdTask(SurveyListFragment listFragment) {
        this.listFragment = listFragment;
    }

    protected String fetchAdvertisingId(Void... params) {
        try { // use google services id (device based)
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(listFragment.getContext());
            listFragment.advertisingId = adInfo.getId();
        } catch (Exception e) { // fallback to imei or other
            Log.d(listFragment.tag, "Could not retrieve Google Services AdID");
            TelephonyManager telephonyManager = (TelephonyManager) listFragment.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // This stays null when the permission is refused, which sends control to the
            // ANDROID_ID branch below.
            String deviceId = null;
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException refused) { // no READ_PHONE_STATE, or API 29+
            }

            if (deviceId != null) {
                listFragment.advertisingId = deviceId;
            } else {
                listFragment.advertisingId = Settings.Secure.getString(listFragment.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        }

        // This returns the value just stored. onPostExecute receives it, but onIdLoaded ignores it
        // and relies on the fragment field.
        return listFragment.advertisingId;
    }

    protected void onIdLoaded(String advertisingId) {
        listFragment.loadSurveys();
    }
}
