/*
 * Amazon modeless interstitial drawn into its own full-size FrameLayout, which is the view the
 * base class puts into the container. Loading works as in the banner: a consumed ad is rebuilt,
 * and a request that comes within 15 seconds of the previous one is delayed, tracked by this
 * class's own static lastLoadTime. After a successful base show(), the SDK is told the ad is
 * visible, and told again on each layout change of the frame. release() reports it hidden. Touch
 * forwarding is on, so a tap closes the ad.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdTargetingOptions;
import com.amazon.device.ads.ModelessInterstitialAd;

public class AmazonInterstitialAd extends AdDisplay {

    /**
     * Static and separate from AmazonBannerAd's, so banner and interstitial requests are spaced
     * independently.
     */
    private static long lastLoadTime;
    private static final String TAG3 = AmazonInterstitialAd.class.getSimpleName();
    private AdLoadListener listener;
    /**
     * Calls load() again with the most recent listener. load() removes it from the handler before
     * posting a new request.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            load(listener);
        }
    };
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FrameLayout container2;
    private ModelessInterstitialAd interstitial;

    public AmazonInterstitialAd(Activity activity, RelativeLayout container, View touchTarget) {
        super(activity, container, touchTarget, AdType.AMAZON_FULL, true);
    }

    @Override
    void createAdView() {
        state = AdState.NONE;
        container2 = new FrameLayout(container.getContext());
        // MATCH_PARENT here also becomes the touch target's layout params in show(), so the touch
        // target covers the whole container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        container2.setLayoutParams(layoutParams);

        // The interstitial draws into container2. Rebuilding after CONSUMED replaces both the
        // frame and the interstitial.
        interstitial = new ModelessInterstitialAd(container2);

        interstitial.setListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad, AdProperties adProperties) {
                state = AdState.LOADED;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(Ad ad, AdError error) {
                state = AdState.LOAD_FAILED;
                Log.d(TAG3, "error: code: " + error.getCode() + ", message: " + error.getMessage());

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
            Log.d(TAG3, "load: " + state);

            // A consumed interstitial has already been displayed, so a new frame and interstitial
            // are created before the next request.
            if (state == AdState.CONSUMED) {
                createAdView();
            }

            state = AdState.LOADING;
            // keep at least 15 seconds between two load requests
            long loadDiff = System.currentTimeMillis() - lastLoadTime;
            // Example: a request 4 seconds ago gives loadDiff 4000 and a delay of 11000 ms.
            long loadDelay = loadDiff >= 15000L ? 0 : 15000L - loadDiff;

            if (retryRunnable != null)
                handler.removeCallbacks(retryRunnable);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG3, "loadAd: " + interstitial);

                    AdTargetingOptions adOptions = new AdTargetingOptions();
                    // interstitial is read when the runnable runs, so an interstitial rebuilt in
                    // the meantime is the one that loads.
                    interstitial.loadAd(adOptions);
                    lastLoadTime = System.currentTimeMillis();
                }
            }, loadDelay);
        }
    }

    @Override
    View getAdView() {
        return container2;
    }

    @Override
    public boolean show() {
        // The base show() applies the interval and daily checks and adds container2 to the
        // container.
        boolean ret = super.show();

        if (ret && state == AdState.CONSUMED) {
            // adShown() is called only after the base show() succeeded and the frame is attached.
            interstitial.adShown();

            // Each later layout change of the frame, such as a resize, reports the ad as shown
            // again.
            container2.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    interstitial.adShown();
                }
            });
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Tells the SDK the current interstitial is hidden. Pending load runnables are not cancelled.
     */
    public void release() {
        interstitial.adHidden();
    }
}
