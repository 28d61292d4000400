/*
 * Wraps a full-screen banner from the SolteBex factory as an AdDisplay. createAdView builds a
 * container that fills its parent and registers a banner listener, and load then asks the factory
 * for a banner. A delivered banner replaces whatever the container held and moves state to LOADED,
 * while a failure moves it to LOAD_FAILED. Either outcome reaches the listener stored by the
 * latest load call. createAdView has to run before load, because load uses the factory it creates.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.util.MNGFrame;

public class MngFullAd extends AdDisplay {
    private static final String TAG = MngFullAd.class.getSimpleName();

    private SolteBexFactory adsFactory;
    private RelativeLayout adContainer;
    /**
     * Read when a callback fires, not when the request starts, so a later load call redirects a
     * pending result to its own listener.
     */
    private AdLoadListener listener;
    private MNGFrame frame;

    public MngFullAd(Activity activity,
                     RelativeLayout backgroundView,
                     View exitButton) {

        super(activity, backgroundView, exitButton, AdType.MNG_ADS_FULL, true);
    }

    @Override
    void createAdView() {
        state = AdState.NONE;

        adContainer = new RelativeLayout(activity);
        adContainer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        adsFactory = new SolteBexFactory(activity);
        adsFactory.setBannerListener(new MNGBannerListener() {

            @Override
            public void bannerDidLoad(View view, int remFrequency) {
                Log.d(TAG, "bannerDidLoad: " + view + ", " + remFrequency);
                // The delivered view is stretched to fill the container, which in turn fills its
                // parent.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                view.setLayoutParams(layoutParams);

                // Clearing first keeps at most one banner in the container when a later load
                // delivers again.
                adContainer.removeAllViews();
                adContainer.addView(view);

                state = AdState.LOADED;
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void bannerDidFail(Exception exception) {
                Log.d(TAG, "bannerDidFail: " + exception);
                state = AdState.LOAD_FAILED;
                exception.printStackTrace();
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void bannerResize(MNGFrame frame) {
                Log.d(TAG, "bannerResize: " + frame);
            }
        });

        adsFactory.setPlacementId("YOUR_MNG_FULL_PLACEMENT_ID");
    }

    /**
     * The result is told to the listener, when one is given, and is kept in state. LOADED blocks a
     * second request, while NONE and LOAD_FAILED start a new one.
     */
    public void load(AdLoadListener listener) {
        this.listener = listener;

        // A call made while LOADING also passes this check and sends a further request through the
        // same factory.
        if (state != AdState.LOADED) {
            state = AdState.LOADING;
            frame = new MNGFrame(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            adsFactory.loadBanner(frame);
        }
    }

    public void release() {
        // do nothing
    }

    @Override
    View getAdView() {
        return adContainer;
    }
}
