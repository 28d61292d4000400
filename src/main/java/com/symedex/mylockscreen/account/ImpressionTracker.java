/*
 * Reports what happened to each lock-screen ad (clicked, unlocked or canceled) to the server
 * through ImpressionService. Impressions that fail on the network are kept as a JSON list in a
 * string preference and resent on the next report. Each report first resends that list, then
 * builds a new AdImpression with formatted timestamps and an MD5 access key. The key is made from
 * the package name, a signing-certificate hash and the API client id. Success and data-error
 * callbacks drop an impression from the stored list, while network errors add it. Clicks and
 * unlocks also bump a counter and a timestamp preference and post a ClearEvent.
 */
package com.symedex.mylockscreen.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.helpers.ViewUtils;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.di.network.ApiCallback;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.LongPref;
import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.lockscreen.ads.AdType;
import com.symedex.mylockscreen.lockscreen.ads.AdTypeMapper;
import com.symedex.mylockscreen.net.model.AdImpression;
import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.responses.misc.EmptyResponse;
import com.symedex.mylockscreen.events.BooleanEvent;
import com.symedex.mylockscreen.events.ClearEvent;
import com.symedex.mylockscreen.events.ToggleEvent;
import com.symedex.mylockscreen.services.impression.ImpressionService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit.RetrofitError;

public class ImpressionTracker {

    private final static String TAG = ImpressionTracker.class.getSimpleName();

    /**
     * These package-private fields are set by the injector that the constructor triggers.
     * apiClient feeds the access key, settings is the first argument of postImpression, and
     * storage holds the JSON list of pending impressions.
     */
    IntPref apiClient;
    StringPref settings;
    Gson gson;
    StringPref storage;
    IntPref counterStore;
    LongPref timeStore;
    ImpressionService eventTracker;

    private final Context context;

    /**
     * Formats both displayedAt and completedAt with a 24-hour pattern, so afternoon hours appear
     * as 12 to 23.
     */
    private final SimpleDateFormat dateFormat;

    public ImpressionTracker(Context context) {
        this.context = context;
        // Injection runs inside the constructor, before any method can read the preference fields,
        // so no report may be made by code running earlier in construction.
        MyLockscreenApplication.from(context).getAppServices().inject(this);
        // The fixed locale keeps digits and separators independent of the device locale; the
        // formatter still uses the device's default time zone.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);
    }

    // MD5 hex of the reversed "package#signature#client" string followed by the display time;
    // falls back to the unhashed string if MD5 is unavailable.
    private String generateAccessKey(String timeFormat) {
        String app_name = "com.symedex.mylockscreen";
        String app_signature = getAppSignature();
        // Concatenating with an empty string turns the int preference into its decimal text, e.g.
        // 42 becomes "42".
        String api_client_id = apiClient.getValue() + "";
        String access_key = app_name + "#" + app_signature + "#" + api_client_id;
        Log.d(TAG, "generateAccessKey: " + access_key);
        // Worked example: "a#b#42" reversed gives "24#b#a"; the formatted display time is then
        // appended unreversed.
        String reverse_string = new StringBuilder(access_key).reverse().toString();
        Log.d(TAG, "generateAccessKey: " + reverse_string);
        reverse_string += timeFormat;
        Log.d(TAG, "generateAccessKey: " + reverse_string);
        String md5 = reverse_string;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Only reverse_string.length() bytes of the default-charset encoding are hashed; for
            // ASCII text that is every byte.
            digest.update(reverse_string.getBytes(), 0, reverse_string.length());
            java.lang.StringBuilder sb = new java.lang.StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff maps a negative byte into 0 to 255, e.g. byte -1 gives "ff"
                // instead of "ffffffff".
                String hex = Integer.toHexString(b & 0xff);
                // Pads single-digit values so each byte gives exactly two characters, e.g. 0x0a
                // gives "0a"; the 16-byte digest therefore yields 32 hex characters.
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                sb.append(hex);
            }
            md5 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Posts one impression asynchronously; the callback, not this method, decides whether it stays
     * in the stored retry list.
     */
    private void sendImpression(final AdImpression impression) {
        Log.d(TAG, "makeImpressionCall: " + impression);
        // settings.getValue() is read at send time, so a resend uses the value current then rather
        // than the one present when the impression was made.
        eventTracker.postImpression(settings.getValue(),
                impression.adFormatId,
                impression.displayedAt,
                impression.completedAt,
                impression.result,
                impression.accessKey,
                new ApiCallback<EmptyResponse>() {
                    // The callbacks match this object against a list reloaded from JSON with
                    // contains and remove, so they rely on AdImpression.equals to find the
                    // deserialized copy.
                    AdImpression pendingImpression = impression;

                    @Override
                    protected void onSuccess(EmptyResponse instance, String message) {
                        // Reloads storage instead of keeping a list, since other sends may have
                        // rewritten it while this request was in flight.
                        List<AdImpression> impressions = loadImpressions();
                        if (impressions != null && impressions.contains(pendingImpression)) {
                            impressions.remove(pendingImpression);
                            saveImpressions(impressions);
                        }
                    }

                    @Override
                    protected void onDataError(ErrorType error, BaseResponse<EmptyResponse> response) {
                        // A token error leaves the stored list untouched and posts
                        // BooleanEvent(true) on the default EventBus. Any other data error drops
                        // the impression, so it is not retried.
                        if (response.errors != null && response.errors.tokenError != null) {
                            de.greenrobot.event.EventBus.getDefault().post(new BooleanEvent(true));
                        } else {
                            List<AdImpression> impressions = loadImpressions();
                            if (impressions != null && impressions.contains(pendingImpression)) {
                                impressions.remove(pendingImpression);
                                saveImpressions(impressions);
                            }
                        }
                    }

                    @Override
                    protected void onNetworkError(ErrorType error, RetrofitError e) {
                        // Keep the impression so it is sent again later
                        List<AdImpression> impressions = loadImpressions();
                        // The contains check prevents a duplicate entry when an impression that is
                        // already stored fails again during a resend.
                        if (impressions != null && !impressions.contains(pendingImpression)) {
                            impressions.add(impression);
                            saveImpressions(impressions);
                        }
                    }
                }
        );
    }

