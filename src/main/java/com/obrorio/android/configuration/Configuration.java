/*
 * Keeps five JSON configuration scopes in an array indexed by each Scope's merge index, merges
 * them into one JSON object wrapped in a ConfigJson, and notifies registered listeners whenever
 * that merged view is rebuilt or partly updated. The constructor queues a one-time initial load:
 * it either restores every scope from Storage or, when storage has no data or a read fails, builds
 * a built-in default scope. Scopes other than SDK_CONFIG are replaced when the assets manager
 * reports a new download, and paths dropped from such a scope are pruned from SDK_CONFIG. Edits
 * made through ConfigJson or mergePartialChanges collect in syncPartialChanges, which a callback
 * posted at the head of the obrorio thread queue hands to DummyJson.updateMergedJSON with the
 * SDK_CONFIG index. StaticConfigSaver writes changed scopes back to Storage, at most every 30
 * seconds unless forced, and syncPartialChanges is guarded by this object's monitor because it can
 * be written outside the queued callbacks.
 */
package com.obrorio.android.configuration;

import com.obrorio.android.assets.AssetsManager;
import com.obrorio.android.downloader.DownloaderConfig;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.services.Router;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * runs at obrorio thread, assume that incoming callbacks are serialized
 *
 */
public class Configuration implements Router.Delegate {

    /**
     * Points the bootstrap scope at a fixed endpoint, unless the setting obrorio.config.url names
     * another. It is used only when storage has no config data or restoring it fails.
     */
    private static String DEFAULT_CONFIG_URL =
            "https://s-assets.tp-cdn.com/api/config/default/";
    // indexed via mergeNodeIdx
    private JSONObject[] scopes = new JSONObject[Scope.DEFAULT_CONFIG.getMergeNodeIdx()+1];
    private Logger logger;

    /**
     * Result of merging all scopes; replaced on every full regeneration and passed to
     * updateMergedJSON on partial updates.
     */
    private JSONObject mergedJson;
    /**
     * Wrapper around mergedJson handed to listeners and callers; a new instance is built each time
     * initMergedConfig runs.
     */
    private ConfigJson mergedConfig;
    /**
     * Pending partial changes, or null when none. Read and written only while holding this
     * object's monitor.
     */
    private JSONObject syncPartialChanges;
    /**
     * The initial-load runnable while it is still queued; null once it has run, which is how
     * partialUpdateCallback tells whether initial state is loaded.
     */
    private Runnable initialCallback;
    private Runnable restoreStateCallback;
    private Runnable initDefaultConfigRunnable;
    private Runnable partialUpdateCallback;
    /**
     * Notified in insertion order; a listener added twice is called twice.
     */
    private ArrayList<OnConfigChangeListener> listeners;
    private AssetsManager assetsManager;

    private final StaticConfigSaver saver;

