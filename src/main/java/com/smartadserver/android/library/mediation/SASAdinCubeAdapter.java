/*
 * Connects the Smart AdServer mediation interface to the AdinCube SDK for banner, interstitial,
 * rewarded and native ads. requestAd reads the placement parameters and resets the previous
 * banner, native ad and reward. It sets the AdinCube app key once per process, pushes the stored
 * GDPR consent, and builds a SASMediationAdContent whose getters read instance fields at call
 * time. It then starts a load chosen by the type of the SASAdView. The inner listener classes
 * report the outcome through the stored AdRequestHandler and move the view's MRAID state from
 * "loading" to "default". Two static flags are shared by all adapter instances: the app key is set
 * only once, and the consent dialog is asked for only once.
 */
package com.smartadserver.android.library.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adincube.sdk.AdChoicesView;
import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeBannerEventListener;
import com.adincube.sdk.AdinCubeInterstitialEventListener;
import com.adincube.sdk.AdinCubeNativeEventListener;
import com.adincube.sdk.AdinCubeRewardedEventListener;
import com.adincube.sdk.AdinCubeUserConsentEventListener;
import com.adincube.sdk.BannerView;
import com.adincube.sdk.NativeAd;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.exception.SASAdDisplayException;
import com.smartadserver.android.library.model.SASNativeVideoAdElement;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedInterstitialView;
import com.smartadserver.android.library.ui.SASAdChoicesView;
import com.smartadserver.android.library.ui.SASAdView;
import com.smartadserver.android.library.util.SASUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mediation adapter for AdinCube
 */
public class SASAdinCubeAdapter implements SASMediationSDKAdapter {

    private final static String TAG = "SASAdinCubeAdapter";

    /**
     * Key in the parameters map holding the app key passed to AdinCube.setAppKey.
     */
    private static final String APPLICATION_ID_KEY = "APPLICATION_ID";

    /**
     * Replaced on each requestAd; the listeners report to whichever handler is stored when their
     * callback fires.
     */
    private AdRequestHandler adRequestHandler;

    /**
     * The adType parameter is parsed as an int, and the value 2 selects a rewarded fetch instead
     * of an interstitial load; the reward parameter is a JSON object with currency and amount
     * fields.
     */
    private static final String AD_TYPE_KEY = "adType";
    private static final int AD_TYPE_REWARDED_VIDEO = 2;
    private static final String REWARD_KEY = "reward";
    private static final String REWARD_CURRENCY_KEY = "currency";
    private static final String REWARD_AMOUNT_KEY = "amount";

    /**
     * Shared by all adapter instances: once the AdinCube consent dialog has been asked for,
     * it is never asked for again.
     */
    static boolean consentWasShown = false;

    //indicates whether AdinCube.setAppKey() was already called
    private static boolean initAdinCubeDone = false;

    //used for receiving banner ad events
    private AdinCubeBannerEventListener bannerEventListener = null;

    //SASMediationAdContent is the object returned after a mediation ad request. It contains mainly an instance of the mediation ad view
    private SASMediationAdContent mediationAdContent = null;

    //AdinCube view returned as ad view (banner only)
    private View mediationView;

    //SASAdView instance retained for the current ad request
    private SASAdView sasAdView = null;

    /**
     * requestAd destroys the previous banner before it reaches the banner branch, so each banner
     * request gets a newly created view.
     */
    private BannerView bannerView;

    /**
     * Set by the native listener when a load succeeds, and released through
     * AdinCube.Native.destroy in cleanPreviousNativeAd.
     */
    private NativeAd nativeAd;
    /**
     * Assigned only in the native listener's onAdLoaded; the content getter returns whatever was
     * last stored here.
     */
    private SASMediationAdContent.NativeAdContent nativeAdContent = null;
    /**
     * Each of these listeners is created on the first request of its kind and reused by later
     * requests on this adapter.
     */
    private AdinCubeNativeEventListenerImpl nativeEventListener;

    private AdinCubeInterstitialEventListenerImpl interstitialEventListener;

