/*
 * Wraps one Open Measurement ad session for a single ad view, tracking its lifecycle with an
 * integer state. A constructor builds the session context and configuration, either for an HTML
 * web view or for a native or video ad with one verification script. createSession then builds the
 * AdSession, registers the view and creates the event objects, and start, signalImpression and
 * finish move state through 10, 20, 30 and -10. The expected order is constructor, createSession,
 * start, signalImpression and video events, then finish. Every video signal first passes
 * requireVideoEvents.
 */
package com.soltebex.sdk.viewability;

import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.madvertise.adsession.AdEvents;
import com.iab.omid.library.madvertise.adsession.AdSession;
import com.iab.omid.library.madvertise.adsession.AdSessionConfiguration;
import com.iab.omid.library.madvertise.adsession.AdSessionContext;
import com.iab.omid.library.madvertise.adsession.Owner;
import com.iab.omid.library.madvertise.adsession.Partner;
import com.iab.omid.library.madvertise.adsession.VerificationScriptResource;
import com.iab.omid.library.madvertise.adsession.video.Position;
import com.iab.omid.library.madvertise.adsession.video.VastProperties;
import com.iab.omid.library.madvertise.adsession.video.VideoEvents;
import com.soltebex.sdk.util.Logger;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OmAdSession {
    /**
     * Only createVerificationResource adds to this list, at most one entry. If the URL fails to
     * parse, the list stays empty and the native context is still built from it.
     */
    private List<VerificationScriptResource> verificationScriptResources = new ArrayList<>();
    private AdSession adSession;

    private AdEvents adEvents;
    private VideoEvents videoEvents;
    private AdSessionContext adSessionContext;
    private AdSessionConfiguration adSessionConfiguration;
    private Partner partner;
    private View adView;
    /**
     * Only the native constructor sets this, from isNative. HTML sessions keep false, so every
     * video signal throws for them.
     */
    private boolean isVideo;
    // 10 = created, 20 = started, 30 = impression signaled, -10 = finished
    private int state;

    /**
     * The view must be a WebView, because createHtmlSessionContext casts it.
     */
    OmAdSession(View view, Partner partner) {
        adView = view;
        this.partner = partner;
        createHtmlSessionContext();
    }

    OmAdSession(View adView, Partner partner, boolean isNative, String adTypeOmidContext,
                String vendorJsUrl, String vendorKey, String vendorParams) {
        this.adView = adView;
        this.partner = partner;
        isVideo = isNative;
        // The resource must be added before createSessionContext, which passes the list into the
        // native context.
        createVerificationResource(vendorJsUrl, vendorKey, vendorParams);
        createSessionContext(adTypeOmidContext, isNative);
    }

    private void createVerificationResource(String vendorJsUrl,
                                            String vendorKey, String vendorParams) {
        try {
            URL url = new URL(vendorJsUrl);
            verificationScriptResources.add(VerificationScriptResource
                    .createVerificationScriptResourceWithParameters(vendorKey, url, vendorParams));
        } catch (Exception e) {
            Logger.log("BrightleafOMTAG", "Error creating verification resources: " + e);
        }
    }

    /**
     * Impression events are owned by NATIVE in both branches. Media events are owned by NATIVE
     * only for video and are null otherwise. A caught exception leaves the context or
     * configuration null, and createSession then throws for that.
     */
    private void createSessionContext(String adTypeOmidContext, boolean isNative) {
        if (verificationScriptResources != null) {
            try {
                adSessionContext = AdSessionContext
                        .createNativeAdSessionContext(partner,
                                adTypeOmidContext, verificationScriptResources, "");
                final Owner owner = Owner.NATIVE;
                if (!isNative) {
                    adSessionConfiguration = AdSessionConfiguration
                            .createAdSessionConfiguration(owner, null, false);
                } else {
                    adSessionConfiguration = AdSessionConfiguration
                            .createAdSessionConfiguration(owner, owner, false);
                }
            } catch (IllegalArgumentException e) {
                Logger.log("BrightleafOMTAG", "Error creating ad session context: " + e);
            } catch (IllegalStateException e) {
                Logger.log("BrightleafOMTAG", "Error creating ad session context and video events: "
                        + e);
            }
        }
    }

    /**
     * Builds an HTML context for the web view, with no media event owner. The inner catch keeps a
     * context built even when the configuration fails, though createSession still needs both.
     */
    private void createHtmlSessionContext() {
        try {
            adSessionContext = AdSessionContext
                    .createHtmlAdSessionContext(partner, (WebView) adView, "");
            final Owner owner = Owner.NATIVE;
            try {
                adSessionConfiguration = AdSessionConfiguration
                        .createAdSessionConfiguration(owner, null, false);
            } catch (IllegalArgumentException e) {
                Logger.log("BrightleafOMTAG", "Error creating ad session: " + e);
            }
        } catch (IllegalArgumentException e) {
            Logger.log("BrightleafOMTAG", "Error creating ad session context: " + e);
        }
    }

    /**
     * Passes only for a video session whose videoEvents exist. videoEvents is created in
     * createSession, so a video signal before that throws "No video events were created!".
     */
    private void requireVideoEvents() throws IllegalStateException {
        if (isVideo) {
            if (videoEvents == null) {
                throw new IllegalStateException("No video events were created!");
            } else {
                return;
            }
        }
        throw new IllegalStateException("The ad configured is not a video,"
                + " make sure you have the right configuration.");
    }

    /**
     * Compares with equals. OmManager also calls this on each descendant of a ViewGroup to find a
     * matching session.
     */
    boolean isAdView(View view) {
        return adView.equals(view);
    }

    /**
     * A repeated call only logs and returns, keeping the current state and event objects. The view
     * is registered before AdEvents and VideoEvents are created from the session.
     */
    void createSession() throws IllegalStateException {
        if (adSession != null) {
            Logger.log("BrightleafOMTAG", "ad session has already been created.");
            return;
        }
        if (adView == null) {
            throw new IllegalStateException(
                    "Unable to create ad session, the ad view is unavailable.");
        }
        if (adSessionContext == null || adSessionConfiguration == null) {
            throw new IllegalStateException("Unable to create ad session, session context"
                    + " or session configuration is unavailable");
        }
        adSession = AdSession.createAdSession(adSessionConfiguration, adSessionContext);
        adSession.registerAdView(adView);
        adEvents = AdEvents.createAdEvents(adSession);
        if (isVideo) {
            videoEvents = VideoEvents.createVideoEvents(adSession);
        }
        // The state goes from its default 0 to 10, which lets start proceed.
        state = 10;
    }

    /**
     * The only state rejected is finished (-10). Null entries in the varargs are skipped.
     */
    void addObstructions(View... obstructions) throws IllegalStateException {
        if (state == -10) {
            throw new IllegalStateException("adding obstruction "
                    + "for a session that has not been created");
        }
        for (View adView : obstructions) {
            if (adView != null) {
                adSession.addFriendlyObstruction(adView);
            }
        }
    }

    /**
     * Trace: createSession gives 10, start gives 20, and a second start throws "session already
     * started."
     */
    void start() throws IllegalStateException {
        if (adSession == null) {
            throw new IllegalStateException("Unable to start session, no session was created.");
        }
        if (state == -10) {
            throw new IllegalStateException("start session was called before creating the session.");
        }
        if (state == 20 || state == 30) {
            throw new IllegalStateException("session already started.");
        }
        adSession.start();
        state = 20;
    }

    /**
     * Drops the session, context, configuration and view references. state becomes -10 even if no
     * session existed. A later start throws because adSession is null.
     */
    void finish() {
        if (adSession != null) {
            adSession.finish();
            adSession = null;
            adSessionConfiguration = null;
            adSessionContext = null;
            adView = null;
        }
        state = -10;
    }

    /**
     * Returns without error when there is no session. Requiring 20 and then setting 30 allows one
     * impression per session. If impressionOccurred throws, the error is logged and state stays
     * 20, so a later call can retry.
     */
    void signalImpression() throws IllegalStateException {
        if (adSession == null) {
            return;
        }
        if (state == 30) {
            throw new IllegalStateException("an impression has already "
                    + "been signaled on this target.");
        }
        if (state != 20) {
            throw new IllegalStateException("signaling impression on a session that either has not "
                    + "been started or has been stopped.");
        }
        if (adEvents == null) {
            throw new IllegalStateException("unable to signal impression, no ad event was created");
        }
        try {
            adEvents.impressionOccurred();
            state = 30;
        } catch (IllegalArgumentException | IllegalStateException e) {
            Logger.log("BrightleafOMTAG", "error occurred while signaling an impression: " + e);
        }
    }

    void signalVolumeChange(float currentVolume) throws IllegalStateException {
        requireVideoEvents();
        videoEvents.volumeChange(currentVolume);
    }

    /**
     * Passes both floats to VideoEvents.start in the order given.
     */
    void signalVideoStart(float currentVolume, float videoPlayerHeight)
            throws IllegalStateException {
        requireVideoEvents();
        videoEvents.start(currentVolume, videoPlayerHeight);
    }

    /**
     * Makes the same checks as requireVideoEvents, written inline. It reports a non-skippable
     * video at the STANDALONE position, with autoplay as given.
     */
    void signalVideoLoaded(boolean isAutoPlay) throws Exception {
        if (!isVideo) {
            throw new IllegalStateException("Unable to signal video loaded, target is not a video.");
        }
        if (videoEvents == null) {
            throw new IllegalStateException("Unable to signal video loaded,"
                    + " video events has not been created.");
        }
        VastProperties properties = VastProperties
                .createVastPropertiesForNonSkippableVideo(isAutoPlay, Position.STANDALONE);
        videoEvents.loaded(properties);
    }

    /**
     * Like the other video signals below, this is not checked against state, only against
     * requireVideoEvents.
     */
    void signalFirstQuartile() throws IllegalStateException {
        requireVideoEvents();
        videoEvents.firstQuartile();
    }

    void signalMidpoint() throws IllegalStateException {
        requireVideoEvents();
        videoEvents.midpoint();
    }

    void signalThirdQuartile() throws IllegalStateException {
        requireVideoEvents();
        videoEvents.thirdQuartile();
    }

    void signalComplete() throws IllegalStateException {
        requireVideoEvents();
        videoEvents.complete();
    }

    void signalPause() throws IllegalStateException {
        requireVideoEvents();
        videoEvents.pause();
    }

    void signalResume() throws IllegalStateException {
        requireVideoEvents();
        videoEvents.resume();
    }

    void signalBufferStart() throws IllegalStateException {
        requireVideoEvents();
        videoEvents.bufferStart();
    }

    /**
     * This maps to the library's bufferFinish event.
     */
    void signalBufferEnd() throws IllegalStateException {
        requireVideoEvents();
        videoEvents.bufferFinish();
    }
}
