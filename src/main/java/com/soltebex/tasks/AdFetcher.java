/*
 * Downloads the app's dispatcher configuration on a background thread and reports the result to a
 * listener. fetch stores the listener, then either fails at once on a missing app id or context,
 * or starts a thread that runs run. run sends the request and calls notifySuccess or
 * notifyFailure; each reports once and then clears the listener and context.
 */
package com.soltebex.tasks;

import android.content.Context;

import com.soltebex.dispatcher.DispatcherConfig;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.util.HttpClient;
import com.soltebex.util.HttpResponse;
import com.soltebex.sdk.util.Logger;

import java.util.HashMap;

public class AdFetcher implements Runnable {

    private FetchListener listener;
    private String appId;
    private String expires;
    private Context context;
    /**
     * Set when fetch starts with a non-null listener; together with the cleared listener it marks
     * the fetch as finished.
     */
    private boolean pending = false;

    public interface FetchListener {
        void onSuccess(HttpResponse httpResponse, String appId);

        void onFailure(Exception e);
    }

    public AdFetcher(Context context, String appId, String expires) {
        this.appId = appId;
        this.expires = expires;
        this.context = context;
    }

    private void notifySuccess(HttpResponse httpResponse) {
        if (listener != null) {
            listener.onSuccess(httpResponse, appId);
        } else {
            Logger.debug("MAdvertiseFetcherTAG", "Interrupted app id: " + appId + " , Result: Success.");
        }
        clear();
    }

    private void notifyFailure(Exception exception) {
        if (listener != null) {
            listener.onFailure(exception);
        } else {
            Logger.debug("MAdvertiseFetcherTAG", "Interrupted app id: " + appId + " , Result: Failure.");
        }
        clear();
    }

    /**
     * Calling this while a request is running detaches the listener, so the result is only logged.
     */
    public void clear() {
        this.listener = null;
        this.context = null;
    }

    public void fetch(FetchListener listener) {
        this.listener = listener;

        // A null listener makes fetch do nothing, and pending stays false.
        if (this.listener != null) {
            this.pending = true;

            if (appId == null || appId.isEmpty() || context == null) {
                notifyFailure(new Exception("App id and init context should not be null or empty."));
            } else {
                Thread thread = new Thread(this);
                thread.start();
            }
        }
    }

    public boolean isFinished() {
        // True only after a fetch was started and its listener was then cleared, either by
        // delivering the result or by clear.
        return listener == null && pending;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> httpHeaders = new HashMap<String, String>();
            httpHeaders.put("Expires", expires);

            String advertisingId = DeviceUtils.getAdvertisingId(context);
            Logger.debug("MAdvertiseFetcherTAG", "Advertising id: " + advertisingId);

            httpHeaders.put("android-id", advertisingId);

            HttpResponse response = HttpClient.get(DispatcherConfig.UrlBuilder.buildUrl(appId), httpHeaders);
            // A response counts as success only when its body is non-empty, the status is 200 and
            // the body parses as JSON; otherwise the status code is reported as a failure.
            if (response.getBody() != null && !response.getBody().equals("") && response.getStatusCode() == 200 && DeviceUtils.isValidJson(response.getBody())) {
                notifySuccess(response);
            } else {
                notifyFailure(new Exception("Failed with status code: " + response.getStatusCode()));
            }
        } catch (Exception e) {
            notifyFailure(e);
        }
    }
}
