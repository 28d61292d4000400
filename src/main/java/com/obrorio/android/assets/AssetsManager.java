/*
 * setConfig stores a cloned asset map and posts scheduleWorker. That pass picks the asset with the
 * least time left before its refresh is due, or any asset never downloaded, builds a Downloader
 * for it and subscribes this manager as its listener. onDownloaderResult posts the save, the
 * timestamp update, listener notification and a fresh scheduleWorker pass, so downloads form a
 * chain with at most one Downloader held at a time. Separately, gcBlock deletes expired files; it
 * runs at construction and on each setConfig and reposts itself every ten minutes. forceDownload
 * and forceRewrite post one-off work that bypasses the schedule, and all of these paths share the
 * config map, the current downloader and the listener lists.
 */
package com.obrorio.android.assets;

import android.text.format.DateUtils;

import com.obrorio.android.downloader.Downloader;
import com.obrorio.android.downloader.DownloaderConfig;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.internal.Utils;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.services.UrlManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Downloads configured assets one at a time, in order of which is due soonest, and deletes stored
 * assets once they expire. The public methods that call check() must run on the ObrorioThread.
 */
public class AssetsManager implements Downloader.OnDownloaderResult {
    /**
     * Key-addressed persistence for downloaded assets: the manager saves results into it, serves
     * reads from it and deletes expired or unconfigured keys.
     */
    public interface Storage {
        long getAssetLastModifiedTime(String key);
        boolean hasAsset(String key);
        File getAssetFile(String key);
        byte[] getAsset(String key);
        void saveAsset(String key, InputStream is);
        void deleteAsset(String key);
    }

    public interface OnAssetUpdatedListener {
        void onUpdated(String key);
    }

    /**
     * The clone made by the last effective setConfig, and null before that; download timestamps
     * are written into these copies.
     */
    private Map<String, AssetConfig> config;
    private Logger logger = Logger.getRootLogger().createChildLogger(this);

    private UrlManager urlManager;
    private Storage storage;

    private HashMap<String, LinkedList<OnAssetUpdatedListener>> listeners = new HashMap<String, LinkedList<OnAssetUpdatedListener>>();

    private Downloader downloader;
    private File tmpdir;
    /**
     * Used instead of an asset's own downloader config when that config reports isDefault.
     */
    private DownloaderConfig alternativeDownloaderConfig;

    /**
     * Kept as a single object so removeCallback can cancel a pending pass before posting a new
     * one, leaving only one worker pass queued.
     */
    private Runnable scheduleWorkerCallback = new Runnable() {
        @Override
        public void run() {
            scheduleWorker();
        }
    };
    private Runnable gcBlock = new Runnable() {
        @Override
        public void run() {
            getObrorioThread().check();
            if (config != null && storage != null) {
                logger.d("Assets cleanup");
                for (Map.Entry<String, AssetConfig> entry : config.entrySet()) {
                    AssetConfig assetConfig = entry.getValue();
                    String key = entry.getKey();

                    // Assets with no expiration ttl, or never downloaded, are never deleted by
                    // cleanup.
                    if (assetConfig.getExpirationTtlSecs() == null || assetConfig.getUpdatedOnTimestampSecs() == null)  {
                        logger.d("* Asset " + key + " do not expire");
                        continue;
                    }

                    int ttl = assetConfig.getExpirationTtlSecs();
                    long updatedOn = assetConfig.getUpdatedOnTimestampSecs();
                    long now = Utils.getUnixTimestampSecs();


                    logger.d("* Asset " + key + " expires " + DateUtils.getRelativeTimeSpanString((updatedOn + ttl) * 1000, now * 1000, 0));
                    // Example: updatedOn 1000, ttl 600 and now 1600 gives 1600 <= 1600, so the
                    // file is deleted; at now 1599 it is kept.
                    if (updatedOn + ttl <= now) {
                        storage.deleteAsset(key);
                        logger.d("*** Delete expired asset " + key);
                    }
                }
            } else {
                logger.d("Skip assets cleanup");
            }
            // Rescheduled whether or not cleanup ran, so the cycle keeps going even before any
            // config arrives.
            rescheduleGc();
        }
    };

    public AssetsManager(UrlManager urlManager, Storage storage) {
        getObrorioThread().check();
        this.urlManager = urlManager;
        this.storage = storage;
        if (urlManager == null || storage == null) {
            logger.e("no services were provided");
        } else {
            this.logger.d("created");
        }

        // config is still null here, so this first run only logs the skip, and its real job is to
        // start the ten-minute cycle.
        gcBlock.run();
    }

    private void rescheduleGc() {
        // Removing first means a direct run from setConfig replaces the queued delayed run instead
        // of adding a second one; 10 * 60 * 1000 ms is ten minutes.
        getObrorioThread().removeCallback(gcBlock);
        getObrorioThread().postDelayed(gcBlock, 10 * 60 * 1000);
    }

    public void setPartialsTmpDir(File dir) {
        this.logger.d("setPartialsTmpDir " + dir.getAbsolutePath());
        this.tmpdir = dir;
    }