    private AdinCubeRewardedEventListenerImpl rewardedEventListener;

    //Stores the reward used if the ad is a rewarded ad.
    private SASReward sasReward = null;

    /**
     * Checked together with consentWasShown before an interstitial or rewarded ad is shown;
     * requestAd resets it to false on every request.
     */
    boolean needToShowConsentDialog = false;

    /**
     * The listener is detached before destroy so that callbacks from the old view cannot reach the
     * current request's handler; the field ends null in every case.
     */
    private void cleanPreviousBanner() {
        if (bannerView != null) {
            AdinCube.Banner.setEventListener(bannerView, null);
            bannerView.destroy();
        }
        bannerView = null;
    }

    /**
     * Releases the loaded native ad and drops the reference so that a new load starts without it.
     */
    private void cleanPreviousNativeAd() {
        AdinCube.Native.destroy(nativeAd);
        nativeAd = null;
    }

    /**
     * With the reward cleared, onAdCompleted pays nothing out until requestAd parses a new reward.
     */
    private void cleanPreviousRewardedVideoAd() {
        sasReward = null;
    }

    /**
     * Asks only from an Activity, only when the current request flagged it, and only once for all
     * instances; the flag is set right after asking so later show calls display the ad directly.
     */
    private synchronized void showConsentDialogIfNeeded(Context context){
        if (context instanceof Activity && this.needToShowConsentDialog && !consentWasShown ){
            AdinCube.UserConsent.ask((Activity)context);
            consentWasShown = true;
        }
    }

    //---- implementation of SASMediationSDKAdapter interface

    @Override
    public boolean isSDKAvailable() {
        // Probes for the AdinCube entry class by name, so a missing SDK gives false instead of
        // failing when the adapter is used.
        boolean res = true;
        try {
            Class.forName("com.adincube.sdk.AdinCube");
        } catch (ClassNotFoundException e) {
            res = false;
        }
        return res;
    }

