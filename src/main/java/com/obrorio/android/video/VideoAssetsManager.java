/*
 * Tracks which video URLs, plus one font file, are handed to AssetsManager for download, and
 * answers whether a given video is downloaded and still valid. config holds every known
 * AssetConfig by URL, and downloadQueue holds the entries on the video queue, stored as the
 * objects config returns after each update. Each method that adds to or replaces the queue ends by
 * passing the whole queue to assetsManager.setConfig. Expired entries are removed from both maps
 * only in freeRoom, when a new URL needs a slot.
 */
package com.obrorio.android.video;

import com.obrorio.android.assets.AssetConfig;
import com.obrorio.android.assets.AssetsConfig;
import com.obrorio.android.assets.AssetsManager;
import com.obrorio.android.configuration.UrlConfig;
import com.obrorio.android.downloader.DownloaderConfig;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.internal.Utils;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.services.UrlManager;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Keeps a queue of video and font downloads for AssetsManager, with at most STORAGE_CAPACITY
 * entries. Every public method must run on the ObrorioThread.
 */
public class VideoAssetsManager {
    /**
     * filterVideoAssets keeps only entries with this queue name, and putUrlToDownloadQueue sets it
     * on every entry it creates, the font entry included.
     */
    public static final String ASSETS_DOWNLOAD_STRATEGY_VIDEO = "video";

    /**
     * The setting obrorio.fontawesome.url names another location.
     */
    private static final String FONT_AWESOME_ASSET_URL =
            "https://assets.cdn.example/static3/css/fonts/font-awesome/fontawesome-webfont.ttf";

    /**
     * The property is read on every call, so downloadFontAwesome and getFontAwesomeFile look up
     * the same URL only while it stays unchanged.
     */
    private static String getFontAwesomeUrl() {
        return System.getProperty("obrorio.fontawesome.url", FONT_AWESOME_ASSET_URL);
    }

    /**
     * Checked only when requestVideoDownloads adds a URL that is not yet queued.
     */
    private static final int STORAGE_CAPACITY = 10;

    // handles downloads of videos and fonts
    private AssetsManager assetsManager;
    private AssetsConfig config = new AssetsConfig(null);
    private Map<String, AssetConfig> downloadQueue = new HashMap<String, AssetConfig>();
    private Logger logger = Logger.getRootLogger().createChildLogger(this);

    public VideoAssetsManager(UrlManager urlManager, AssetsManager.Storage storage, File partialsTmpDir) {
        getObrorioThread().check();
        assetsManager = new AssetsManager(urlManager, storage);
        assetsManager.setPartialsTmpDir(partialsTmpDir);
    }

    private static Map<String, AssetConfig> filterVideoAssets(AssetsConfig config) {
        Map<String, AssetConfig> result = new HashMap<String, AssetConfig>();
        for (String url : config.getKeys()) {
            AssetConfig assetConfig = config.getAssetConfig(url);
            if (assetConfig.getQueueName().equals(ASSETS_DOWNLOAD_STRATEGY_VIDEO)) {
                result.put(url, assetConfig);
            }
        }
        return result;
    }

    /**
     * Walks the queue in map order, evicting only entries outside preserveUrls whose updatedOn
     * plus ttl is already past, and stops as soon as the size drops below capacity, so a queue
     * that is exactly full loses at most one entry per call. Entries with a null timestamp or ttl,
     * such as the font entry, are never evicted. Removing through iter.remove() keeps the
     * iteration valid, and removing from config as well makes getVideoFilePath return null for
     * that URL.
     */
    private boolean freeRoom(Set<String> preserveUrls) {
        Iterator<Map.Entry<String, AssetConfig>> iter = downloadQueue.entrySet().iterator();
        while (downloadQueue.size() >= STORAGE_CAPACITY && iter.hasNext()) {
            Map.Entry<String, AssetConfig> entry = iter.next();
            String url = entry.getKey();
            if (!preserveUrls.contains(url)) {
                AssetConfig assetConfig = entry.getValue();
                // Eviction happens when updatedOn + ttl < now, i.e. the entry has expired. For
                // example, updatedOn 1000 with ttl 600 is evicted at any time after 1600.
                if (assetConfig.getUpdatedOnTimestampSecs() != null
                        && assetConfig.getExpirationTtlSecs() != null
                        && assetConfig.getUpdatedOnTimestampSecs() + assetConfig.getExpirationTtlSecs()
                                < Utils.getUnixTimestampSecs()) {
                    config.remove(url);
                    iter.remove();
                }
            }
        }
        return downloadQueue.size() < STORAGE_CAPACITY;
    }

    /**
     * Creates a fresh entry marked valid, with the given ttl (null for the font) and the video
     * queue name, and puts into downloadQueue the object that config returns after updateAsset,
     * not the local one.
     */
    private void putUrlToDownloadQueue(String url, Integer expirationTtlSecs) {
        UrlConfig urlConfig = new UrlConfig(null);
        urlConfig.setUrl(url);

        AssetConfig assetConfig = new AssetConfig(null);
        assetConfig.setIsValid(true);
        assetConfig.setExpirationTtlSecs(expirationTtlSecs);
        assetConfig.updateUrl(urlConfig);
        assetConfig.setQueueName(ASSETS_DOWNLOAD_STRATEGY_VIDEO);

        config.updateAsset(url, assetConfig);
        downloadQueue.put(url, config.getAssetConfig(url));
    }

    public void downloadFontAwesome() {
        getObrorioThread().check();
        if (getFontAwesomeFile() != null) {
            // no need to download - already downloaded earlier
            logger.d("font awesome already downloaded, skip");
        } else {
            logger.d("downloadFontAwesome");
            putUrlToDownloadQueue(getFontAwesomeUrl(), null);
            // alternativeDownloaderConfig is still null here if setConfig has not yet run with a
            // downloader config.
            assetsManager.setConfig(downloadQueue, alternativeDownloaderConfig);
        }
    }

