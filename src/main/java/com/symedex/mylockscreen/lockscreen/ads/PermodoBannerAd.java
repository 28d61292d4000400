/*
 * Shows a 320 by 480 dp madsdk AdView centred in its parent and posts ToggleEvents on the default
 * EventBus as the ad loads, fails or is clicked. createAdView builds the view and its listener,
 * and load requests an ad of the same 320 by 480 size. A click closes the ad display, posts
 * ToggleEvent(true) and stretches the view over the whole parent from the top, padded below the
 * status bar on a white background. release puts back the centred, transparent, unpadded layout,
 * which makes it the step that undoes a click.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.symedex.mylockscreen.events.ToggleEvent;
import com.madsdk.AdListener;
import com.madsdk.AdView;

import de.greenrobot.event.EventBus;

public class PermodoBannerAd extends AdDisplay {
    private AdView adView;
    private AdLoadListener listener;

    public PermodoBannerAd(Activity activity,
                           RelativeLayout backgroundView,
                           View exitButton) {

        super(activity, backgroundView, exitButton, AdType.PERMODO_BANNER, false);
    }

    /**
     * Looks up the platform's status_bar_height dimension by name. getIdentifier returns 0 when no
     * such resource exists, and the height then stays 0, so the padding adds nothing.
     */
    private int getStatusBarHeight() {
        //get status bar height
        int statusBarHeight = 0;
        int resourceId = adView.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = adView.getContext().getResources().getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    @Override
    void createAdView() {
        state = AdState.NONE;

        adView = new AdView(container.getContext());
        adView.setBackgroundColor(Color.TRANSPARENT);

        float dpFactor = container.getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(320 * dpFactor), (int)(480 * dpFactor));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adView.setLayoutParams(rl);

        adView.setListener(new AdListener() {

            @Override
            public void onLoad() {
                state = AdState.LOADED;

                // ToggleEvent(false) is posted only when a listener is set, and here before the
                // listener hears of the load; on failure the same event comes after the listener
                // call.
                if (listener != null) {
                    EventBus.getDefault().post(new ToggleEvent(false));
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onLoadFailed(String s) {
                Log.d("PermodoBannerAd", "onLoadFailed: " + s);

                state = AdState.LOAD_FAILED;

                if (listener != null) {
                    listener.onAdFailed();
                    EventBus.getDefault().post(new ToggleEvent(false));
                }
            }

            @Override
            public void onClick() {
                close();
                EventBus.getDefault().post(new ToggleEvent(true));

                // These parameters drop the centring rule, so the view spans the whole parent from
                // its top edge.
                RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

                // adjust the size to reflect the status bar height
                adView.setPadding(0, getStatusBarHeight(), 0, 0);
                adView.setBackgroundColor(Color.WHITE);
                adView.setLayoutParams(rl);
            }
        });
    }

    public void load(AdLoadListener listener) {
        this.listener = listener;

        // The null check covers a load before createAdView. The size strings match the 320 by 480
        // dp layout.
        if (adView != null && state != AdState.LOADED) {
            state = AdState.LOADING;
            adView.loadAd("YOUR_PERMODO_PLACEMENT_ID", "320", "480", true, "");
        }
    }

    /**
     * Needs createAdView to have run, since adView is used here without a null check. The layout
     * rebuilt here is the one createAdView sets, for example 960 by 1440 px at density 3.0.
     */
    public void release() {
        float dpFactor = container.getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(320 * dpFactor), (int)(480 * dpFactor));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        adView.setPadding(0, 0, 0, 0);
        adView.setBackgroundColor(Color.TRANSPARENT);
        adView.setLayoutParams(rl);
    }

    @Override
    View getAdView() {
        return adView;
    }
}
