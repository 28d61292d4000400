/*
 * Fetches one native ad from the Pubnative native endpoint and shows its banner image and
 * description in an inflated layout centered in the container. createAdView inflates and sizes the
 * layout, then fires the first request. requestAd moves the shared state field through LOADING to
 * LOADED or LOAD_FAILED and reports the outcome to the listener stored by load. Once an ad
 * arrives, the model tracks clicks on the view; a click opens the click URL and closes the
 * display. release stops that tracking.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symedex.mylockscreen.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import net.pubnative.library.request.PubnativeRequest;
import net.pubnative.library.request.model.PubnativeAdModel;

public class PubnativeBannerAd extends AdDisplay {

    /**
     * First ad of the latest successful response; its click URL is read again when a click is
     * tracked.
     */
    private PubnativeAdModel adModel;
    private ImageView bannerImage;
    private TextView descriptionText;
    private View adView;

    /**
     * Listener from the most recent load call; it may still be null when the request started by
     * createAdView finishes, and then the result only changes state.
     */
    private AdLoadListener adCallback;

    public PubnativeBannerAd(Activity activity, RelativeLayout container, View toolbar) {
        super(activity, container, toolbar, AdType.PUB_NATIVE_BANNER, false);
    }

    @Override
    void createAdView() {
        // A RuntimeException from inflation or view lookup is swallowed; if inflation itself
        // fails, adView stays null, so no request is made here and load never requests either.
        try {
            adView = LayoutInflater.from(container.getContext()).inflate(R.layout.ui_ad_pub_native, null);
            bannerImage = (ImageView) adView.findViewById(R.id.pub_native_banner);
            descriptionText = (TextView) adView.findViewById(R.id.pub_native_text);
        } catch (RuntimeException e) {
        }
        if (adView != null) {
            // Sizes are given in dp and converted to pixels: at density 2.0 the view becomes 320*2
            // = 640 px wide and 270*2 = 540 px high, truncated to whole pixels.
            final float scale = container.getContext().getResources().getDisplayMetrics().density;
            int pHeight = (int) (270 * scale);
            int pWidth = (int) (320 * scale);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(pWidth, pHeight);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            adView.setLayoutParams(params);
            requestAd();
        }
    }

    /**
     * Requests a native ad, loads its banner image and starts click and impression tracking.
     */
    private void requestAd() {

        // LOADING is set before the asynchronous call so that load skips a second request while
        // this one runs.
        state = AdState.LOADING;
        PubnativeRequest request = new PubnativeRequest();
        request.setParameter("app_token", "YOUR_PUBNATIVE_APP_TOKEN");

        request.start(container.getContext(), PubnativeRequest.Endpoint.NATIVE, new PubnativeRequest.Listener() {
            @Override
            public void onPubnativeRequestSuccess(PubnativeRequest p_request, List<PubnativeAdModel> p_ads) {
                // A successful response with no ads counts as a failure.
                if (p_ads == null || p_ads.isEmpty()) {
                    state = AdState.LOAD_FAILED;
                    if (adCallback != null) adCallback.onAdFailed();
                } else {
                    // Only the first ad is used; any others are dropped.
                    adModel = p_ads.get(0);
                    // LOADED is reached only after Picasso has placed the banner image into the
                    // view, so onAdLoaded is never reported before the image is there.
                    Picasso.with(container.getContext()).load(adModel.getBannerUrl()).into(bannerImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    state = AdState.LOADED;
                                    if (adCallback != null) adCallback.onAdLoaded();
                                }
                                @Override
                                public void onError() {
                                    state = AdState.LOAD_FAILED;
                                    if (adCallback != null) adCallback.onAdFailed();
                                }
                            }
                    );
                    descriptionText.setText(""+adModel.getDescription());
                    // Stores the click URL through the inherited setTag before any click happens.
                    PubnativeBannerAd.this.setTag(adModel.getClickUrl());

                    // Tracking is bound to the whole inflated view, so a click anywhere on it
                    // reaches the click handler; release undoes this binding.
                    adModel.startTracking(adView, new PubnativeAdModel.Listener() {

                        @Override
                        public void onPubnativeAdModelImpression(PubnativeAdModel model, View view) {
                        }
                        @Override
                        public void onPubnativeAdModelClick(PubnativeAdModel model, View view) {
                            PubnativeBannerAd.this.setTag(adModel.getClickUrl());
                            // Opens the click URL with ACTION_VIEW from the ad view's context,
                            // then closes the display.
                            Intent webIntent = (new Intent(android.content.Intent.ACTION_VIEW))
                                    .setData(Uri.parse(adModel.getClickUrl()));
                            adView.getContext().startActivity(webIntent);
                            PubnativeBannerAd.this.close();
                        }
                        @Override
                        public void onPubnativeAdModelOpenOffer(PubnativeAdModel model) {
                        }
                    });
                }
            }
            @Override
            public void onPubnativeRequestFailed(PubnativeRequest p_request, Exception p_exception) {
                // Request errors end in the same LOAD_FAILED state as an empty response, so a
                // later load call retries.
                state = AdState.LOAD_FAILED;
                if (adCallback != null) adCallback.onAdFailed();
            }
        });
    }

    public void load(AdLoadListener callback) {
        adCallback = callback;
        // A reload only runs when no request is in flight, so a call during loading just
        // stores the callback.
        if (state != AdState.LOADED && state != AdState.LOADING && adView!=null) {
            Log.d("PerformanceBannerAd", "load: " + state);
            // Example: after LOAD_FAILED a load call requests again; after LOADED it only swaps
            // the callback, which hears nothing until a new request runs.
            requestAd();
        }
    }

    @Override
    View getAdView() {
        return adView;
    }

    /**
     * Stops tracking on the current model.
     */
    public void release() {
        // Does nothing when no ad has been received yet.
        if (adModel != null) adModel.stopTracking();
    }
}