    @Override
    public void requestAd(Context context, final SASAdView sasAdView, HashMap<String, String> parameters, AdRequestHandler adRequestHandler) {
        // Cleared so that getAdView returns null for non-banner requests; only the banner branch
        // sets it.
        mediationView = null;
        String appKey = parameters.get(APPLICATION_ID_KEY);

        // Stays -1 when the parameter is missing (parseInt of null also throws
        // NumberFormatException) or not numeric, and -1 leads to the plain interstitial path.
        int adType = -1;
        try {
            adType = Integer.parseInt(parameters.get(AD_TYPE_KEY));
        } catch (NumberFormatException e) {
        }

        this.needToShowConsentDialog = false;

        SASUtil.logDebug(TAG, "AdinCube requestAd adType:" + adType);


        String rewardString = parameters.get(REWARD_KEY);


        // Empty defaults make parseDouble at the reward step throw, so a missing or malformed
        // reward leaves sasReward null. For example, {"currency":"coins","amount":"5"} yields
        // SASReward("coins", 5.0).
        String amount = "";
        String currency = "";

        if (rewardString != null) {
            try {
                JSONObject jsonObject = new JSONObject(rewardString);
                currency = jsonObject.optString(REWARD_CURRENCY_KEY, "");
                amount = jsonObject.optString(REWARD_AMOUNT_KEY, "");
            } catch (JSONException e) {
            }
        }

        // Stored before any load starts because the listeners read these fields when AdinCube
        // calls back.
        this.adRequestHandler = adRequestHandler;
        this.sasAdView = sasAdView;

        //Reset ad content: delete any previous ad loading
        cleanPreviousBanner();
        cleanPreviousNativeAd();
        cleanPreviousRewardedVideoAd();

        // Runs after cleanPreviousRewardedVideoAd; in the other order the new reward would be
        // wiped at once.
        try {
            this.sasReward = new SASReward(currency, Double.parseDouble(amount));
        } catch (NumberFormatException e) {
        }


        // Only the first request in the process sets the key, so a later request with a different
        // APPLICATION_ID keeps the first key.
        if (!initAdinCubeDone) {
            initAdinCubeDone = true;
            AdinCube.setAppKey(appKey);
        }


        // Consent is pushed only when the context is an Activity. With a stored status,
        // gdprapplies "false" means accept, and otherwise only status "1" accepts. For example,
        // applies "true" with status "0" is declined. With no stored status the request is
        // declined even when GDPR does not apply.
        String gdprApplies = parameters.get("gdprapplies");
        String gdprConsentStatus = SASUtil.getGDPRConsentStatus(context);

        if (context instanceof Activity) {
            if (gdprConsentStatus != null) {
                //Accept if GDPR does not apply or consent was given, otherwise decline
                if ("false".equalsIgnoreCase(gdprApplies) ? true : "1".equals(gdprConsentStatus)) {
                    AdinCube.UserConsent.setAccepted((Activity) context);
                } else {
                    AdinCube.UserConsent.setDeclined((Activity) context);
                }
            } else {
                //Decline
                AdinCube.UserConsent.setDeclined((Activity) context);
            }
        }
        //returned object to the SAS SDK
        SASMediationAdContent mediationAdContent = new SASMediationAdContent() {
            // The getters read the adapter's fields at call time, so the banner view and the
            // native content stored later by the request and listeners become visible through this
            // object.
            @Override
            public View getAdView() {
                return mediationView;
            }

            @Override
            public NativeAdContent getNativeAdContent() {
                return nativeAdContent;
            }

            @Override
            public boolean hasRewardedVideo() {
                // Casts the ad view's context to Activity and asks AdinCube each time rather than
                // caching readiness.
                return AdinCube.Rewarded.isReady((Activity) sasAdView.getContext());
            }

            @Override
            public void show() throws SASAdDisplayException {

                // The ad view's context must be an Activity, otherwise the cast throws
                // ClassCastException.
                final Activity activity = (Activity) sasAdView.getContext();

                // Rewarded interstitial views show through AdinCube.Rewarded, and every other view
                // type goes through AdinCube.Interstitial; both fail with SASAdDisplayException
                // when nothing is ready.
                if (sasAdView instanceof SASRewardedInterstitialView) {
                    if (!hasRewardedVideo()) {
                        throw new SASAdDisplayException("No AdinCube Rewarded video ready to display");
                    }
                    // When the consent dialog is still due, display is deferred: the listener is
                    // registered before asking, and any outcome (accepted, declined or error)
                    // shows the ad, so the consent result never blocks display.
                    if (needToShowConsentDialog && !consentWasShown) {
                        AdinCube.UserConsent.setEventListener(new AdinCubeUserConsentEventListener() {
                            @Override
                            public void onAccepted() {
                                SASUtil.logDebug(TAG, "AdinCube rewarded GDPR onAccepted");
                                showImpl();
                            }

                            @Override
                            public void onDeclined() {
                                SASUtil.logDebug(TAG, "AdinCube rewarded GDPR onDeclined()");
                                showImpl();
                            }

                            @Override
                            public void onError(String message) {
                                SASUtil.logDebug(TAG, "AdinCube rewarded GDPR  onError:" + message);
                                showImpl();
                            }

                            // Uses the final activity captured by show, since the callback arrives
                            // after show has returned.
                            private void showImpl(){
                                AdinCube.Rewarded.show(activity);
                            }
                        });
                        showConsentDialogIfNeeded(activity);
                    } else {
                        AdinCube.Rewarded.show(activity);
                    }


                } else {
                    if (!AdinCube.Interstitial.isReady(activity)) {
                        throw new SASAdDisplayException("No AdinCube Interstitial ready to display");
                    }
                    // Same deferral as the rewarded branch, but showing through the interstitial
                    // API.
                    if (needToShowConsentDialog && !consentWasShown) {
                        AdinCube.UserConsent.setEventListener(new AdinCubeUserConsentEventListener() {
                            @Override
                            public void onAccepted() {
                                SASUtil.logDebug(TAG, "AdinCube interstitial GDPR onAccepted");
                                showImpl();
                            }

                            @Override
                            public void onDeclined() {
                                SASUtil.logDebug(TAG, "AdinCube interstitial GDPR onDeclined()");
                                showImpl();
                            }

                            @Override
                            public void onError(String message) {
                                SASUtil.logDebug(TAG, "AdinCube interstitial GDPR  onError:" + message);
                                showImpl();
                            }

                            private void showImpl(){
                                AdinCube.Interstitial.show(activity);
                            }
                        });
                        showConsentDialogIfNeeded(activity);
                    } else {
                        AdinCube.Interstitial.show(activity);
                    }
                }
            }
        };
        // Kept so getMediationAdContent can return it; it is built before loading so that it
        // already exists when a listener reports success.
        this.mediationAdContent = mediationAdContent;


        // The SASAdView's type picks the format: banner view, interstitial view (rewarded or not
        // by adType), or native for anything else.
        if (sasAdView instanceof SASBannerView) {
            //Banner
            if (null == this.bannerEventListener){
                this.bannerEventListener = new AdinCubeBannerEventListenerImpl();
            }

            if (this.bannerView == null) {
                // BANNER_AUTO lets AdinCube size the banner; in debug mode the blue background
                // makes the banner's bounds visible.
                bannerView = AdinCube.Banner.createView((Activity) sasAdView.getContext(), AdinCube.Banner.Size.BANNER_AUTO);
                AdinCube.Banner.setEventListener(bannerView, this.bannerEventListener);
                if (SASUtil.debugModeEnabled) {
                    bannerView.setBackgroundColor(Color.BLUE);
                }
            }

            // Loading is asynchronous: the view is exposed right away, and success or failure
            // arrives in the banner listener.
            bannerView.load();
            mediationView = bannerView;

        } else  if (sasAdView instanceof SASInterstitialView) {
            // Success arrives in onAdFetched for rewarded ads and in onAdCached for plain
            // interstitials.
            if (adType == AD_TYPE_REWARDED_VIDEO) {
                if (rewardedEventListener == null) {
                    rewardedEventListener = new AdinCubeRewardedEventListenerImpl();
                    AdinCube.Rewarded.setEventListener(rewardedEventListener);
                }
                AdinCube.Rewarded.fetch((Activity) sasAdView.getContext());
            } else {
                if (interstitialEventListener == null) {
                    interstitialEventListener = new AdinCubeInterstitialEventListenerImpl();
                    AdinCube.Interstitial.setEventListener(interstitialEventListener);
                }
                AdinCube.Interstitial.init((Activity) sasAdView.getContext());
            }
        } else {
            // The first native request on this adapter also disables icon and cover image caching;
            // the content getters hand out image URLs.
            if (nativeEventListener == null) {
                nativeEventListener = new AdinCubeNativeEventListenerImpl();
                AdinCube.Native.disableImageCaching(NativeAd.Image.Type.ICON);
                AdinCube.Native.disableImageCaching(NativeAd.Image.Type.COVER);
            }
            // Uses the context argument, not the ad view's context, unlike the other branches.
            AdinCube.Native.load(context, nativeEventListener);
        }

    }

