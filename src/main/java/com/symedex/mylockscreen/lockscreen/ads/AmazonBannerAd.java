/*
 * Amazon 300 by 250 banner on an AdLayout, centred in the container, with touch forwarding on, so
 * a tap on the touch target closes the ad and the event is replayed into the container. load()
 * reuses the view unless the last show consumed it, in which case it builds a new one. It also
 * delays a request that comes within 15 seconds of the previous one. The layout's listener sets
 * state to LOADED or LOAD_FAILED and informs the AdLoadListener.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;

public class AmazonBannerAd extends AdDisplay {

    /**
     * Static, so it is shared by all banner instances but separate from AmazonInterstitialAd's
     * own. It is set when the request is sent, not when load() is called.
     */
    private static long lastLoadTime;
    private static final String TAG2 = AmazonBannerAd.class.getSimpleName();
    private AdLoadListener listener;
    /**
     * Calls load() again with the most recent listener. load() and release() remove it from the
     * handler.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            load(listener);
        }
    };
    /**
     * Bound to the main looper, so delayed requests run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdLayout adLayout;

    public AmazonBannerAd(Activity activity, RelativeLayout container, View touchTarget) {
        super(activity, container, touchTarget, AdType.AMAZON_BANNER, true);
    }

    @Override
    void createAdView() {
        state = AdState.NONE;
        adLayout = new AdLayout(activity, AdSize.SIZE_300x250);

        float density = container.getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (300 * density),
                (int) (250 * density));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adLayout.setLayoutParams(layoutParams);

        adLayout.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                state = AdState.LOADED;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                state = AdState.LOAD_FAILED;
                Log.d(TAG2, "error: code: " + error.getCode() + ", message: " + error.getMessage());

                if (error.getCode() == AdError.ErrorCode.NO_FILL) {}

                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdExpanded(Ad ad) {

            }

            @Override
            public void onAdCollapsed(Ad ad) {

            }

            @Override
            public void onAdDismissed(Ad ad) {

            }
        });
    }

    public void load(AdLoadListener listener) {
        this.listener = listener;

        if (state != AdState.LOADED) {
            Log.d(TAG2, "load: " + state);

            // A consumed layout has already been shown, so a new AdLayout with its own listener is
            // built. createAdView() sets state to NONE just before it becomes LOADING.
            if (state == AdState.CONSUMED) {
                createAdView();
            }

            state = AdState.LOADING;
            // keep at least 15 seconds between two load requests
            long loadDiff = System.currentTimeMillis() - lastLoadTime;
            // Example: a previous request 10 seconds ago gives loadDiff 10000 and a delay of 5000
            // ms. With no earlier request, lastLoadTime is 0 and the delay is 0.
            long loadDelay = loadDiff >= 15000L ? 0 : 15000L - loadDiff;

            if (retryRunnable != null)
                handler.removeCallbacks(retryRunnable);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG2, "loadAd: " + adLayout);

                    AdTargetingOptions adOptions = new AdTargetingOptions();
                    // adLayout is read when the runnable runs, so a layout rebuilt in the meantime
                    // is the one that loads.
                    adLayout.loadAd(adOptions);
                    lastLoadTime = System.currentTimeMillis();
                }
            }, loadDelay);
        }
    }

    @Override
    View getAdView() {
        return adLayout;
    }

    /**
     * Removes only retryRunnable from the handler. The load runnables posted by load() are not
     * affected.
     */
    public void release() {
        handler.removeCallbacks(retryRunnable);
    }
}