    private Map<String, AssetConfig> cloneConfig(Map<String, AssetConfig> sourceConfig) {
        HashMap<String, AssetConfig> map = new HashMap<String, AssetConfig>();
        for (Map.Entry<String, AssetConfig> entry : sourceConfig.entrySet()) {
            // Each entry is replaced by its cloneConfig result in a new map, so the manager does
            // not hold the caller's map.
            map.put(entry.getKey(), entry.getValue().cloneConfig());
        }
        return map;
    }

    private boolean areConfigsEqual(Map<String, AssetConfig> originConfig, Map<String, AssetConfig> target) {
        if (originConfig == null && target != null) {
            return false;
        }
        if (target == null && originConfig != null) {
            return false;
        }
        if (originConfig == null && target == null) {
            return true;
        }

        // Equal means the same size and every origin key present in target with an equal value,
        // using AssetConfig.equals.
        if (originConfig.size() != target.size()) {
            return false;
        }

        for (Map.Entry<String, AssetConfig> entry : originConfig.entrySet()) {
            AssetConfig assetConfig = target.get(entry.getKey());
            if (assetConfig == null) {
                return false;
            }
            if (!assetConfig.equals(entry.getValue())) {
                return false;
            }
        }
        return true;
    }

    protected ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    public File getDownloadedAssetFilePath(String key) {
        getObrorioThread().check();
        File result = storage.getAssetFile(key);
        // Gives null, not a File, when storage has no file on disk for the key.
        return result.exists() ? result : null;
    }

    public byte[] getDownloadedAsset(String key) {
        getObrorioThread().check();
        return storage.getAsset(key);
    }

    public void subscribeOnAssetUpdated(String key, OnAssetUpdatedListener listener) {
        getObrorioThread().check();
        logger.d("subscribeOnAssetUpdated " + key + " " + listener);
        LinkedList<OnAssetUpdatedListener> list = listeners.get(key);
        if (list == null) {
            listeners.put(key, list = new LinkedList<OnAssetUpdatedListener>());
        }
        list.add(listener);
    }

    protected void notifyListeners(String key) {
        getObrorioThread().check();
        logger.d("notifyListeners " + key);
        LinkedList<OnAssetUpdatedListener> list = listeners.get(key);
        if (list != null) {
            for (OnAssetUpdatedListener l : list) {
                l.onUpdated(key);
            }
        }
    }

    public boolean hasDownloadedAsset(String key) {
        getObrorioThread().check();
        return storage.hasAsset(key);
    }

    public void setConfig(Map<String, AssetConfig> config, DownloaderConfig downloader) {
        getObrorioThread().check();
        // Nothing is redone when both the asset map and the downloader config are unchanged; a
        // null downloader matches only a stored null.
        if (    areConfigsEqual(this.config, config) &&
                ((downloader == null && this.alternativeDownloaderConfig == null) ||
                        (downloader != null && downloader.equals(this.alternativeDownloaderConfig)))) {
            this.logger.d("setConfig nothing to do");
            return;
        }

        this.logger.d("setConfig init");

        // Stops any running download before the config changes, so no result arrives for a stale
        // schedule.
        release();

        // On the first call there is no old config, so nothing is deleted; later calls delete
        // stored files for keys missing from the new map.
        if (this.config != null) {
            Set<String> oldKeys = this.config.keySet();
            Set<String> keys = config.keySet();
            for (String key : oldKeys) {
                if (!keys.contains(key)) {
                    logger.d("Delete asset - not on config anymore - " + key);
                    storage.deleteAsset(key);
                }
            }
        }

        // Cleanup runs here against the old config, because this.config is replaced only on the
        // next line.
        gcBlock.run();

        this.config = cloneConfig(config);
        // A null downloader keeps the previous alternative config instead of clearing it.
        if (downloader != null) {
            this.alternativeDownloaderConfig = downloader.cloneConfig();
        }

        // For an empty map no worker pass is posted, and release has already stopped any download.
        if (config.size() == 0) {
            logger.d("setConfig Config is empty, skip");
            return;
        }
        getObrorioThread().removeCallback(scheduleWorkerCallback);
        getObrorioThread().post(scheduleWorkerCallback);
    }