    @Override
    public SASMediationAdContent getMediationAdContent() {
        return mediationAdContent;
    }

    /**
     * sasAdView is nulled first so that listeners, which check it, stop touching the view; the
     * listener objects themselves stay registered.
     */
    @Override
    public void destroy() {
        // In order to clear cached ads:
        this.sasAdView = null;
        cleanPreviousBanner();
        cleanPreviousRewardedVideoAd();
        cleanPreviousNativeAd();
    }

    //listeners

    private class AdinCubeBannerEventListenerImpl implements AdinCubeBannerEventListener {
        /**
         * Load errors fail the request, while display errors below are only logged.
         */
        public void onLoadError(BannerView v, String message) {
            SASUtil.logDebug(TAG, "AdinCube onLoadError for banner : " + message);
            adRequestHandler.adRequestFailed(message);
        }

        public void onAdLoaded(BannerView v) {
            SASUtil.logDebug(TAG, "AdinCube banner onAdLoaded");
            // adRequestSucceeded reports whether the SDK accepted the result; only then is the
            // MRAID state moved to "default" to show the banner.
            if (adRequestHandler != null && adRequestHandler.adRequestSucceeded()) {
                //Ok let's display the banner
                sasAdView.getMRAIDController().setState("default");
            }
        }

        public void onAdShown(BannerView v) {
            SASUtil.logDebug(TAG, "AdinCube onAdShown for banner");
        }

