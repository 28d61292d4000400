/*
 * Builds the full-screen view for one MNGAdResponse. buildAd picks exactly one renderer from the
 * response type and adds it filling the layout, then overlays an AdChoices view when an image URL
 * is present. Renderer callbacks are funnelled into the MNGAdListener, always with a null Ad, and
 * an MRAID close request finishes the hosting MNGInterstitialAdActivity. destroy releases
 * whichever renderer was built and detaches the view; the hosting activity calls it when
 * finishing.
 */
package com.soltebex.sdk.interstitial;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGHtmlAdView;
import com.soltebex.sdk.VideoAdView;
import com.soltebex.sdk.download.MraidAdView;
import com.soltebex.sdk.listener.MNGAdListener;
import com.soltebex.sdk.nativead.MNGAdChoiceView;
import com.soltebex.sdk.util.AdFormat;
import com.soltebex.sdk.util.AdPlacement;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.VastAdView;
import com.soltebex.sdk.viewability.OmViewListener;
import com.soltebex.sdk.vpaid.CloseListener;
import com.soltebex.sdk.vpaid.VpaidAdContainer;

/**
 * Used to display full screen ads.
 */
@SuppressLint("SetJavaScriptEnabled")
public class InterstitialAdView extends RelativeLayout {

    private MNGAdListener adListener;
    private MraidAdView mraidView;
    private MNGHtmlAdView staticView;
    private VastAdView vastView;
    private VpaidAdContainer  vpaidView;
    private VideoAdView videoView;
    private Context context;
    private CloseListener closeListener;
    private MraidAdView.MraidCloseListener customCloseListener;
    private final OmViewListener obstructionListener;
    private MNGAdResponse adResponse;
    /**
     * The ad is built inside the constructor, so adResponse must be non-null and the context must
     * be the interstitial activity, which closeAd later casts it to.
     */
    public InterstitialAdView(MNGInterstitialAdActivity context, MNGAdResponse adResponse, MNGAdListener adListener, MraidAdView.MraidCloseListener customCloseListener, OmViewListener obstructionListener,CloseListener closeListener) {
        super(context);
        this.context = context;
        this.adListener = adListener;
        this.closeListener = closeListener;
        this.customCloseListener = customCloseListener;
        this.obstructionListener = obstructionListener;
        this.adResponse = adResponse;
        buildAd();
    }

    /**
     * Wraps the message in a new Exception with a null Ad; nothing is reported when no listener is
     * set.
     */
    private void notifyFailed(String m) {
        if(adListener != null){
            Logger.debug("INTERSTITIAL_TAG","notify interstitial ad failed");
            adListener.onError(null,new Exception(m));
        }
    }

    /**
     * A non-VAST response becomes MRAID if isMraid, else VideoAdView for AdFormat.VIDEO, else
     * static HTML. A VAST response becomes VpaidAdContainer when its media file isVpaid, else
     * VastAdView; for example, VAST with a non-VPAID media file ends in the last branch.
     */
    private void buildAd() {
        setBackgroundColor(adResponse.getBackgroundColor());
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (!adResponse.isVast()) {
            if (adResponse.isMraid()) {
            	Logger.debug("INTERSTITIAL_TAG","AD TYPE: MRAID");
                mraidView = new MraidAdView(getContext(), adResponse, obstructionListener, createMraidListener(), customCloseListener, AdPlacement.INTERSTITIAL);
                addView(mraidView, adParams);
                
            } else if (adResponse.getAdFormat() == AdFormat.VIDEO) {
            	Logger.debug("INTERSTITIAL_TAG","AD TYPE: VIDEO");
                videoView = new VideoAdView(getContext(), adResponse, createStaticListener());
                addView(videoView, adParams);
            } else {
                Logger.debug("INTERSTITIAL_TAG","AD TYPE: STATIC");
                staticView = new MNGHtmlAdView(getContext(), adResponse, obstructionListener, createStaticListener());
                addView(staticView, adParams);
            }
        } else if (adResponse.getVastConfiguration().getMediaFile().isVpaid()) {
        	Logger.debug("INTERSTITIAL_TAG","AD TYPE: VPAID");
            // The VPAID container gets the listeners directly, so its clicks reach the activity as
            // given and its close goes through closeListener.
            vpaidView = new VpaidAdContainer(getContext(), adResponse,closeListener, adListener, obstructionListener, customCloseListener);
            addView(vpaidView, adParams);
            } else {
            	Logger.debug("INTERSTITIAL_TAG","AD TYPE: VAST");
            vastView = new VastAdView(getContext(), adResponse, createVastListener());
            addView(vastView, adParams);
        }
        // Added last so the AdChoices view is stacked above the ad view in this RelativeLayout.
        addAdChoice();
    }
    private VastAdView.VastAdListener createVastListener () {
        return new VastAdView.VastAdListener() {
            public void onError (Exception e) {
                notifyFailed(e.toString());
            }
            // Completion is only logged; a VAST ad does not close the activity here.
            public void onCompleted() {
            	Logger.debug("INTERSTITIAL_TAG","video completed");
            }
            public void onClicked () {
                notifyClicked();
            }
			@Override
			public void onCompanionClick() {
				//Notify on companion clicked
                notifyClicked();
			}
        };
    }

