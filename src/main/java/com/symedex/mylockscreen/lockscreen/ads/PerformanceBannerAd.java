/*
 * Shows a local HTML banner in a WebView, with the device's advertising ID written into the page
 * before it is shown. The constructor picks one of two asset pages through setVariant.
 * createAdView builds a centred WebView whose client turns page completion into LOADED and errors
 * into LOAD_FAILED, and it hands any later navigation to an outside app. load starts
 * AdvertisingIdTask, which fetches the ID off the main thread and then, back on it, reads the
 * asset, substitutes the ID and passes the markup to the WebView.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class PerformanceBannerAd extends AdDisplay {
    private WebView webView;
    private AdLoadListener listener;
    /**
     * Set only once a non-null ID has come back, just before that ID is written into the page.
     */
    private String advertisingId;
    private String url = "file:///android_asset/performance_banner_female.html";
    /**
     * Asset name that readAsset opens; only setVariant assigns it, so it keeps its value until a
     * variant of 0 or 1 is given.
     */
    private String htmlFile;

    public PerformanceBannerAd(Activity activity,
                               RelativeLayout backgroundView,
                               View exitButton,
                               int variant) {

        super(activity, backgroundView, exitButton, AdType.PERFORMANCE_BANNER, false);

        setVariant(variant);
    }

    /**
     * Reads the whole asset as one string. readLine strips line terminators and nothing adds them
     * back, so an asset holding "a", a newline and "b" comes back as "ab". An IOException from
     * opening or reading goes to the caller.
     */
    private static String readAsset(Context context, String assetName) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(assetName)));
        StringBuilder buf = new StringBuilder();
        String str = in.readLine();

        while (str != null) {
            buf.append(str);
            str = in.readLine();
        }

        in.close();

        return buf.toString();
    }

    @Override
    void createAdView() {
        try {
            webView = new WebView(container.getContext());

        } catch (RuntimeException e) {
            // webView stays null and the ad is not loaded
        }

        // Every later use of webView in this class sits behind this check or the one in load,
        // except getAdView, which then returns null.
        if (webView != null) {
            webView.setBackgroundColor(Color.TRANSPARENT);

            // The 320 by 270 dp size becomes 640 by 540 px at density 2.0.
            float dpFactor = container.getContext().getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int) (320 * dpFactor), (int) (270 * dpFactor));
            rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            webView.setLayoutParams(rl);

            // Scripts in the injected page run only with this enabled.
            webView.getSettings().setJavaScriptEnabled(true);

            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);

            webView.setWebViewClient(new WebViewClient() {
                boolean clicked = true;

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Completion of a page load marks the ad LOADED, and the listener stored by
                    // the latest load call is told.
                    state = AdState.LOADED;

                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);

                    state = AdState.LOAD_FAILED;

                    if (listener != null) {
                        listener.onAdFailed();
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // the page itself is loaded with loadData and does not pass here, so
                    // navigations are clicks
                    if (clicked) {
                        // The URL is stored as the tag, opened with ACTION_VIEW in whatever app
                        // handles it, and the ad is closed; returning true keeps the WebView from
                        // following the link itself.
                        setTag(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url));
                        view.getContext().startActivity(intent);

                        close();

                        return true;
                    } else {
                        clicked = true;
                        return false;
                    }
                }
            });
        }
    }

    public void setVariant(int variant) {
        // Values other than 0 and 1 leave url and htmlFile as they were.
        switch(variant) {
            case 0:
                url = "file:///android_asset/performance_banner_female.html";
                htmlFile = "performance_banner_female.html";
                break;

            case 1:
                url = "file:///android_asset/performance_banner_male.html";
                htmlFile = "performance_banner_male.html";
                break;
        }
    }

    public void load(AdLoadListener listener) {
        this.listener = listener;

        // Nothing is started when the page is already LOADED or the WebView is missing, and in
        // both cases the call only stores the listener. A call while LOADING starts a second task.
        if (state != AdState.LOADED && webView != null) {
            Log.d("PerformanceBannerAd", "load: " + state);

            state = AdState.LOADING;
            // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main
            // thread, so the blocking ID lookup stays off the UI thread while the WebView is
            // touched only from the main thread.
            new AdvertisingIdTask().execute(container.getContext());
        }
    }

    public void release() {
        // do nothing
    }

    @Override
    View getAdView() {
        return webView;
    }

    // fetches the Advertising Id - only use in background threads, as this is a blocking(!) call
    private class AdvertisingIdTask extends AsyncTask<Context, Integer, String> {
        /**
         * Returns the ID or null. When the lookup throws, adInfo stays null, the getId call below
         * then throws as well and is caught, so the result is null and state is LOAD_FAILED.
         */
        protected String fetchAdvertisingId(Context... params) {
            AdvertisingIdClient.Info adInfo = null;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(params[0]);

            } catch (GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
                state = AdState.LOAD_FAILED;

            } catch(GooglePlayServicesRepairableException e) {
                e.printStackTrace();
                state = AdState.LOAD_FAILED;

            } catch (Exception e) {
                e.printStackTrace();
                state = AdState.LOAD_FAILED;
            }

            String id = null;

            try {
                id = adInfo.getId();

            } catch(Exception e) {
                e.printStackTrace();
                state = AdState.LOAD_FAILED;
            }

            return id;
        }

        /**
         * Runs on the main thread. A null ID or an unreadable asset ends in LOAD_FAILED, which is
         * set only in state with no listener call. After loadData succeeds, the WebView client
         * reports the outcome.
         */
        protected void loadPageWithId(String id) {
            if (id != null) {
                advertisingId = id;
                try {
                    String adString = readAsset(container.getContext(), htmlFile);
                    // Every occurrence of the placeholder token in the asset text is replaced with
                    // the ID.
                    adString = adString.replace("ANDROID_ADVERTISING_ID", id);
                    webView.loadData(adString, "text/html", null);
                } catch (IOException e) {
                    e.printStackTrace();
                    state = AdState.LOAD_FAILED;
                }
            } else {
                state = AdState.LOAD_FAILED;
            }
        }

        @Override
        protected String doInBackground(Context... params) {
            return fetchAdvertisingId(params);
        }

        @Override
        protected void onPostExecute(String result) {
            loadPageWithId(result);
        }
    };
}
