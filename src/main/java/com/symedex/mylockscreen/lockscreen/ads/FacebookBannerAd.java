/*
 * Audience Network banner, 250 dp high by 300 dp wide, centred in the container, with touch
 * forwarding off and auto refresh disabled. createAdView() sets state to NONE and adds a listener
 * that maps errors to LOAD_FAILED, loads to LOADED and a click to the base close(). release()
 * destroys the view and sets a flag, so the next load() builds a new AdView before requesting.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AbstractAdListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class FacebookBannerAd extends AdDisplay {

    private static final String TAG4 = FacebookBannerAd.class.getSimpleName();
    private AdLoadListener listener;
    private AdView adView;
    /**
     * Set only by release() and cleared in load() once a new view exists. Unlike in the Amazon
     * classes, a CONSUMED state alone does not rebuild the view.
     */
    private boolean needsRecreate;

    public FacebookBannerAd(Activity activity, RelativeLayout container, View touchTarget) {
        super(activity, container, touchTarget, AdType.FACEBOOK_AUDIENCE_BANNER, false);
    }

    @Override
    void createAdView() {
        state = AdState.NONE;
        // audience network
        adView = new AdView(activity, "YOUR_PLACEMENT_ID", AdSize.RECTANGLE_HEIGHT_250);

        float density = container.getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                (int) (300 * density),
                (int) (250 * density));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adView.setLayoutParams(layoutParams);

        adView.setAdListener(new AbstractAdListener() {

            @Override
            public void onError(Ad ad, AdError adError) {
                super.onError(ad, adError);
                state = AdState.LOAD_FAILED;
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                super.onAdLoaded(ad);
                state = AdState.LOADED;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                super.onAdClicked(ad);

                // A click ends the showing: the closed listener is told and the pending tag is
                // set.
                close();
            }
        });

        // With auto refresh off, a new ad only arrives through load().
        adView.disableAutoRefresh();
    }

    public void load(AdLoadListener listener) {
        this.listener = listener;

        // Skips only when LOADED. A call while LOADING requests again on the same view.
        if (state != AdState.LOADED) {
            if (needsRecreate) {
                createAdView();
                needsRecreate = false;
            }

            Log.d(TAG4, "load: " + state);

            state = AdState.LOADING;

            adView.loadAd();
        }
    }

    @Override
    View getAdView() {
        return adView;
    }

    /**
     * Because state becomes NONE, show() refuses until a new load succeeds.
     */
    public void release() {
        adView.destroy();
        // A destroyed view holds no ad any more, so the next load() builds and loads a new one.
        state = AdState.NONE;
        needsRecreate = true;
    }
}