   public Configuration(
          Router router,
          AssetsManager assetsManager,
          final Storage storage) {

       // Every slot starts as an empty object so merging and hasAppConfig work before the initial
       // load runs.
       for (int i = 0; i < scopes.length; ++i) {
            scopes[i] = new JSONObject();
        }
        logger = Logger.getRootLogger().createChildLogger(this);
        mergedJson = new JSONObject();
        mergedConfig = new ConfigJson();
        syncPartialChanges = null;
        initialCallback = null;
        // Initial load when storage reports saved data. It reads scopes in enum order and stops at
        // the first read that throws.
        restoreStateCallback = new Runnable() {
            @Override
            public void run() {
                // Cleared first so partialUpdateCallback stops treating the initial load as
                // pending.
                initialCallback = null;
                getObrorioThread().check();
                logger.d("restore state");
                boolean error = false;
                for (Scope scope : Scope.values()) {
                    final int mergeNodeIdx = scope.getMergeNodeIdx();
                    // Set to null before the read, so a read that throws leaves this slot null
                    // while scopes after it keep their previous contents.
                    scopes[mergeNodeIdx] = null;
                    try {
                        scopes[mergeNodeIdx] = saver.getStorage().readConfigScope(scope);
                    } catch (Exception e) {
                        logger.e(e);
                        error = true;
                    }
                    if (error) break;
                    // A Storage that returns null for a scope is treated as having an empty scope.
                    if (scopes[mergeNodeIdx] == null) {
                        scopes[mergeNodeIdx] = new JSONObject();
                    }
                }

                if (error) {
                    // Falls back to the built-in default scope; the other scopes keep whatever the
                    // loop left in them.
                    initDefaultConfigRunnable.run();
                } else {
                    regenerateMergedConfig();
                }
            }
        };
        // Initial load when storage has no data, also used as the fallback after a failed restore.
        // Only the DEFAULT_CONFIG scope is set.
        initDefaultConfigRunnable = new Runnable() {
            @Override
            public void run() {
                initialCallback = null;
                getObrorioThread().check();
                logger.d("populate default(init) config");
                try {
                    UrlConfig urlConfig = new UrlConfig(null);
                    // The system property obrorio.config.url, when set, replaces
                    // DEFAULT_CONFIG_URL.
                    urlConfig.setUrl(System.getProperty("obrorio.config.url", DEFAULT_CONFIG_URL));
                    urlConfig.addUrlInfo(UrlConfig.UrlInfo.System);
                    urlConfig.addUrlInfo(UrlConfig.UrlInfo.DeviceIds);
                    urlConfig.addUrlInfo(UrlConfig.UrlInfo.User);
                    urlConfig.addUrlInfo(UrlConfig.UrlInfo.App);

                    DownloaderConfig downloaderConfig = new DownloaderConfig(null);
                    downloaderConfig.setRetryCoef(2.0);
                    downloaderConfig.setRetryInitialDelaySecs(10.0);
                    downloaderConfig.setRetryMaxCount(-1);
                    downloaderConfig.setRetryMaxDelaySecs(30);
                    downloaderConfig.setTimeout(10);

                    // The TTL key is scope-specific: for DEFAULT_CONFIG getTtlKey gives
                    // "ttl_default_config", so the object holds ttl_default_config,
                    // urls.default_config and download. setScope also schedules a flush.
                    setScope(Scope.DEFAULT_CONFIG,
                            new JSONObject("{" +
                                    "\"" +  Scope.DEFAULT_CONFIG.getTtlKey() + "\"" + " : 60, " +
                                    "\"urls\" : { " +
                                    "              \"default_config\" : " + urlConfig.toJSONString() +
                                    "}, " +
                                    "\"download\" : " + downloaderConfig.toJSONString() +
                            "}"));
                    logger.v("initial config", Configuration.this.scopes[Scope.DEFAULT_CONFIG.getMergeNodeIdx()]);
                    regenerateMergedConfig();
                } catch (JSONException e) {
                    // On a parse failure the scope is not set and no regeneration or notification
                    // happens.
                    logger.e(e);
                }
            }
        };
       // Applies the pending partial changes. It is reposted at the queue head on each change, so
       // several changes made before it runs are handled in a single pass.
       partialUpdateCallback = new java.lang.Runnable() {
           @Override
           public void run() {
               getObrorioThread().check();
               // If the initial load is still queued, it is pulled out and run now so the partial
               // changes land on loaded state rather than being overwritten by it later.
               if (initialCallback != null) {
                   getObrorioThread().removeCallback(initialCallback);
                   initialCallback.run();
                   initialCallback = null;
                   // add partialUpdateCallback at the head
                   getObrorioThread().removeCallback(partialUpdateCallback);
                   getObrorioThread().postHead(partialUpdateCallback);
               } else {
                   logger.v("partial update");
                   JSONObject theChange;
                   JSONObject partialChanges;
                   // syncPartialChanges may be in use in ConfigJSON listener
                   synchronized (Configuration.this) {
                       partialChanges = syncPartialChanges;
                       syncPartialChanges = null;
                   }
                   if (partialChanges != null) {
                       logger.v("syncPartialChanges", partialChanges);
                       try {
                           // The SDK slot can be null after a restore that failed on that scope.
                           if (scopes[Scope.SDK_CONFIG.getMergeNodeIdx()] == null) {
                               scopes[Scope.SDK_CONFIG.getMergeNodeIdx()] = new JSONObject();
                           }
                           theChange = DummyJson.updateMergedJSON(
                                   Configuration.this.mergedJson,
                                   scopes,
                                   Scope.SDK_CONFIG.getMergeNodeIdx(),
                                   partialChanges,
                                   Configuration.this.logger);
                           // Any change reaching SDK_CONFIG marks that scope dirty for the
                           // throttled save.
                           saver.scheduleFlush(Scope.SDK_CONFIG);
                       } catch (JSONException e) {
                           logger.e(e);
                           // Leaves without notifying listeners, and the changes already taken
                           // from syncPartialChanges are not put back.
                           return;
                       }
                       logger.v("theChange", theChange);
                   } else {
                       logger.v("nothing to do");
                       theChange = null;
                   }

                   if (theChange != null) {
                       // Rebuilds the ConfigJson wrapper so listeners receive an object with a
                       // fresh change listener attached.
                       initMergedConfig();
                       for (OnConfigChangeListener listener : listeners) {
                           // On partial updates, listeners receive both the computed change and
                           // the raw partial changes, unlike full regenerations, which pass null
                           // for both.
                           listener.onChange(mergedConfig, theChange, partialChanges);
                       }
                   }
               }
           }
       };
        listeners = new ArrayList<OnConfigChangeListener>();

        // The constructor itself must run on the obrorio thread.
        getObrorioThread().check();
        logger.d("new Configuration");
        this.assetsManager = assetsManager;
        // The saver reads scope contents through the provider when it flushes, so it always writes
        // the scopes' current objects.
        saver = new StaticConfigSaver(storage, new StaticConfigSaver.ScopeProvider() {
            @Override
            public JSONObject getScope(Scope scope) {
                return scopes[scope.getMergeNodeIdx()];
            }
        });
        if (storage.hasConfigData()) {
            initialCallback = restoreStateCallback;
        } else {
            initialCallback = initDefaultConfigRunnable;
        }
        // Posted rather than run, so listeners subscribed right after construction on the same
        // thread still get the notification from the initial load.
        getObrorioThread().post(initialCallback);
        // SDK_CONFIG has no asset subscription; it changes only through partial updates and
        // garbage collection.
        for (final Scope tmpScope : Scope.values()) {
            if (tmpScope == Scope.SDK_CONFIG) continue;

            assetsManager.subscribeOnAssetUpdated(tmpScope.toString(), new AssetsManager.OnAssetUpdatedListener() {
                @Override
                public void onUpdated(final String assetId) {
                    // The scope change is moved onto the obrorio thread, whichever thread the
                    // assets manager calls the listener on.
                    getObrorioThread().post(new Runnable() {
                        @Override
                        public void run() {
                            byte[] downloadedAsset = assetsManager.getDownloadedAsset(tmpScope.toString());
                            String assetData = downloadedAsset == null ? "" : new String(downloadedAsset);
                            logger.d("asset is updated " + assetId + " " + tmpScope + " " +  this);
                            logger.v("data", assetData);
                            // A missing or empty asset is ignored and the scope keeps its old
                            // contents.
                            if ((null != downloadedAsset) && (downloadedAsset.length != 0)) {
                                try {
                                    JSONObject assetObject = new JSONObject(assetData);
                                    // A parse failure is logged and the old scope stays.
                                    resetScope(tmpScope, assetObject);
                                } catch (JSONException e) {
                                    logger.e(e);
                                }
                            }
                        }
                    });
                }
            });
        }

        ComBusDownloadConfigMsg.subscribe(router, this);
        ComBusUpdateConfigMsg.subscribe(router, this);

        // Gives callers a merged config from the empty scopes before the initial load; no listener
        // is registered yet, so no one is notified.
        regenerateMergedConfig();
    }

