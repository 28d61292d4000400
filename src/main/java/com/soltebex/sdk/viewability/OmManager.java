package com.soltebex.sdk.viewability;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.iab.omid.library.madvertise.Omid;
import com.iab.omid.library.madvertise.ScriptInjector;
import com.iab.omid.library.madvertise.adsession.Partner;
import com.soltebex.sdk.util.DeviceUtils;
import com.soltebex.sdk.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Process-wide registry of OMID sessions keyed by ad view; every public call is a no-op that only
 * logs until activate has set the initialized flag.
 */
public class OmManager {
    private static final String TAG = "BrightleafOMTAG";
    private static OmManager instance;
    private List<OmAdSession> sessions = new ArrayList<>();
    private Partner partner;
    private boolean initialized;

    private OmManager() {
    }

    /**
     * get the om manager instance
     *
     * @return OmManager instance
     */
    public static OmManager getInstance() {
        // Lazy creation without synchronization, so the single-instance guarantee holds only when
        // callers stay on one thread.
        if (instance == null) {
            instance = new OmManager();
        }
        return instance;
    }

    /**
     * Inserts the script tag just before the first closing body tag, or appends it at the end when
     * the html has none; the match is case-sensitive, so an upper-case closing tag counts as
     * missing.
     */
    private String addScriptTag(String html, String url) {
        String result = html;
        if (result.contains("</body>")) {
            int index = result.indexOf("</body>");
            StringBuilder stringBuilder = new StringBuilder(result);
            stringBuilder.insert(index, "<script type=\"text/JavaScript\" src=\"" + url + "\""
                    + "></script>");
            return stringBuilder.toString();
        }
        return result + "<script type=\"text/JavaScript\" src=\"" + url + "\"></script>";
    }