    private void scheduleWorker() {
        getObrorioThread().check();
        release();

        String chosenKey = null;
        AssetConfig chosenConfig = null;
        Integer nextPingOnTtl = null;

        this.logger.d("Find the next asset download");

        Set<String> keys = this.config.keySet();
        long now = Utils.getUnixTimestampSecs();
        for (String key : keys) {
            AssetConfig asset = this.config.get(key);
            // An asset never downloaded wins at once with a delay of 0 and ends the search; if
            // there are several, the first in the map's iteration order is taken.
            if (asset.getUpdatedOnTimestampSecs() == null) {
                logger.d("* Asset " + key + " was never updated, must be downloaded now!");
                nextPingOnTtl = 0;
                chosenKey = key;
                chosenConfig = asset;
                break;
            }
            if (asset.getTtlSecs() == null) {
                logger.d("* Asset " + key + " does not have ttl, it wont expire, skipping.");
                continue;
            }
            // Example: updated at 1000, ttl 3600 and now 4000 give elapsed 3000 and nextUpdateOn
            // 600 seconds; an overdue asset gives a negative value and so beats any asset not yet
            // due.
            int elapsedSecs = (int) (now - asset.getUpdatedOnTimestampSecs());
            int nextUpdateOn = asset.getTtlSecs() - elapsedSecs;

            logger.d("* Asset " + key + " needs update " + DateUtils.getRelativeTimeSpanString((now + nextUpdateOn) * 1000, now * 1000, 0));

            // Only a strictly smaller value replaces the choice, so on a tie the asset met first
            // in iteration keeps it.
            if (nextPingOnTtl == null || nextUpdateOn < nextPingOnTtl) {
                nextPingOnTtl = nextUpdateOn;
                chosenKey = key;
                chosenConfig = asset;
            }
        }

        // Still null only when every asset has a timestamp but no ttl, or the map is empty, and
        // then no download is started.
        if (nextPingOnTtl == null) {
            logger.d("No assets to download.");
            return;
        }

        DownloaderConfig downloaderConfig = config.get(chosenKey).getDownloaderConfig();
        // The alternative config replaces the default one here, and it is null if setConfig never
        // received a downloader config.
        if (downloaderConfig.isDefault()) {
            downloaderConfig = alternativeDownloaderConfig;
            this.logger.d("Use alternative downloader config for asset " + chosenKey);
        }

        downloader = new Downloader(downloaderConfig);
        downloader.setPartialsTmpDir(tmpdir);
        downloader.subscribeOnResultListener(this);

        String url = urlManager.buildUrl(chosenConfig.getUrl());
        this.logger.d("Downloading " + chosenKey + " from url " + url + " " + DateUtils.getRelativeTimeSpanString((now + nextPingOnTtl) * 1000, now * 1000, 0));
        // The chosen seconds-until-due value is passed with the key and URL; it can be negative
        // for an overdue asset.
        downloader.download(chosenKey, url, nextPingOnTtl);
    }

    public void forceDownload(final String key) {
        // Posted to the ObrorioThread instead of checking the thread, so this method can be called
        // from any thread.
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                AssetsManager.this.logger.d("force download - " + key);

                if (AssetsManager.this.config == null) return;
                AssetConfig config = AssetsManager.this.config.get(key);
                if (config == null) return;

                // Cancels the scheduled download; the next scheduled pass runs only after this
                // forced download's result arrives.
                release();

                // Built with a null config and a 0.0 third argument, unlike the scheduled path,
                // which uses the asset's or the alternative config.
                downloader = new Downloader(null);
                downloader.setPartialsTmpDir(tmpdir);
                downloader.subscribeOnResultListener(AssetsManager.this);

                String url = urlManager.buildUrl(config.getUrl());
                downloader.download(key, url, 0.0);
            }
        });
    }

    public void forceRewrite(final String key, final byte[] data) {
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                AssetsManager.this.logger.d("force asset rewrite - " + key);
                AssetsManager.this.logger.v("data", data);

                // The data is saved even for a key that is not in the config, but the timestamp
                // update and notification below happen only for configured keys.
                storage.saveAsset(key, new ByteArrayInputStream(data));

                if (AssetsManager.this.config == null || AssetsManager.this.config.get(key) == null) {
                    return;
                }

                AssetsManager.this.config.get(key).setUpdatedOnTimestampSecs(Utils.getUnixTimestampSecs());
                AssetsManager.this.notifyListeners(key);
            }
        });
    }

    public Long getAssetUpdatedOnTimestampSecs(String key) {
        if (config == null) {
            return null;
        }

        AssetConfig assetConfig = config.get(key);
        if (assetConfig == null) {
            return null;
        }

        return assetConfig.getUpdatedOnTimestampSecs();
    }

    @Override
    public boolean onDownloaderResult(final String key, final InputStream data) {
        // With null data, nothing is saved and no next worker pass is posted from here.
        if (data == null) {
            this.logger.v("data", null);
            return true;
        }

        // Storage and the config are changed only on the ObrorioThread, so the work is posted
        // there from the downloader's callback.
        getObrorioThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    AssetsManager.this.logger.d("on worker result - " + key);
                    AssetsManager.this.storage.saveAsset(key, data);

                    if (AssetsManager.this.config.get(key) != null) {
                        AssetsManager.this.config.get(key).setUpdatedOnTimestampSecs(Utils.getUnixTimestampSecs());
                    }

                    AssetsManager.this.notifyListeners(key);

                    // Starts the next download; this asset now has a fresh timestamp, so it is
                    // next due only after its full ttl.
                    scheduleWorker();
                } finally {
                    // The stream is closed even when saving throws.
                    Utils.safeClose(data);
                }
            }
        });
        // Returns before the posted save runs, so the stream has to stay open until the finally
        // block closes it on the ObrorioThread.
        return true;
    }

    public void release() {
        getObrorioThread().check();
        if (downloader != null) {
            // The field is then set to null, so the next scheduleWorker or forceDownload builds a
            // fresh Downloader instead of reusing this one.
            downloader.shutdown();
            downloader.unsubscribeOnResultListener(this);
            downloader = null;
        }
    }
}