    /**
     * Wraps mergedJson and records every edit made through the wrapper into syncPartialChanges,
     * keyed by the edit's path.
     */
    private void initMergedConfig() {
        mergedConfig = new ConfigJson(mergedJson);
        mergedConfig.addOnChangeListener(new ConfigJson.OnChangeListener() {
            @Override
            public void onChanged(String[] path, String key, Object val) {
                logger.d("onChanged");
                logger.v("path", Arrays.toString(path) + " key " + key + " val " + val);
                synchronized (Configuration.this) {
                    if (syncPartialChanges == null) {
                        // Created lazily; a null field means no changes are pending.
                        syncPartialChanges = new JSONObject();
                    }
                    try {
                        JSONObject root = DummyJson.initPath(syncPartialChanges, path);
                        if (val == null) {
                            // org.json's put with a null value removes the key, so a deletion is
                            // stored as JSONObject.NULL to keep it in the change set.
                            root.put(key, JSONObject.NULL);
                        } else {
                            root.put(key, val);
                        }
                    } catch (JSONException e) {
                        logger.e(e);
                    }
                }

                // Removing before posting keeps at most one partialUpdateCallback queued.
                getObrorioThread().removeCallback(partialUpdateCallback);
                getObrorioThread().postHead(partialUpdateCallback);
            }
        });
    }