        public void onAdClicked(BannerView v) {
            SASUtil.logDebug(TAG, "AdinCube onAdClicked for banner");
            adRequestHandler.adWasClicked();
        }

        public void onError(BannerView v, String message) {
            SASUtil.logDebug(TAG, "AdinCube onError (while displaying) for banner");
        }
    }


    private class AdinCubeInterstitialEventListenerImpl  implements AdinCubeInterstitialEventListener {
        @Override
        public void onAdCached() {
            SASUtil.logDebug(TAG, "AdinCube onAdCached");
            // Acts only while the view is still "loading", so a later cache event cannot reset a
            // view that was already shown or closed. The custom-close flag keeps the SAS close
            // button off, since the AdinCube ad has its own.
            if (adRequestHandler != null && adRequestHandler.adRequestSucceeded() && sasAdView != null && "loading".equals(sasAdView.getMRAIDController().getState())) {
                //Interstitial loaded
                sasAdView.getMRAIDController().setState("default");
                // Use a custom close behavior for the interstitial
                sasAdView.getMRAIDController().setExpandUseCustomCloseProperty(true);
            }
        }

        @Override
        public void onAdShown() {
            SASUtil.logDebug(TAG, "AdinCube ad onAdShown");
        }

        @Override
        public void onAdClicked() {
            SASUtil.logDebug(TAG, "AdinCube interstitial onAdClicked");
            adRequestHandler.adWasClicked();
        }

        /**
         * Any interstitial error after the request fails it.
         */
        @Override
        public void onError(String message) {
            SASUtil.logDebug(TAG, "AdinCube interstitial onError");
            adRequestHandler.adRequestFailed(message);
        }

