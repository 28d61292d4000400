/*
 * Holds the current set of offer video configs, asks VideoAssetsManager to download the video of
 * each one that validates, and launches VideoContainerActivity for a downloaded video. setConfig
 * compares a new set with the stored one by grouping on oid and requests downloads again only when
 * they differ. Pixel requests run on SafeThread background threads; fireEndcapPixel parses the
 * reply as JSON and posts the caller's callback back to the ObrorioThread. isCompletionFired links
 * fireCompletionPixel to open(): at most one completion pixel goes out between two open() calls
 * that find a downloaded video.
 */
package com.obrorio.android.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrorio.android.internal.SafeThread;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.views.videocontainer.VideoContainerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoManager {
    public static interface FirePixelCallback {
        void onPixelFired(JSONObject result);
    }

    /**
     * Runs off the ObrorioThread: it fetches the URL, parses the body as a JSON object and passes
     * it to the callback. Any failure, including a non-JSON body, is only logged and the callback
     * is not called.
     */
    private static class FirePixelTask implements Runnable {
        private Logger logger = Logger.getRootLogger().createChildLogger(VideoManager.class);
        private String endcapPixelUrl;
        private FirePixelCallback callback;

        public FirePixelTask(String endcapPixelUrl, FirePixelCallback callback) {
            this.endcapPixelUrl = endcapPixelUrl;
            this.callback = callback;
        }

        @Override
        public void run() {
            BufferedReader in = null;
            try {
                URL url = new URL(endcapPixelUrl);
                InputStream openStream = url.openStream();
                in = new BufferedReader(new InputStreamReader(openStream, Charset.forName("UTF-8")));
                StringBuilder sb = new StringBuilder();
                int cp;
                // read() returns one char per call as an int and -1 at end of stream, so the loop
                // collects the whole decoded body before it is parsed.
                while ((cp = in.read()) != -1) {
                    sb.append((char) cp);
                }
                String returnedData = sb.toString();
                JSONObject data = new JSONObject(returnedData);
                callback.onPixelFired(data);
            } catch (Exception e) {
                logger.e("Endcap click pixel firing failed");
                logger.e(e);
            } finally {
                // in stays null when the URL or stream fails to open, and then there is nothing to
                // close.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static final String VIDEO_URL_PREFIX = "tpvideo";

    // dependencies
    private final Context context;
    private final VideoAssetsManager videoAssetsManager;
    private Logger logger = Logger.getRootLogger().createChildLogger(this);
    /**
     * Set when a completion pixel is sent and cleared in open(), so fireCompletionPixel sends at
     * most one request per opened video.
     */
    private boolean isCompletionFired;

    /**
     * Replaced only in setConfig, by a clone of the caller's set; open and getLoadedVideoOfferIds
     * read it.
     */
    private Set<OfferVideoDataConfig> config = new HashSet<OfferVideoDataConfig>();

    /**
     * Grouping by oid makes a config moving to another offer count as a change. Each list comes
     * from a set, so equal list sizes plus every element of list1 being found in list2 mean the
     * groups match; contains compares with equals. Example: {A(oid x), B(oid y)} against {A(oid
     * x), C(oid y)} passes the size and key checks and fails when list y does not contain B.
     */
    static private boolean areConfigsEqual(
            Set<OfferVideoDataConfig> config1, Set<OfferVideoDataConfig> config2) {
        if (config1.size() != config2.size()) {
            return false;
        }

        Map<String, List<OfferVideoDataConfig>> map1 = groupVideosByOid(config1);
        Map<String, List<OfferVideoDataConfig>> map2 = groupVideosByOid(config2);

        if (map1.size() != map2.size()) {
            return false;
        }

        for (Map.Entry<String, List<OfferVideoDataConfig>> entry : map1.entrySet()) {
            List<OfferVideoDataConfig> list2 = map2.get(entry.getKey());
            if (list2 == null) {
                return false;
            }
            List<OfferVideoDataConfig> list1 = entry.getValue();
            if (list1.size() != list2.size()) {
                return false;
            }
            // check if every element from list 1 present in list 2
            for (OfferVideoDataConfig elem : list1) {
                if (!list2.contains(elem)) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Returns a new set of clones of each element, so later additions or removals on the caller's
     * set do not reach this.config.
     */
    private static Set<OfferVideoDataConfig> cloneConfig(Set<OfferVideoDataConfig> config) {
        Set<OfferVideoDataConfig> clonedConfig = new HashSet<OfferVideoDataConfig>();
        for (OfferVideoDataConfig offerVideoDataConfig : config) {
            clonedConfig.add(offerVideoDataConfig.cloneConfig());
        }
        return clonedConfig;
    }

    // call pixel
    private void firePixel(final String url, boolean isCompletion) {
        getObrorioThread().check();

        logger.d("fireVideoPixel");
        logger.v("url", url);
        logger.v("isCompletion", isCompletion);
        // The flag is set before the request starts, so a completion pixel that then fails still
        // blocks later ones until open() clears it.
        if (isCompletion) {
            if (isCompletionFired) {
                logger.w("ignore completion pixel, fired before");
                return;
            } else {
                isCompletionFired = true;
            }
        }
        SafeThread safeThread =
                new SafeThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // getResponseCode sends the request and waits for the status;
                                    // codes 200 to 399 are logged as success, so a 302 counts and
                                    // a 404 is dropped without a log line.
                                    final int code =
                                            ((HttpURLConnection) new URL(url).openConnection())
                                                    .getResponseCode();
                                    if (code < 200 || code >= 400) {
                                        // unsuccessful response codes are ignored
                                    } else {
                                        // OK
                                        logger.d("Successfully fired pixel to " + url);
                                    }
                                } catch (Exception e) {
                                    logger.d("Pixel firing failed (url: " + url + ")");
                                    logger.e(e);
                                }
                            }
                        });

        safeThread.start();
    }

    private ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    /**
     * Configs without an oid key all fall under the empty string, since getOid defaults to "".
     */
    private static Map<String, List<OfferVideoDataConfig>> groupVideosByOid(
            Set<OfferVideoDataConfig> videosConfig) {
        Map<String, List<OfferVideoDataConfig>> result =
                new HashMap<String, List<OfferVideoDataConfig>>();
        for (OfferVideoDataConfig videoConfig : videosConfig) {
            String oid = videoConfig.getOid();
            List<OfferVideoDataConfig> list = result.get(oid);
            if (list == null) {
                list = new LinkedList<OfferVideoDataConfig>();
                result.put(oid, list);
            }
            list.add(videoConfig);
        }
        return result;
    }

    public VideoManager(Context context, VideoAssetsManager videoAssetsManager) {
        getObrorioThread().check();

        this.context = context;
        this.videoAssetsManager = videoAssetsManager;
        // The font download is queued at construction; open() still works without the font and
        // passes an empty font path.
        videoAssetsManager.downloadFontAwesome();
    }

    public void fireCompletionPixel(String url) {
        firePixel(url, true);
    }

    public void fireEndcapPixel(final String endcapPixelUrl, final FirePixelCallback callback) {
        getObrorioThread().check();

        logger.d("fireEndcapPixel");
        logger.v("endcapPixelUrl", endcapPixelUrl);

        FirePixelCallback localFirePixelCallback =
                new FirePixelCallback() {

                    @Override
                    public void onPixelFired(final JSONObject result) {
                        // The result is handed back to the ObrorioThread, so the caller's
                        // callback runs there rather than on the network thread.
                        getObrorioThread()
                                .post(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                callback.onPixelFired(result);
                                            }
                                        });
                    }
                };

        FirePixelTask firePixelTask = new FirePixelTask(endcapPixelUrl, localFirePixelCallback);
        SafeThread safeThread = new SafeThread(firePixelTask);

        safeThread.start();
    }

    public void fireVideoPixel(String url) {
        firePixel(url, false);
    }

    // returns set of offer ids with downloaded videos
    public Set<String> getLoadedVideoOfferIds() {
        getObrorioThread().check();

        Set<String> result = new HashSet<String>();
        for (OfferVideoDataConfig offerVideoDataConfig : config) {
            // getIsAvailable(true) is validate(), so an offer counts only if it validates and its
            // video is downloaded and not marked invalid; several offers sharing an oid add it
            // once.
            if (offerVideoDataConfig.getIsAvailable(true)) {
                if (videoAssetsManager.getVideoFilePath(offerVideoDataConfig.getVideoUrl()) != null) {
                    result.add(offerVideoDataConfig.getOid());
                }
            }
        }
        return result;
    }

    public void markVideoAsInvalid(String videoUrl) {
        getObrorioThread().check();

        videoAssetsManager.markVideoAsInvalid(videoUrl);
    }

    // open existing video by url, return true if video was found between
    // preloaded ones
    public boolean open(String videoUrl, String vic, boolean shouldFireImpressionOnStart) {
        getObrorioThread().check();

        logger.d("open video url " + videoUrl);
        boolean result = false;
        OfferVideoDataConfig videoConfig = null;
        // HashSet order is unspecified, so if several available configs share this URL, any one of
        // them may supply the activity's meta info.
        for (OfferVideoDataConfig c : config) {
            if (c.getVideoUrl().equals(videoUrl) && c.getIsAvailable(true)) {
                videoConfig = c;
                break;
            }
        }
        if (videoConfig == null) {
            logger.e("video not found");
        } else {
            // A video that is not downloaded or is marked invalid makes open return false without
            // starting anything.
            if (videoAssetsManager.getVideoFilePath(videoUrl) != null) {
                VideoContainerActivity.Config activityConfig = new VideoContainerActivity.Config();
                activityConfig.setVic(vic);
                activityConfig.setShouldFireImpressionOnStart(shouldFireImpressionOnStart);

                // An empty path is passed while the font has not been downloaded yet.
                String fontFilePath = "";
                if (videoAssetsManager.getFontAwesomeFile() != null) {
                    fontFilePath = videoAssetsManager.getFontAwesomeFile().getAbsolutePath();
                }

                activityConfig.setFontAwesomeFilePath(fontFilePath);

                activityConfig.setVideoFilePath(
                        videoAssetsManager.getVideoFilePath(videoUrl).getAbsolutePath());
                activityConfig.setVideoMetaInfo(videoConfig);
                // The flag is cleared before the bundle is written, so even a launch that then
                // fails on JSONException allows one new completion pixel.
                isCompletionFired = false;
                Intent intent = new Intent(context, VideoContainerActivity.class);
                Bundle bundle = new Bundle();
                try {
                    activityConfig.saveToBundle(bundle);
                } catch (JSONException e) {
                    logger.e(e);
                    return false;
                }
                intent.putExtras(bundle);
                // Starting an activity from a Context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK; with it the call works for any Context passed to the
                // constructor.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                result = true;
            }
        }
        return result;
    }

    /**
     * Set video offers config Examine video offers configuration, check if some videos have to be
     * downloaded and add them to downloadQueue
     */
    public void setConfig(Set<OfferVideoDataConfig> config) {
        getObrorioThread().check();

        // A null set is treated as empty; if the stored set is not empty this still counts as a
        // change and sends an empty request to requestVideoDownloads, which adds nothing but still
        // passes the queue to AssetsManager.
        if (config == null) {
            config = new HashSet<OfferVideoDataConfig>();
        }
        if (areConfigsEqual(this.config, config)) {
            logger.d("Configuration did not change, not rescheduling downloads");
        } else {
            // clone
            this.config = cloneConfig(config);
            // filter valid config entries; add to download queue
            Map<String, Integer> videoUrlExpSecs = new HashMap<String, Integer>();
            // Configs that fail validate() are stored but get no download. Several configs with
            // the same video URL make one map entry whose ttl comes from whichever is iterated
            // last; for example, exp 3600 and a missing exp (604800) can give either value.
            for (OfferVideoDataConfig offerVideoDataConfig : this.config) {
                if (offerVideoDataConfig.validate()) {
                    videoUrlExpSecs.put(offerVideoDataConfig.getVideoUrl(), offerVideoDataConfig.getExpSecs());
                }
            }
            videoAssetsManager.requestVideoDownloads(videoUrlExpSecs);
        }
    }
}
