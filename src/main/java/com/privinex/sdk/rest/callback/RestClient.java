/*
 * A lazily created shared client that holds static request settings. Each public call builds a
 * task, runs it on a new thread and gives it a Handler on the main looper, so callbacks run on the
 * main thread. The static publisher, app, channel and sub IDs are read when the offer URL is
 * built, so they must be set before fetchVideoOffer is called.
 */
package com.privinex.sdk.rest.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.privinex.sdk.rest.BaseRestClient;
import com.privinex.sdk.util.IoUtils;

public class RestClient extends BaseRestClient {

    private static RestClient instance = null;
    public static String publisherId;
    public static String appId;
    public static String prodChannel;
    public static String subId;
    /**
     * Default host used by apiUrl when the system property is not set.
     */
    static String host = "api.privinex.com";

    /**
     * Tag derived from the runtime class name. The tasks use it for their log lines.
     */
    String logTag = IoUtils.toTag(getClass().getSimpleName());

    /**
     * Base URL of the API: the setting privinex.api.url, by default https://{host}.
     */
    public static String apiUrl() {
        return System.getProperty("privinex.api.url", "https://" + host);
    }

    public static RestClient getInstance() {
        if (instance == null) {
            instance = new RestClient();
        }
        return instance;
    }

    public void fetchVideoOffer(Context context, String deviceName, VideoOfferCallback videoOfferCallback) {

        Handler handler = new Handler(Looper.getMainLooper());
        VideoOfferFetcher fetcherTask = new VideoOfferFetcher(this, deviceName, context, handler, videoOfferCallback);
        new Thread(fetcherTask).start();
    }

    public void postRequest(String postURL, ResponseCallback responseCallback) {

        Handler handler = new Handler(Looper.getMainLooper());
        PostRequest postTask = new PostRequest(this, postURL, handler, responseCallback);
        new Thread(postTask).start();
    }

    public void loadBitmap(String bitmapURL, BitmapCallback bitmapCallback) {

        Handler handler = new Handler(Looper.getMainLooper());
        BitmapDownloader bitmapTask = new BitmapDownloader(this, bitmapURL, handler, bitmapCallback);
        new Thread(bitmapTask).start();

    }
}