        /**
         * The close runs through executeOnUIThread because Android views must be changed on the UI
         * thread.
         */
        @Override
        public void onAdHidden() {
            SASUtil.logDebug(TAG, "AdinCube onAdHidden");

            //Close and hide interstitial
            if (sasAdView != null){
                sasAdView.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        sasAdView.close();
                    }
                });
            }
        }
    }

    private class AdinCubeRewardedEventListenerImpl extends AdinCubeRewardedEventListener {

        @Override
        public void onAdFetched() {
            SASUtil.logDebug(TAG, "AdinCube onAdFetched for rewarded");
            // Same "loading"-only guard and custom-close setting as the interstitial listener.
            if (adRequestHandler != null && adRequestHandler.adRequestSucceeded() && sasAdView != null && "loading".equals(sasAdView.getMRAIDController().getState())) {
                //Rewarded ready to display
                sasAdView.getMRAIDController().setState("default");
                // Use a custom close behavior for the interstitial
                sasAdView.getMRAIDController().setExpandUseCustomCloseProperty(true);
            }
        }

        /**
         * The message is prefixed so the failure reason names the rewarded load.
         */
        @Override
        public void onFetchError(String message) {
            SASUtil.logDebug(TAG, "AdinCube onFetchError for rewarded");
            adRequestHandler.adRequestFailed("AdinCube rewarded video ad loading error: " + message);

        }

        @Override
        public void onAdShown() {
            SASUtil.logDebug(TAG, "AdinCube onAdShown for rewarded");
        }

        @Override
        public void onAdClicked() {
            SASUtil.logDebug(TAG, "AdinCube onAdClicked for rewarded");
            adRequestHandler.adWasClicked();
        }

        /**
         * The reward is fired at most once per request: it is cleared after firing, and nothing
         * fires when the request carried no valid reward.
         */
        @Override
        public void onAdCompleted() {
            SASUtil.logDebug(TAG, "AdinCube onAdCompleted for rewarded");
            //Case of a Rewarded interstitial
            if (sasAdView != null && sasReward != null) {
                sasAdView.fireReward(sasReward);
                sasReward = null;
            }
        }

        /**
         * Only logged, because the request already succeeded when this can occur.
         */
        @Override
        public void onError(String message) {
            SASUtil.logDebug(TAG, "AdinCube onError (while displaying)  for rewarded : " + message);
        }

        /**
         * Closes the SAS view on the UI thread when AdinCube hides the rewarded ad.
         */
        @Override
        public void onAdHidden() {
            SASUtil.logDebug(TAG, "AdinCube onAdHidden for rewarded");
            //Close and hide interstitial
            if (sasAdView != null) {
                sasAdView.executeOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        sasAdView.close();
                    }
                });

            }
        }
    }



    /**
     * Load errors fail the request, and only the first loaded ad is used.
     */
    private class AdinCubeNativeEventListenerImpl extends AdinCubeNativeEventListener {
        public void onLoadError(String message) {
            SASUtil.logDebug(TAG, "AdinCube native onLoadError : " + message);
            adRequestHandler.adRequestFailed(message);
        }

        @Override
        public void onAdLoaded(List<NativeAd> ads) {
            SASUtil.logDebug(TAG, "AdinCube native ad onAdLoaded");
            if (adRequestHandler != null) {
                // The content is built before success is reported, so it is already in place when
                // the handler is told.
                nativeAd = ads.get(0);
                nativeAdContent = new AdinCubeNativeAdContent(nativeAd);
                adRequestHandler.adRequestSucceeded();
            }
        }

        @Override
        public void onAdClicked(NativeAd ad) {
            SASUtil.logDebug(TAG, "Adincube  native ad onAdClicked");
            adRequestHandler.adWasClicked();
        }
    }

    /**
     * Maps a loaded NativeAd onto the SAS native interface. Missing images give -1 dimensions and
     * "" URLs, body, AdChoices URL and sponsored message are always "", and no media element or
     * view is offered.
     */
    private class AdinCubeNativeAdContent implements SASMediationAdContent.NativeAdContent {

        /**
         * Linked to the AdinCube ad in registerView; clicks on the publisher's views are forwarded
         * to it so AdinCube handles the click.
         */
        ViewGroup proxyView;
        View[] registerClickableViews;
        AdChoicesView adinCubleAdChoicesView;
        NativeAd nativeAd;


        public AdinCubeNativeAdContent(NativeAd nativeAd) {
            this.nativeAd = nativeAd;
            // Reports the click to the SAS handler first, then clicks the proxy linked to the ad;
            // it is only attached in registerView, which also creates the proxy.
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adRequestHandler.adWasClicked();
                    proxyView.performClick(); // (user interaction)
                }
            };
        }


        /**
         * Gives -1 when there is no cover or no height, for example 627 for a cover of 1200 by
         * 627.
         */
        @Override
        public int getCoverImageHeight() {
            int result = -1;
            if (nativeAd.getCover() != null) {
                Integer height = nativeAd.getCover().getHeight();
                if (height != null) {
                    result = height.intValue();
                }
            }
            return result;
        }

        @Override
        public int getCoverImageWidth() {
            int result = -1;
            if (nativeAd.getCover() != null) {
                Integer width = nativeAd.getCover().getWidth();
                if (width != null) {
                    result = width.intValue();
                }
            }
            return result;
        }

        @Override
        public String getCoverImageUrl() {
            // Returns "" when the ad has no cover image.
            return nativeAd.getCover() != null ? nativeAd.getCover().getUrl() : "";
        }

        @Override
        public int getIconWidth() {
            int result = -1;
            if (nativeAd.getIcon() != null) {
                Integer width = nativeAd.getIcon().getWidth();
                if (width != null) {
                    result = width.intValue();
                }
            }
            return result;
        }

        @Override
        public int getIconHeight() {
            int result = -1;
            if (nativeAd.getIcon() != null) {
                Integer height = nativeAd.getIcon().getHeight();
                if (height != null) {
                    result = height.intValue();
                }
            }
            return result;
        }

        @Override
        public String getIconUrl() {
            return nativeAd.getIcon() != null ? nativeAd.getIcon().getUrl() : "";
        }

        @Override
        public String getCallToAction() {
            return nativeAd.getCallToAction();
        }

        @Override
        public String getBody() {
            return "";
        }

        /**
         * The AdinCube description is exposed as the subtitle, and the body stays empty.
         */
        @Override
        public String getSubTitle() {
            return nativeAd.getDescription();
        }

        @Override
        public String getAdChoicesUrl() {
            return "";
        }

        @Override
        public String getSponsoredMessage() {
            return "";
        }

        @Override
        public String getTitle() {
            return nativeAd.getTitle();
        }

        @Override
        public float getRating() {
            return nativeAd.getRating();
        }


        /**
         * Assigned once in the constructor and shared by all registered clickable views.
         */
        View.OnClickListener onClickListener;

        /**
         * This adapter offers no media element or view, so both return null.
         */
        @Override
        public SASNativeVideoAdElement getMediaElement() {
            return null;
        }

        @Override
        public View getMediaView(Context context) {
            return null;
        }

        /**
         * The clickable views all get the shared click listener and are kept for unregisterView.
         * The proxy is created and linked only once per content and reused on later calls.
         */
        @Override
        public void registerView(View nativeAdView, View[] clickableViews) {


            // Register clickable views onto mediation SDK view
            if (clickableViews != null) {
                registerClickableViews = clickableViews;
                for (View view : clickableViews) {
                    view.setOnClickListener(onClickListener);
                }
            }


            // The proxy is never added to a layout; it only serves as the click target linked to
            // the ad.
            if (proxyView == null) {
                // Build proxy view to get click event:
                proxyView = new RelativeLayout(nativeAdView.getContext()) {
                };
                AdinCube.Native.link(proxyView, nativeAd);
            }


            // Looks inside the publisher's layout for a SASAdChoicesView to host the AdinCube
            // AdChoices view.
            SASAdChoicesView adChoicesHolder = (SASAdChoicesView) SASMediationSDKUtil.findSubViewOfClass(nativeAdView, SASAdChoicesView.class);


            if (adChoicesHolder != null) {
                //Delegate AdChoices display to an AdinCube view that always stays visible
                adinCubleAdChoicesView = new AdChoicesView(nativeAdView.getContext()) {
                    @Override
                    public void setVisibility(int visibility) {
                        super.setVisibility(View.VISIBLE);

                        SASUtil.logDebug(TAG, "AdinCube AdChoicView setVisibility:" + visibility);
                    }
                };
                // Fills the whole holder.
                adinCubleAdChoicesView.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                adChoicesHolder.setDelegateAdChoiceView(adinCubleAdChoicesView);
                //Set nativeAd after adinCubleAdChoicesView is linked with holder
                adinCubleAdChoicesView.setNativeAd(nativeAd);
            }
        }

        /**
         * Clears the listeners and makes the views non-clickable, then removes the AdChoices view
         * from its parent; the proxy and its link to the ad are kept for a later registerView.
         */
        @Override
        public void unregisterView(View nativeAdView) {
            if (registerClickableViews != null) {
                for (View view : registerClickableViews) {
                    view.setOnClickListener(null);
                    view.setClickable(false);
                }
            }
            if (adinCubleAdChoicesView != null) {
                ViewParent adChoicesParent = adinCubleAdChoicesView.getParent();
                if (adChoicesParent instanceof ViewGroup) {
                    ((ViewGroup) adChoicesParent).removeView(adinCubleAdChoicesView);
                }
            }
        }
    }

}
