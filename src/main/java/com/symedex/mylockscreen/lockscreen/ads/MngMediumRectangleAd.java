/*
 * Shows a medium-rectangle banner from the SolteBex factory inside a fixed frame centred in its
 * parent. createAdView sizes that frame from dp and hooks a banner listener, and load requests a
 * banner of the matching preset size. On delivery the listener swaps the view into the frame and
 * records LOADED, on failure it records LOAD_FAILED, and then it tells the listener stored by the
 * latest load call. load relies on the factory that createAdView sets up, so it must come second.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.soltebex.SolteBexFactory;
import com.soltebex.listener.MNGBannerListener;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGFrame;

public class MngMediumRectangleAd extends AdDisplay {
    private static final String TAG = MngMediumRectangleAd.class.getSimpleName();

    private SolteBexFactory adsFactory;
    private FrameLayout adContainer;
    /**
     * Read at callback time, so whichever listener the latest load call stored receives the
     * result.
     */
    private AdLoadListener listener;
    private MNGFrame frame;

    public MngMediumRectangleAd(Activity activity,
                                RelativeLayout backgroundView,
                                View exitButton) {

        super(activity, backgroundView, exitButton, AdType.MNG_ADS_BANNER, true);
    }

    @Override
    void createAdView() {
        state = AdState.NONE;

        adContainer = new FrameLayout(activity);
        // Density turns the 300 by 250 dp frame into pixels: 600 by 500 px at density 2.0, or 450
        // by 375 px at 1.5, with the int cast dropping any fraction.
        float dpFactor = container.getContext().getResources().getDisplayMetrics().density;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams((int)(300 * dpFactor), (int)(250 * dpFactor));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        adContainer.setLayoutParams(rl);

        adsFactory = new SolteBexFactory(activity);
        adsFactory.setBannerListener(new MNGBannerListener() {

            @Override
            public void bannerDidLoad(View view, int remFrequency) {
                Log.d(TAG, "bannerDidLoad: " + view + ", " + remFrequency);
                // The banner is added without new layout parameters, and clearing first drops a
                // banner left from an earlier load.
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

        adsFactory.setPlacementId("YOUR_MNG_MEDIUM_RECTANGLE_PLACEMENT_ID");
    }

    /**
     * The result is told to the listener, when one is given, and is kept in state. A banner that
     * is already loaded is kept and not requested again.
     */
    public void load(AdLoadListener listener) {
        this.listener = listener;

        // A call while LOADING passes this check too and sends another request.
        if (state != AdState.LOADED) {
            state = AdState.LOADING;
            frame = MNGAdSize.MNG_MEDIUM_RECTANGLE;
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