    private MNGHtmlAdView.HtmlAdListener createStaticListener() {
        return new MNGHtmlAdView.HtmlAdListener() {
            public void onClicked() {
                notifyClicked();
            }
            public void onFailed(String string) {
                notifyFailed(string);
            }
            public void onLoaded() {
                 notifyLoaded();
            }
        };
    }

    private MraidAdView.MraidAdListener createMraidListener() {
        return new MraidAdView.MraidAdListener() {
            public void onClicked() {
                notifyClicked();
            }
            public void onFailed(String string) {
                notifyFailed(string);
            }
            public void onLoaded() {
                notifyLoaded();
            }
            public void onTap() {
                notifyClicked();
            }
            // The creative's close request finishes the whole activity rather than just removing
            // this view.
            public void onCloseRequested() {
            	closeAd();
            }
            public void onOpenRequested() {
            	notifyClicked();
            }
        };
    }

    private void notifyClicked() {
        if (adListener != null) {
        	Logger.debug("INTERSTITIAL_TAG","notify interstitial ad clicked");
            adListener.onAdClicked(null);
        }
    }

    private void notifyLoaded() {
        if (adListener != null) {
            Logger.debug("INTERSTITIAL_TAG","notify interstitial load succeeded");
            adListener.onAdLoaded(null);
        }
    }
    
    /**
     * Relies on getContext being the MNGInterstitialAdActivity passed to the constructor; any
     * other context fails the cast.
     */
    private void closeAd() {
        Context ctx = getContext();
        ((MNGInterstitialAdActivity)ctx).finish();
    }

    /**
     * Only a non-empty image URL adds the view; its position comes from the response through
     * DeviceUtils.createLayoutParams.
     */
    private void addAdChoice() {
        if (adResponse != null && adResponse.getAdChoiceImageUrl() != null && !adResponse.getAdChoiceImageUrl().isEmpty()) {
            addView(new MNGAdChoiceView(this.context, adResponse.getAdChoiceImageUrl(), adResponse.getAdChoiceClickUrl()), DeviceUtils.createLayoutParams(adResponse.getAdChoicePosition()));
        }
    }

    /**
     * Clearing the listener first stops callbacks fired during teardown from reaching the
     * activity. MRAID, static, VAST and VPAID views are released in an else-if chain because
     * buildAd creates at most one of them; videoView is checked separately. The view then removes
     * itself from its parent.
     */
    public void destroy() {
        Logger.debug("INTERSTITIAL_TAG","Destroy called.");
        adListener = null;
        if (mraidView != null) {
            mraidView.destroy();
            mraidView = null;
        }
        else if (staticView != null) {
            staticView.destroy();
            staticView = null;
        } else if (vastView != null) {
            vastView.release();
            vastView = null;
        } else if (vpaidView != null) {
            vpaidView.close();
            vpaidView = null;
        }

        if (videoView != null) {
            videoView.release();
            videoView = null;
        }

        if (getParent() != null && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