    /**
     * Safe to call from any thread in the sense that the saver only posts the flush to the obrorio
     * thread.
     */
    public void forceFlush() {
        saver.forceFlush();
    }

    /**
     * Callers holding the returned object keep the older wrapper after the next regeneration
     * replaces mergedConfig.
     */
    public ConfigJson getMergedConfig() {
        getObrorioThread().check();
        return mergedConfig;
    }

    protected ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    // Router.Delegate
    @Override
    public void gotMessage(String msgType, JSONObject msg) {
        getObrorioThread().check();
        logger.d("gotMessage(" + msgType + "): updating");
        // Neither message type changes scopes here: an update rewrites the asset for the named
        // scope with the whole message, and a download asks the assets manager to fetch it again.
        if (ComBusUpdateConfigMsg.isValid(msgType, msg)) {
            ComBusUpdateConfigMsg msgUpdate = new ComBusUpdateConfigMsg(msgType, msg);
            assetsManager.forceRewrite(msgUpdate.getScope().toString(), msg.toString().getBytes());
        } else if (ComBusDownloadConfigMsg.isValid(msgType, msg)) {
            ComBusDownloadConfigMsg msgDownloadConfig =
                    new ComBusDownloadConfigMsg(msgType, msg);
            assetsManager.forceDownload(msgDownloadConfig.getScope().toString());
        }
    }

    /**
     * False when the app scope is null, which can happen after a failed restore, or empty.
     */
    public boolean hasAppConfig() {
        return  (scopes[Scope.APP_CONFIG.getMergeNodeIdx()] != null) &&
                (scopes[Scope.APP_CONFIG.getMergeNodeIdx()].length() > 0);
    }

    /**
     * Does not check the thread; the lock protects the pending changes, and the actual update is
     * deferred to partialUpdateCallback.
     */
    public void mergePartialChanges(JSONObject changes) {
        try {
            synchronized (this) {
                // syncPartialChanges may be null here when no changes are pending.
                syncPartialChanges = (JSONObject) DummyJson.getMergedJSON(new JSONObject[]{changes, syncPartialChanges});
            }
        } catch (JSONException e) {
            logger.e(e);
        }
        getObrorioThread().removeCallback(partialUpdateCallback);
        getObrorioThread().postHead(partialUpdateCallback);
    }

    /**
     * Full rebuild from all scopes; listeners get null diff and partial changes, meaning the whole
     * config may have changed.
     */
    protected void regenerateMergedConfig() {
        getObrorioThread().check();
        logger.v("regenerate merged config");

        try {
            mergedJson = (JSONObject) DummyJson.getMergedJSON(scopes);
            // A null merge result is replaced by an empty object so mergedConfig always wraps a
            // non-null object.
            mergedJson = mergedJson == null ? new JSONObject() : mergedJson;
            initMergedConfig();
        } catch (JSONException e) {
            logger.e("Unable to merge scopes");
            logger.e(e);
            // On failure mergedJson and mergedConfig keep their previous values and listeners are
            // not told.
            return;
        }

        for (OnConfigChangeListener listener : listeners) {
            listener.onChange(mergedConfig, null, null);
        }
    }

    /**
     * Used for asset downloads: first prunes SDK_CONFIG of paths the new scope drops, then stores
     * the scope and rebuilds the merged config.
     */
    public void resetScope(Scope scope, JSONObject newScope) throws JSONException {
        JSONObject oldScope = scopes[scope.getMergeNodeIdx()];
        if (oldScope != null) {
            runSdkScopeGc(scope, oldScope, newScope);
        }
        setScope(scope, newScope);
        regenerateMergedConfig();
    }