    /**
     * Matches when the session's view is the given view or any descendant of it, so a call made
     * with a container finds the session of a web view nested inside it.
     */
    private boolean isSessionForView(OmAdSession session, View view) {
        if (session.isAdView(view)) {
            return true;
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (isSessionForView(session, ((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when not initialized, so callers proceed only on a false result.
     */
    private boolean checkNotInitialized() {
        if (!initialized) {
            Logger.error(TAG, "OM SDK has not been " +
                    "properly initialized, make sure your OM SDK is included in your project.");
            return true;
        }
        return false;
    }

    /**
     * Prepare an HTML ad for OMID: register a session for the web view and inject the
     * OM SDK script and the verification script into the html.
     *
     * @param webView target view we are looking on
     * @param html the ad html
     * @param omsdkJsScript for injecting the OMSDK.js script
     * @param verificationScriptInjectionUrl for injecting verification script
     *
     * @return modified html or the normal one in case of fail or if the widget
     * has been already initialized
     */
    public String initializeHtml(WebView webView, String html, String omsdkJsScript,
                                 String verificationScriptInjectionUrl) {
        // When OMID is not initialized, or either script argument is empty, the html is returned
        // unchanged and no session is registered.
        if (!checkNotInitialized()) {
            Logger.info(TAG, "Initialization called");
            if (TextUtils.isEmpty(omsdkJsScript)) {
                Logger.error(TAG, "Unable to proceed, no script was provided");
            } else if (TextUtils.isEmpty(verificationScriptInjectionUrl)) {
                Logger.error(TAG, "Unable to proceed, no verification script was provided");
            } else {
                // A view already tracked keeps its existing session; the OM SDK script is still
                // injected, but the verification tag is not added again.
                for (OmAdSession session : sessions) {
                    if (isSessionForView(session, webView)) {
                        Logger.warning(TAG, "The target selected has already been initialized.");
                        return ScriptInjector.injectScriptContentIntoHtml(omsdkJsScript ,html);
                    }
                }
                sessions.add(new OmAdSession(webView, partner));
                // The verification tag is inserted first and the OM SDK script content is then
                // injected into that result, so both end up in the returned html.
                html = ScriptInjector.injectScriptContentIntoHtml(omsdkJsScript, addScriptTag(html, verificationScriptInjectionUrl));
                Logger.debug(TAG, "Initialization completed, sessions ready or running: "
                        + sessions.size());
                return html;
            }
        }
        return html;
    }

    /**
     * Activate OMID API.
     * @param context - the application context.
     *
     */
    public void activate(Context context) {
        Logger.debug(TAG, "Initializing OM SDK");
        // The class check comes before any Omid call so a build without the OM SDK stops here
        // instead of failing when the class is loaded.
        boolean classAvailable = DeviceUtils
                .isClassAvailable("com.iab.omid.library.madvertise.Omid");
        if (!classAvailable) {
            Logger.debug(TAG, "OM sdk is not included in project.");
            return;
        }
        try {
            // Re-activation is skipped, which also leaves the partner and the initialized flag as
            // they were from the first successful call.
            if (Omid.isActive()) {
                Logger.error(TAG, "Skipping initialization, OM SDK is active.");
                return;
            }
            if (!Omid.isCompatibleWithOmidApiVersion(Omid.getVersion())) {
                Logger.error(TAG, "Skipping initialization, OM SDK is not compatible with api version.");
                return;
            }
            // The flag takes whatever activation returns, so a failed activation leaves every
            // other public method logging and returning.
            initialized = Omid.activateWithOmidApiVersion(Omid.getVersion(), context);
            try {
                // Sessions are built with this partner; if it cannot be created the flag is reset
                // so no session is ever made without one.
                partner = Partner.createPartner("Brightleaf", "1.2.2");
            } catch (IllegalArgumentException e) {
                initialized = false;
                Logger.debug(TAG, "Skipping initialization, unable to create partner: " + e);
                return;
            }
        } catch (IllegalArgumentException e) {
            Logger.debug(TAG, "Error initializing OM sdk: " + e);
        }
        // Also logged after the outer catch and after a false activation result, so this line
        // alone does not prove success.
        Logger.debug(TAG, "OM Sdk initialization succeeded.");
    }

    /**
     * Create an OMID session for this view.
     * The session will not start automatically, it needs to be started manually
     * using {@link #startSession(View)}
     * @param adView - the ad view we are in.
     */
    public void createSession(View adView) {
        Logger.debug(TAG, "Create session called");
        if (!checkNotInitialized()) {
            // Only the first matching session is acted on; the same first-match rule applies to
            // every signal method below.
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        // Calling this again for a view whose session already exists only logs and
                        // returns.
                        session.createSession();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to create session: " + e);
                        return;
                    }
                    Logger.debug(TAG, "Create Session Completed, sessions created: "
                            + sessions.size());
                    return;
                }
            }
            Logger.error(TAG, "The target selected is not ready to create a session.");
        }
    }

    /**
     * Signal the volume changes to the session attached to this view.
     *
     * @param adView - the ad view we are in.
     * @param currentVolume - the current volume.
     */
    public void signalVolumeChange(View adView, float currentVolume) {
        Logger.debug(TAG, "Signal Video volume change called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalVolumeChange(currentVolume);
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal Video volume change : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling Video volume change completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Signal the video ad start.
     *
     * @param adView - the ad view we are in.
     * @param currentVolume - the current volume.
     * @param videoPlayerHeight - player's height.
     */
    public void signalVideoStart(View adView, float currentVolume, float videoPlayerHeight) {
        Logger.debug(TAG, "Signal Video Start called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalVideoStart(currentVolume, videoPlayerHeight);
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal Video Start : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling Video Start completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Signal the video is loaded and ready for playback.
     *
     * @param adView - the ad view we are in.
     * @param isAutoPlay - enabled auto play or not.
     */
    public void signalVideoLoaded(View adView, boolean isAutoPlay) {
        Logger.debug(TAG, "Signal video loaded called, autoplay: " + isAutoPlay);
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalVideoLoaded(isAutoPlay);
                    } catch (Exception e) {
                        Logger.error(TAG, "Unable to signal video loaded: " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling video loaded completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video loaded.");
        }
    }

    /**
     * Initialize OMID for Video ad.
     * This methods should be called first before any other OM methods are called.
     * @param adView - the ad view we are in.
     * @param isNative - native ad or not.
     * @param adTypeOmidContext - ad type context.
     * @param vendorJsUrl - the injected verification script url.
     * @param vendorKey - the verification vendor key.
     * @param vendorParams - the injected verification script parameters.
     */
    public void initializeVideo(View adView, boolean isNative, String adTypeOmidContext,
                                String vendorJsUrl, String vendorKey, String vendorParams) {
        // Applies the same initialization gate as the other methods, through the singleton rather
        // than this instance.
        if (!getInstance().checkNotInitialized()) {
            Logger.info(TAG, "Initialization called");
            // All four OMID arguments are required; the first empty one stops initialization and
            // is the only one logged.
            if (TextUtils.isEmpty(adTypeOmidContext)) {
                Logger.error(TAG, "Unable to proceed, no script was provided");
            } else if (TextUtils.isEmpty(vendorJsUrl)) {
                Logger.error(TAG, "Unable to proceed, no verification script was provided");
            } else if (TextUtils.isEmpty(vendorKey)) {
                Logger.error(TAG, "Unable to proceed, no vendorKey was provided");
            } else if (TextUtils.isEmpty(vendorParams)) {
                Logger.error(TAG, "Unable to proceed, no verification params were provided");
            } else {
                for (OmAdSession session : sessions) {
                    if (isSessionForView(session, adView)) {
                        Logger.warning(TAG, "The target selected has already been initialized.");
                        return;
                    }
                }
                // The video session is added without an html step; a session still has to be
                // created and started before events can be sent.
                sessions.add(new OmAdSession(adView, partner, isNative, adTypeOmidContext, vendorJsUrl,
                        vendorKey, vendorParams));
                Logger.debug(TAG, "Initialization completed, sessions ready or running: "
                        + sessions.size());
            }
        }
    }

    /**
     * Add obstructions to the session of the associated view, to
     * exclude the views that have been added on top of the ad view.
     * @param adView - the ad view we are in.
     * @param obstructions - the views to exclude.
     */
    public void addObstructions(View adView, View... obstructions) {
        Logger.debug(TAG, "Add obstructions called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.addObstructions(obstructions);
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to add obstructions: " + e);
                        return;
                    }
                    Logger.debug(TAG, "Adding obstructions completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to add obstructions.");
        }
    }

    /**
     * Start an OMID session for this view, once a session is started, it can only be
     * finished by calling {@link #stopSession(View)}.
     * @param adView - the ad view we are in.
     */
    public void startSession(View adView) {
        Logger.debug(TAG, "Start session called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.start();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to start session: " + e);
                        return;
                    }
                    Logger.debug(TAG, "Session start completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected is not ready to start a session.");
        }
    }

    /**
     * Signal that an impression occurred on the attached view,
     * only once per session.
     * @param adView - the ad view we are in.
     */
    public void signalImpression(View adView) {
        Logger.debug(TAG, "Signal impression called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalImpression();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal impression: " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling impression completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal impressions.");
        }
    }

    /**
     * Signal the first quartile of the video ad content.
     *
     * @param adView - the ad view we are in.
     */
    public void signalFirstQuartile(View adView) {
        Logger.debug(TAG, "Signal Video first quartile called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalFirstQuartile();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal first quartile : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling first quartile completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Signal the midpoint of the video ad content.
     *
     * @param adView - the ad view we are in.
     */
    public void signalMidpoint(View adView) {
        Logger.debug(TAG, "Signal Video Mid point called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalMidpoint();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal Video Mid point : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling Video Mid point completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Signal the third quartile of the video ad content.
     *
     * @param adView - the ad view we are in.
     */
    public void signalThirdQuartile(View adView) {
        Logger.debug(TAG, "Signal Video third quartile called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalThirdQuartile();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal Video third quartile : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling Video third quartile completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Signal that the video ad content has completed its play.
     *
     * @param adView - the ad view we are in.
     */
    public void signalComplete(View adView) {
        Logger.debug(TAG, "Signal Video complete called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalComplete();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal Video complete : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling Video complete completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Signal that the video ad content has been paused.
     *
     * @param adView - the ad view we are in.
     */
    public void signalPause(View adView) {
        Logger.debug(TAG, "Signal Video pause called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalPause();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal Video pause : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling Video pause completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Signal that the video ad content has resumed playing.
     *
     * @param adView - the ad view we are in.
     */
    public void signalResume(View adView) {
        Logger.debug(TAG, "Signal Video resume called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalResume();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal Video resume : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling Video resume completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Signal that the video ad content has stalled due to buffering.
     *
     * @param adView - the ad view we are in.
     */
    public void signalBufferStart(View adView) {
        Logger.debug(TAG, "Signal Video buffer start called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalBufferStart();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal Video buffer start : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling Video buffer start completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Signal that the video ad content has resumed playback after a buffering period.
     *
     * @param adView - the ad view we are in.
     */
    public void signalBufferEnd(View adView) {
        Logger.debug(TAG, "Signal Video buffer end called.");
        if (!checkNotInitialized()) {
            for (OmAdSession session : sessions) {
                if (isSessionForView(session, adView)) {
                    try {
                        session.signalBufferEnd();
                    } catch (IllegalStateException e) {
                        Logger.error(TAG, "Unable to signal Video buffer end : " + e);
                        return;
                    }
                    Logger.debug(TAG, "Signaling Video buffer end completed.");
                    return;
                }
            }
            Logger.error(TAG, "The target selected did not create a session to signal video events.");
        }
    }

    /**
     * Stop and remove the OMID sessions attached to this view.
     * @param adView - the ad view we are in.
     */
    public void stopSession(View adView) {
        Logger.debug(TAG, "Stop session called.");
        if (!checkNotInitialized()) {
            boolean found = false;
            // Walks backwards so removing by index does not skip the element that shifts into the
            // freed slot, and stops every session that matches, not just the first.
            for (int i = sessions.size() - 1; i >= 0; i--) {
                if (isSessionForView(sessions.get(i), adView)) {
                    found = true;
                    // Finish runs before removal so the OMID session is closed while it is still
                    // reachable.
                    sessions.get(i).finish();
                    sessions.remove(i);
                    Logger.debug(TAG, "Stopping session completed, sessions ready or running: "
                            + sessions.size());
                }
            }
            if (!found) {
                Logger.error(TAG, "The target selected did not create a session to stop it.");
            }
        }
    }
}
