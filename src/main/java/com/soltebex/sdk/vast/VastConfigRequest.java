/*
 * Turns a VAST XML response into a playback configuration and follows wrapper ads through nested
 * requests. load stores the request size, context and builder, then parseVast walks the ads. An
 * inline ad becomes a configuration through createConfiguration. A wrapper adds its error trackers
 * to the shared list and is resolved by followWrapper with a fresh request one level deeper. A
 * result coming back up the chain gains each wrapper's impressions, linear creatives and companion
 * data, while failures fire the collected error trackers with a VAST error code and yield null.
 */
package com.soltebex.sdk.vast;

import android.content.Context;
import android.text.TextUtils;

import com.soltebex.sdk.AdRequestException;
import com.soltebex.sdk.AdResponseFetcher;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.util.Logger;
import com.soltebex.sdk.vast.util.MNGCompanionAdConfiguration;
import com.soltebex.sdk.vast.util.MNGMediaFile;
import com.soltebex.sdk.vast.util.MNGTracker;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.vast.util.VastAdXmlManager;
import com.soltebex.sdk.vast.util.VastCompanion;
import com.soltebex.sdk.vast.util.VastCreatives;
import com.soltebex.sdk.vast.util.VastError;
import com.soltebex.sdk.vast.util.VastInLine;
import com.soltebex.sdk.vast.util.VastLinearCreative;
import com.soltebex.sdk.vast.util.VastWrapper;
import com.soltebex.sdk.vast.util.VastXmlParser;

import java.util.ArrayList;
import java.util.List;

public class VastConfigRequest extends AdResponseFetcher {

    private static final String TAG = VastConfigRequest.class.getSimpleName();

    /**
     * Error trackers collected from every wrapper on the chain. The same list object is passed to
     * nested requests, which keep adding to it.
     */
    private List<MNGTracker> trackers;
    /**
     * Starts at 0 for the first request and grows by one per wrapper hop; followWrapper stops at
     * 5.
     */
    private int wrapperDepth;

    private int width;
    private int height;
    private MNGRequestBuilder requestBuilder;
    private Context context;

    public VastConfigRequest() {
        trackers = new ArrayList<>();
    }

    public VastConfigRequest(List<MNGTracker> trackers, int wrapperDepth) {
        this.trackers = trackers;
        this.wrapperDepth = wrapperDepth;
    }

    /**
     * Uses the first linear creative that has a media file suited to the request size and returns
     * null when none has one. The wrapper error trackers are added ahead of the inline ones.
     */
    private MNGVastConfiguration createConfiguration(VastInLine inLine, List<MNGTracker> trakers) {
        for (VastLinearCreative creative : inLine.getCreatives().getLinearCreatives()) {
            MNGMediaFile mediaFile = creative.getBestMediaFile(height, width, context);
            if (mediaFile == null) {
                continue;
            }
            MNGVastConfiguration config = new MNGVastConfiguration();
            config.setLinearCreative(creative);
            config.addImpressionTrackers(inLine.getImpressionTrackers());
            config.setTrackingEvents(creative.getTrackingEvents());
            config.setMediaFile(mediaFile);
            config.setVideoClicks(creative.getVideoClicks());
            config.addErrorTrackers(trakers);
            config.addErrorTrackers(inLine.getErrorTrackers());
            VastCreatives companions = inLine.getCreatives();
            // default set companion
            config.setPortraitCompanion(companions.getBestCompanion(height, width, VastCompanion.Orientation.PORTRAIT, context));
            config.setLandscapeCompanion(companions.getBestCompanion(height, width, VastCompanion.Orientation.LANDSCAPE, context));

            return config;
        }
        return null;
    }