    /**
     * Builds and sends one impression for the given outcome; displayedAt is epoch milliseconds,
     * and completedAt is taken as the current time.
     */
    private void recordImpression(String result, AdType adType, long displayedAt) {
        // Resend impressions stored after earlier network errors
        if (storage.contains()) {
            // Resent entries are not removed here; they stay stored until their own success or
            // data-error callback removes them.
            List<AdImpression> impressions = loadImpressions();
            if (impressions != null) {
                for (AdImpression impression : impressions) {
                    sendImpression(impression);
                }
            }
        }

        AdImpression impression = new AdImpression();
        impression.adFormatId = AdTypeMapper.toId(adType);
        impression.result = result;
        impression.displayedAt = dateFormat.format(new Date(displayedAt));
        impression.completedAt = dateFormat.format(new Date());

        // The key uses the same formatted displayedAt string that is sent with the impression.
        impression.accessKey = generateAccessKey(impression.displayedAt);
        sendImpression(impression);
    }

    /**
     * Replaces the whole stored list with its JSON form; an empty list is written as "[]".
     */
    private void saveImpressions(List<AdImpression> impressions) {
        String json = gson.toJson(impressions);
        storage.setValue(json);
    }

    /**
     * Counts a finished ad: adds one to the stored counter, records the current time in
     * milliseconds and posts ClearEvent. Only clicks and unlocks call it.
     */
    private void incrementCounters() {
        counterStore.setValue(counterStore.getValue() + 1);
        timeStore.setValue(System.currentTimeMillis());
        de.greenrobot.event.EventBus.getDefault().post(new ClearEvent());
    }

    private List<AdImpression> loadImpressions() {
        Type listType = new TypeToken<List<AdImpression>>() {
        }.getType();
        List<AdImpression> impressions = gson.fromJson(storage.getValue(), listType);
        // Nothing stored yet reads as an empty list, so the first impression kept is not lost.
        return impressions != null ? impressions : new ArrayList<AdImpression>();
    }

    /**
     * Returns the Base64 text of a SHA-1 digest of the app's signing certificate; with several
     * signatures the loop keeps only the last one's hash.
     */
    public String getAppSignature() {
        String key = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, which ends the output with a newline; the trim on
                // return strips it.
                key = new String(Base64.encode(md.digest(), 0));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return key.trim();
    }

    public void sendClick(AdType adType, long displayedAt) {
        ViewUtils.logMessage(context, "sendClick: " + adType);
        recordImpression("clicked", adType, displayedAt);
        incrementCounters();
    }

    public void sendUnlock(AdType adType, long displayedAt) {
        ViewUtils.logMessage(context, "sendUnlock: " + adType);
        recordImpression("unlocked", adType, displayedAt);
        incrementCounters();
    }

    public void sendCanceled(AdType adType, long displayedAt) {
        ViewUtils.logMessage(context, "sendCanceled: " + adType);
        if (adType == AdType.PERMODO_BANNER) {
            de.greenrobot.event.EventBus.getDefault().post(new ToggleEvent(false));
        }

        // Cancels are reported, but unlike clicks and unlocks they never increment the counters.
        recordImpression("canceled", adType, displayedAt);
    }
}