    /**
     * Removes from the SDK scope the objects at paths dropped from the given scope
     * that no other scope still defines.
     */
    protected void runSdkScopeGc(Scope scope, JSONObject oldScope, JSONObject newScope) throws JSONException {

        // Nothing is pruned when the SDK slot is null.
        JSONObject sdkConfig = scopes[Scope.SDK_CONFIG.getMergeNodeIdx()];

        if (sdkConfig != null) {

            ArrayList<String[]> removedPaths = DummyJson.getRemovedPaths(oldScope, newScope);
            boolean scopeChanged = false;

            if (removedPaths.size() > 0) {
                // Pruning works on a copy, so the live SDK scope changes only through setScope
                // below.
                sdkConfig = (JSONObject) DummyJson.cloneJSON(sdkConfig);
            } else {
                removedPaths = new ArrayList<String[]>();
            }

            for (String[] pathToRemove : removedPaths) {
                // Only object values at the removed path are pruned; missing or primitive values
                // are left alone.
                Object sdkUrl = DummyJson.getAtPath(sdkConfig, pathToRemove);
                if (sdkUrl == null) continue;
                if (!(sdkUrl instanceof JSONObject)) continue;
                boolean urlFound = false;
                // The scope being reset is skipped because its old contents are being replaced,
                // and SDK_CONFIG is skipped because it is the one being pruned.
                for (Scope tmpScope : Scope.values()) {
                    if (tmpScope == Scope.SDK_CONFIG) continue;
                    if (tmpScope == scope) continue;
                    JSONObject curScope = this.scopes[tmpScope.getMergeNodeIdx()];
                    if (curScope != null) {
                        Object url = DummyJson.getAtPath(curScope, pathToRemove);
                        if (url == null) continue;
                        if (!(url instanceof JSONObject)) continue;
                        // Another scope keeps the SDK entry only if it also has an object at the
                        // same path.
                        urlFound = true;
                    }
                }

                if (!urlFound) {
                    // Example: if app_config drops urls.foo, sdk_config has an object there and no
                    // other scope does, urls.foo is removed from the copy, and urls as well if
                    // that leaves it empty.
                    DummyJson.removePathAndEmptyParents(sdkConfig, pathToRemove);
                    String res = "";
                    for (String part : pathToRemove) {
                        res += "." + part;
                    }
                    logger.v("gc", res);
                    scopeChanged = true;
                }
            }

            // SDK_CONFIG is stored and flushed only when at least one path was removed.
            if (scopeChanged) {
                setScope(Scope.SDK_CONFIG, sdkConfig);
            }

        }

    }

    protected void setScope(Scope scope, JSONObject newScope) {
        getObrorioThread().check();
        logger.d("set scope " + scope.toString());
        logger.v("newJson", newScope);

        // The generic ttl is copied, not moved, into the scope's own key, e.g. ttl_app_config for
        // APP_CONFIG, so each scope's TTL stays distinct once scopes are merged. This mutates the
        // passed object.
        if (newScope.has("ttl")) {
            try {
                newScope.put(scope.getTtlKey(), newScope.get("ttl"));
            } catch (JSONException e) {
                logger.e(e);
            }
        }
        scopes[scope.getMergeNodeIdx()] = newScope;
        // The stored value is only written later, by the throttled flush.
        saver.scheduleFlush(scope);
    }

    /**
     * A new listener is not called with the current config; it hears only later regenerations and
     * partial updates.
     */
    public void subscribeOnChangeListener(OnConfigChangeListener listener) {
        getObrorioThread().check();
        listeners.add(listener);
    }

    public interface OnConfigChangeListener {
        /**
         * diffChanges and partialChanges are both null after a full regeneration and both non-null
         * after a partial update.
         */
        void onChange(ConfigJson config, JSONObject diffChanges, JSONObject partialChanges);
    }

    /**
     * Used by the initial load and the saver. readConfigScope may return null, which counts as an
     * empty scope; a thrown exception aborts the restore.
     */
    public interface Storage {
        public boolean hasConfigData();
        public JSONObject readConfigScope(Scope scope) throws IOException, JSONException;
        public void saveConfigScope(Scope scope, JSONObject scopeJson) throws IOException;
    }