    public File getFontAwesomeFile() {
        // will be null if file is not downloaded yet
        getObrorioThread().check();
        return assetsManager.getDownloadedAssetFilePath(getFontAwesomeUrl());
    }

    public ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    // returns null if video was not yet downloaded or is marked invalid
    public File getVideoFilePath(String videoUrl) {
        getObrorioThread().check();

        AssetConfig assetConfig = config.getAssetConfig(videoUrl);
        // A URL evicted by freeRoom or flagged by markVideoAsInvalid gives null here before any
        // file lookup is made.
        if (assetConfig == null || !assetConfig.getIsValid()) {
            return null;
        }

        return assetsManager.getDownloadedAssetFilePath(videoUrl);
    }

    public void markVideoAsInvalid(String videoUrl) {
        getObrorioThread().check();
        AssetConfig assetConfig = config.getAssetConfig(videoUrl);

        if (assetConfig == null) {
            logger.e("cannot find asset for the video, should never happen - url " + videoUrl);
        } else {
            logger.d("set video is valid url " + videoUrl);
            // The change is not sent to assetsManager here; its effect is that getVideoFilePath
            // returns null for this URL from now on.
            assetConfig.setIsValid(false);
        }
    }

    // key is videoUrl, value is expiration ttl in seconds
    // result - these elements are added to downloadQueue while there is room
    public void requestVideoDownloads(Map<String, Integer> videoUrlExpSecs) {
        getObrorioThread().check();
        logger.d("downloadVideo url " + videoUrlExpSecs);

        // check if some of the videos are already downloaded
        int processed = 0;
        // First pass: for URLs already queued, refresh the ttl and set updatedOn to now if the
        // file exists or to null if it does not, so freeRoom cannot treat a queued, unfinished
        // download as expired. processed counts these URLs.
        for (Map.Entry<String, Integer> entry : videoUrlExpSecs.entrySet()) {
            String videoUrl = entry.getKey();
            Integer ttl = entry.getValue();

            AssetConfig assetConfig = downloadQueue.get(entry.getKey());
            if (assetConfig != null) {
                processed++;
                assetConfig.setExpirationTtlSecs(ttl);
                if (assetsManager.getDownloadedAssetFilePath(videoUrl) != null) {
                    // exists
                    assetConfig.setUpdatedOnTimestampSecs(Utils.getUnixTimestampSecs());
                } else {
                    // does not exist
                    assetConfig.setUpdatedOnTimestampSecs(null);
                }
            }
        }

        Iterator<Map.Entry<String, Integer>> iter = videoUrlExpSecs.entrySet().iterator();
        // Second pass adds URLs that are not yet queued; the loop is skipped when every requested
        // URL was already queued. The whole request set is protected during eviction, so freeRoom
        // never drops one requested URL to make room for another. Example: a full queue of 10 with
        // three expired, unrequested entries and five new URLs: each of the first three adds
        // evicts one entry and refills the slot, the fourth finds nothing to evict and breaks, so
        // two URLs are left out.
        while (processed < videoUrlExpSecs.size() && iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            String videoUrl = entry.getKey();
            if (downloadQueue.containsKey(videoUrl)) {
                continue;
            }
            Integer ttl = entry.getValue();
            if (downloadQueue.size() >= STORAGE_CAPACITY) {
                if (!freeRoom(videoUrlExpSecs.keySet())) {
                    break;
                }
            }
            putUrlToDownloadQueue(videoUrl, ttl);
        }

        assetsManager.setConfig(downloadQueue, alternativeDownloaderConfig);
    }

    /**
     * Used to detect an unchanged setConfig call and passed along by downloadFontAwesome and
     * requestVideoDownloads.
     */
    private DownloaderConfig alternativeDownloaderConfig;

    /**
     * Set assets config and downloader config First applies assets config, then applies downloader
     * config
     */
    public void setConfig(AssetsConfig config, DownloaderConfig downloaderConfig) {
        getObrorioThread().check();
        // A null config is ignored. When the assets config equals the current one, a null
        // downloaderConfig counts as unchanged and the call is skipped.
        if (config == null) {
            logger.d("null config, skip");
        } else if (config.equals(this.config)
                && (downloaderConfig == null || downloaderConfig.equals(alternativeDownloaderConfig))) {
            logger.d("config did not change, skip");
        } else {
            logger.d("new config");
            Map<String, AssetConfig> prevDownloadQueue = this.downloadQueue;

            // update config, alternativeDownloaderConfig, downloadQueue with new config
            this.config = config == null ? null : config.cloneConfig();
            this.alternativeDownloaderConfig =
                    downloaderConfig == null ? null : downloaderConfig.cloneConfig();
            // The new queue starts as the video-queue assets of the new config; then every entry
            // from the previous queue is written over it, so a URL found in both keeps its
            // previous entry, with its ttl, timestamp and valid flag, and nothing previously
            // queued is dropped.
            this.downloadQueue = filterVideoAssets(this.config);

            // add assets that already started downloading
            for (Map.Entry<String, AssetConfig> entry : prevDownloadQueue.entrySet()) {
                String url = entry.getKey();
                AssetConfig assetConfig = entry.getValue();
                this.config.updateAsset(url, assetConfig);
                this.downloadQueue.put(url, this.config.getAssetConfig(url));
            }

            // AssetsManager gets the argument rather than the stored clone; a null argument
            // reaches it as null.
            assetsManager.setConfig(downloadQueue, downloaderConfig);
        }
    }
}