    private MNGVastConfiguration parseVast(String rawString, List<MNGTracker> trackers) {
        try {
            VastXmlParser vastXmlParser = new VastXmlParser();
            vastXmlParser.parse(rawString);
            if (!vastXmlParser.getAdXmlManagers().isEmpty()) {
                for (VastAdXmlManager homugeXmlManager : vastXmlParser.getAdXmlManagers()) {
                    // Invalid ads, and inline ads without a usable creative, are passed over for
                    // the next ad. If no ad yields a configuration, the method returns null
                    // without firing any error.
                    if (homugeXmlManager.isValid()) {
                        if (homugeXmlManager.hasInLine()) {
                            Logger.debug(TAG, "hasInLine");
                            MNGVastConfiguration response = createConfiguration(homugeXmlManager.getInLine(), trackers);
                            if (response != null) {
                                return response;
                            }
                        } else if (homugeXmlManager.hasWrapper()) {
                            Logger.debug(TAG, "hasWarper");
                            VastWrapper warpper = homugeXmlManager.getWrapper();
                            // Added before following, so a failure deeper in the chain also fires
                            // this wrapper's error trackers.
                            trackers.addAll(homugeXmlManager.getWrapper().getErrorTrackers());
                            MNGVastConfiguration response = followWrapper(warpper.getVastAdTagUri(), trackers);
                            if (response != null) {
                                response.addImpressionTrackers(warpper.getImpressionTrackers());
                                response.addWrapperCreatives(warpper.getCreatives().getLinearCreatives());
                                // When the inner ad has no companions, the wrapper's own best
                                // companions are used. Otherwise, if both orientations exist, each
                                // wrapper companion whose resource is not available adds its click
                                // and creative-view trackers to both.
                                if (!response.hasCompanions()) {
                                    VastCreatives companions = warpper.getCreatives();
                                    // default set companion
                                    response.setPortraitCompanion(companions.getBestCompanion(height, width, VastCompanion.Orientation.PORTRAIT, context));
                                    MNGCompanionAdConfiguration ma = companions.getBestCompanion(height, width, VastCompanion.Orientation.LANDSCAPE, context);
                                    response.setLandscapeCompanion(ma);
                                    response.setLandscapeCompanion(ma);
                                } else {
                                    MNGCompanionAdConfiguration portrait = response.getPortraitCompanion();
                                    MNGCompanionAdConfiguration landscape = response.getLandscapeCompanion();
                                    if (portrait != null && landscape != null) {
                                        for (VastCompanion companion : warpper.getCreatives().getCompanions()) {
                                            if (!companion.getCompanionResource().isAvailable()) {
                                                portrait.addClickTrackers(companion.getClickTrackers());
                                                portrait.addCreativeViewTrackers(companion.getCreativeViewTrackers());
                                                landscape.addClickTrackers(companion.getClickTrackers());
                                                landscape.addCreativeViewTrackers(companion.getCreativeViewTrackers());
                                            }
                                        }
                                    }
                                }
                                return response;
                            }
                        }
                    }
                }
            } else {
                Logger.error(TAG, "Vast Ad Xml Managers is empty");
                if (trackers != null) {
                    // Nested requests report no ads, while the first request reports an undefined
                    // error.
                    VastError error = wrapperDepth > 0 ? VastError.VAST_NO_ADS_RESPONSE_ERROR : VastError.VAST_UNDEFINED_ERROR;
                    TrackingManager.getInstance().fireTracking(trackers, error, null, null);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "Error XML parsing " + e);
            // Any exception during parsing or building fires the parsing error code, and the
            // method then returns null.
            TrackingManager.getInstance().fireTracking(trackers, VastError.VAST_PARSING_ERROR, null, null);
        }

        return null;
    }

    private MNGVastConfiguration followWrapper(String vastAdTagUrl, List<MNGTracker> trackers) {
        MNGVastConfiguration result = null;
        // Returns null without firing errors when the tag URL is empty or depth 5 has been
        // reached.
        if (!TextUtils.isEmpty(vastAdTagUrl) && wrapperDepth < 5) {
            try {
                result = (MNGVastConfiguration) new VastConfigRequest(trackers, wrapperDepth + 1)
                        .loadUrl(vastAdTagUrl, requestBuilder);
            } catch (AdRequestException e) {
                // A failed nested request fires the wrapper timeout code on the shared trackers.
                TrackingManager.getInstance().fireTracking(trackers, VastError.VAST_WRAPPER_TIMEOUT_ERROR, null, null);
                Logger.error(TAG, "Failed on redirect vastAdTagUrl " + vastAdTagUrl + "exception " + e.toString());
            }
        }
        return result;
    }

    @Override
    public Object parseCachedResponse() throws AdRequestException {
        return loadDefault();
    }

    public MNGVastConfiguration loadDefault() throws AdRequestException {
        return load(null, null);
    }

    @Override
    public Object parseResponse(String response, MNGRequestBuilder requestBuilder) throws AdRequestException {
        return load(response, requestBuilder);
    }


    public MNGVastConfiguration load(String vastAdTag, MNGRequestBuilder requestBuilder) throws AdRequestException {
        // The fields cross over: width takes the builder's height, and height takes its width. The
        // selection calls pass (height, width), so their first argument is the builder's width; a
        // builder 320 wide and 480 high yields (320, 480).
        width = requestBuilder.getHeight();
        height = requestBuilder.getWidth();
        // Kept for followWrapper and for media and companion selection, so these must be set
        // before parseVast runs.
        this.requestBuilder = requestBuilder;
        this.context = requestBuilder.getContext();
        return parseVast(vastAdTag, trackers);
    }
}