    /**
     * Each merge index is unique in 0 to 4. The scopes array is sized from DEFAULT_CONFIG's index
     * plus one, so that index must stay the largest.
     */
    public static enum Scope {
        DEFAULT_CONFIG("default_config", 4),
        APP_CONFIG("app_config", 3),
        OFFERS_API_CONFIG("offers_api_config", 2),
        SDK_CONFIG("sdk_config", 1),
        USER_CONFIG("user_config", 0);

        private String level;
        private int mergeNodeIdx;

        Scope(String level, int mergeNodeIdx){
            this.level = level;
            this.mergeNodeIdx = mergeNodeIdx;
        }

        public int getMergeNodeIdx() {
            return mergeNodeIdx;
        }

        public String getTtlKey() {
            return "ttl_" + toString();
        }

        @Override
        public String toString() {
            // The level name is also used as the asset id for the scope and inside its TTL key.
            return level;
        }

        /**
         * Exact, case-sensitive match on the level name; returns null for an unknown name.
         */
        public static Scope resolveScope(String ident) {
            for (Scope tmp : Scope.values()) {
                if (tmp.toString().equals(ident)) {
                    return tmp;
                }
            }
            return null;
        }
    }

    /**
     * Collects dirty scopes and writes them to Storage in one delayed pass on the obrorio thread.
     */
    public static class StaticConfigSaver {
        Logger logger = Logger.getRootLogger().createChildLogger(this);
        private final Storage storage;
        interface ScopeProvider {
            JSONObject getScope(Scope scope);
        }
        private final ScopeProvider scopeProvider;
        /**
         * Scopes changed since the last flush; a set, so marking a scope twice writes it once.
         */
        private Set<Scope> dirtyStorageScopes = new HashSet<Scope>();
        /**
         * Time of the last flush in milliseconds; null until the first scheduleFlush call.
         */
        private Long lastExecutedTimeStamp = null;
        private Runnable doFlush = new Runnable() {
            @Override
            public void run() {
                getObrorioThread().check();
                logger.d("flush!");
                for (Scope scope: dirtyStorageScopes) {
                    try {
                        logger.v("scope", scope);
                        // A failed write is only logged.
                        storage.saveConfigScope(scope, scopeProvider.getScope(scope));
                    } catch (IOException e) {
                        logger.e(e);
                    }
                }
                // Cleared even when writes failed, so a failed scope is written again only after
                // it is marked dirty again.
                dirtyStorageScopes.clear();

                lastExecutedTimeStamp = new Date().getTime();
            }
        };

        public StaticConfigSaver(final Storage storage, ScopeProvider scopeProvider) {
            getObrorioThread().check();
            logger.d("saver");
            this.storage = storage;
            this.scopeProvider = scopeProvider;
        }

        /**
         * Runs on the thread queue, not right away. It writes SDK_CONFIG together with any other
         * pending dirty scopes.
         */
        public void forceFlush() {
            // Marks SDK_CONFIG dirty even if it was not, so it is always written. A delayed flush
            // that is already queued stays queued and finds the set empty unless more scopes are
            // marked.
            ObrorioThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    getObrorioThread().check();
                    logger.d("forceFlush");
                    dirtyStorageScopes.add(Scope.SDK_CONFIG);
                    doFlush.run();
                }
            });

        }

        public Storage getStorage() {
            return storage;
        }

        protected ObrorioThread getObrorioThread() {
            return ObrorioThread.getInstance();
        }

        /**
         * Marks the scope dirty and queues one flush relative to the last flush time.
         */
        public void scheduleFlush(Scope scope) {
            getObrorioThread().check();
            logger.v("scheduleFlush", scope);
            dirtyStorageScopes.add(scope);
            if (null == lastExecutedTimeStamp) {
                // On the first call the reference time becomes now, so the first flush waits the
                // full 30 seconds.
                lastExecutedTimeStamp = new Date().getTime();
            }
            // flush at most once per 30 seconds
            long delta = lastExecutedTimeStamp + 30000L -
                    new Date().getTime();
            // Example: last flush at 100000 ms and a call at 110000 ms give a delta of 20000, so
            // the flush runs at 130000 ms. Later calls before then keep that deadline rather than
            // pushing it back, and delta is negative once more than 30 seconds have passed.
            logger.v("delta", delta);
            // Removing first keeps a single pending flush however often scopes are marked.
            getObrorioThread().removeCallback(doFlush);
            getObrorioThread().postDelayed(doFlush, delta);
        }
    }


}
