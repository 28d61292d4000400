/*
 * Keeps per-vic AdColony configuration and zone availability, and drives the SDK through
 * AdColonyStaticWrapper. setConfig clones the incoming map and rebuilds the zone maps. For the
 * first non-empty config it calls init, which posts SDK configuration and listener registration to
 * the main looper. Availability and reward callbacks are reposted to the ObroRio thread, where
 * they update availableZoneIds and each config node of the zone, or forward rewards to the
 * listener. fire checks initialization, SDK presence, config and availability, then posts the ad
 * show, pairing an SDK-activity-created notice with a destroyed notice sent on early return or
 * when the SDK reports the attempt finished.
 */
package com.obrorio.android.adcolony;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.views.UiControllerBufferedDecorator;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Bridges the ObroRio flow config to the AdColony SDK, which is reached only through reflection,
 * so the app still runs when the SDK is absent. Config and state are touched on the ObroRio
 * thread; SDK calls are posted to the main looper.
 */
public class AdColonyManager {
    private Logger logger = Logger.getRootLogger().createChildLogger(this);
    private final Activity activity;
    /**
     * Keyed by vic; holds the values returned by each node's cloneConfig(), not the caller's map,
     * and is what setConfig compares new configs against.
     */
    private Map<String, FlowThirdPartyAdColonyConfig> config = new HashMap<String, FlowThirdPartyAdColonyConfig>();
    private Map<String, String> vicToZoneId = new HashMap<String, String>();
    /**
     * Maps a zone id to every config node using it; several vics may share one zone, so an
     * availability change must update all of them. Its keys also form the zone list passed to
     * configure.
     */
    private Map<String, Set<FlowThirdPartyAdColonyConfig>> zoneIdToFlowConfigs0 = new HashMap<String, Set<FlowThirdPartyAdColonyConfig>>();
    private volatile AdColonyStaticWrapper wrapper = null;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set in init to whichever node HashMap iteration yields first; only its app id and client
     * options reach the SDK, so those values on other nodes are ignored.
     */
    private FlowThirdPartyAdColonyConfig globalConfigNode;
    /**
     * Kept across setConfig calls so nodes of a new config start with the last reported
     * availability of their zone.
     */
    private Set<String> availableZoneIds = new HashSet<String>();
    private String customId;
    private AdColonyListener listener;
    /**
     * Set once by init and never cleared; pause, resume and fire do nothing useful until it is
     * true.
     */
    private boolean isInitialized;
    /**
     * Written on the main thread just before show and read by the reward callback on the ObroRio
     * thread to decide whether the reward is forwarded.
     */
    private FlowThirdPartyAdColonyConfig lastFireConfigNode;

    public AdColonyManager(Activity activity) {
        this.activity = activity;
        wrapper = new AdColonyStaticWrapper();
    }

    /**
     * Equal when both maps have the same size and each key of c1 maps in c2 to a value that
     * equals() the c1 value; for example {a:X} and {b:X} differ because c2.get("a") is null.
     */
    private static boolean areConfigsEqual(Map<String, FlowThirdPartyAdColonyConfig> c1, Map<String, FlowThirdPartyAdColonyConfig> c2) {
        if (c1.size() != c2.size()) {
            return false;
        }
        for (Map.Entry<String, FlowThirdPartyAdColonyConfig> i : c1.entrySet()) {
            String key = i.getKey();
            FlowThirdPartyAdColonyConfig value1 = i.getValue();
            FlowThirdPartyAdColonyConfig value2 = c2.get(key);
            if (value2 == null || !value1.equals(value2)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a fresh HashMap with the same keys and each value's cloneConfig() result, so
     * setIsAvailable calls in setConfig act on these nodes rather than on the caller's.
     */
    private static Map<String, FlowThirdPartyAdColonyConfig> cloneConfig(Map<String, FlowThirdPartyAdColonyConfig> config) {
        Map<String, FlowThirdPartyAdColonyConfig> clone = new HashMap<String, FlowThirdPartyAdColonyConfig>();
        for (Map.Entry<String, FlowThirdPartyAdColonyConfig> i : config.entrySet()) {
            clone.put(i.getKey(), i.getValue().cloneConfig());
        }
        return clone;
    }

    protected static ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    /**
     * Called only from setConfig on the ObroRio thread, when not yet initialized and config is
     * non-empty, so the loop below always finds a node.
     */
    private void init() {
        getObrorioThread().check();

        logger.d("init");
        if (!isSdkInstalled()) {
            logger.d("sdk is not found");
            return;
        }
        // Set here on the ObroRio thread, before the posted SDK setup has run.
        isInitialized = true;
        for (FlowThirdPartyAdColonyConfig i : config.values()) {
            globalConfigNode = i;
            break;
        }
        // Zone ids are copied into an array now because the posted runnable runs later on the main
        // thread, while zoneIdToFlowConfigs0 may be rebuilt on the ObroRio thread in the meantime.
        final String[] zoneIds = new String[zoneIdToFlowConfigs0.size()];
        zoneIdToFlowConfigs0.keySet().toArray(zoneIds);
        // SDK configuration and listener registration run on the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // customId is read when this runnable runs, and setCustomId is called only here,
                // so an id set after this setup has run never reaches the SDK.
                if (customId!=null) {
                    wrapper.setCustomId(customId);
                }
                wrapper.configure(activity, globalConfigNode.getClientOptions(), globalConfigNode.getAppId(), zoneIds);
                wrapper.addAdAvailabilityListener(new AdColonyAdAvailabilityListenerWrapper() {
                    @Override
                    public void onAdColonyAdAvailabilityChange(final boolean isAvailable, final String zoneId) {
                        // SDK callbacks are moved back to the ObroRio thread, which owns
                        // availableZoneIds and the config nodes.
                        getObrorioThread().post(new Runnable() {
                            @Override
                            public void run() {
                                logger.d("onAdColonyAdAvailabilityChange " + isAvailable + " zoneId " + zoneId);
                                // availableZoneIds is updated even for zones outside the current
                                // config, so a later setConfig can pick up their state.
                                if (isAvailable) {
                                    availableZoneIds.add(zoneId);
                                } else {
                                    availableZoneIds.remove(zoneId);
                                }
                                // the zone may no longer be part of the current config
                                Set<FlowThirdPartyAdColonyConfig> configs = zoneIdToFlowConfigs0.get(zoneId);
                                if (configs != null) {
                                    for (FlowThirdPartyAdColonyConfig config : configs) {
                                        config.setIsAvailable(isAvailable);
                                    }
                                }
                            }
                        });
                    }
                });
                wrapper.addV4VCListener(new AdColonyRewardsListenerWrapper() {
                    @Override
                    public void onReward(final String name, final int amount) {
                        getObrorioThread().post(new Runnable() {
                            @Override
                            public void run() {
                                logger.d("onReward name " + name + " amount " + amount);
                                // Rewards are forwarded only when the most recently fired config
                                // node has isNotifyRewards set.
                                if (lastFireConfigNode.isNotifyRewards()) {
                                    listener.onReward(name, amount);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Must run on the ObroRio thread. Returns true only when the show was posted, not when the ad
     * played, and false after each failed check.
     */
    public boolean fire(final String vic) {
        getObrorioThread().check();
        logger.d("fire");
        // The created notice is posted before any check, so each early return below runs
        // onFinished to post the matching destroyed notice.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                UiControllerBufferedDecorator.getInstance().onSdkActivityCreated(AdColonyFakeActivity.class);
            }
        });
        // onFinished posts to the main looper, so the destroyed notice lands on the main thread
        // whether it runs here or from the SDK's attempt-finished callback.
        final Runnable onFinished = new Runnable() {
            @Override
            public void run() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The destroyed notice receives a new AdColonyFakeActivity instance, while
                        // the created notice received only the class.
                        UiControllerBufferedDecorator.getInstance().onSdkActivityDestroyed(new AdColonyFakeActivity(AdColonyManager.this));
                    }
                });
            }
        };
        if (!isInitialized) {
            logger.e("AdColony hasn't been initialized");
            onFinished.run();
            return false;
        }
        if (!isSdkInstalled()) {
            logger.e("no AdColony SDK was provided, skip");
            onFinished.run();
            return false;
        }
        final FlowThirdPartyAdColonyConfig conf = config.get(vic);
        if (conf == null) {
            logger.e("no AdColony configuration for the vic " + vic);
            onFinished.run();
            return false;
        }
        // The flag comes from setConfig and from the availability callback, both driven by what
        // the SDK last reported for the node's zone.
        if (!conf.isAvailable()) {
            logger.e("not available, something went wrong");
            onFinished.run();
            return false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Builds a V4VC ad for the node's zone, with the confirmation and results dialogs
                // as the node requests.
                AdColonyV4VAdWrapper ad = new AdColonyV4VAdWrapper(wrapper, conf.getZoneId(), conf.isShowPrePopup(), conf.isShowPostPopup());
                ad.withListener(new AdColonyAdListenerWrapper() {
                    @Override
                    public void onAdColonyAdAttemptFinished(AdColonyV4VAdWrapper ad) {
                        // The SDK's attempt-finished callback closes the pair opened by the
                        // created notice.
                        onFinished.run();
                    }

                    @Override
                    public void onAdColonyAdStarted(AdColonyV4VAdWrapper ad) {
                        logger.d("onAdColonyAdStarted");
                    }
                });
                // Recorded just before show, so a reward callback from this ad is checked against
                // this node's isNotifyRewards.
                lastFireConfigNode = conf;
                ad.show();
            }
        });
        return true;
    }

    public boolean isSdkInstalled() {
        return wrapper.isAdColonySdkInstalled();
    }

    /**
     * Forwards to the SDK only after init has run; unlike setConfig and fire, it has no thread
     * check, and neither has onResume.
     */
    public void onPause(){
        if (isInitialized) {
            wrapper.pause();
        }
    }

    public void onResume(Activity activity){
        if (isInitialized) {
            wrapper.resume(activity);
        }
    }

    public void setAdColonyUserCustomId(String customId) {
        logger.d("setAdColonyUserCustomId " + customId);
        this.customId = customId;
    }

    /**
     * Must be called on the ObroRio thread. The config is ignored without the SDK or when it
     * equals the current one, so the zone maps are rebuilt only on a real change.
     */
    public void setConfig(Map<String, FlowThirdPartyAdColonyConfig> config0) {
        getObrorioThread().check();

        logger.d("setConfig");
        if (!isSdkInstalled()) {
            logger.d("sdk is not found");
            return;
        }
        // Compared against the current clone, so passing an equal map again leaves availability
        // flags and zone maps untouched.
        if (areConfigsEqual(config, config0)) {
            logger.d("nothing to do");
            return;
        }
        // Both zone maps are cleared and rebuilt from the new clone, so nodes of the previous
        // config stop receiving availability updates.
        config = cloneConfig(config0);
        vicToZoneId.clear();
        zoneIdToFlowConfigs0.clear();
        for (Map.Entry<String, FlowThirdPartyAdColonyConfig> i : config.entrySet()) {
            String vic = i.getKey();
            FlowThirdPartyAdColonyConfig configNode = i.getValue();
            String zoneId = configNode.getZoneId();
            // A node starts with its zone's last reported availability; for example, if zone "z1"
            // was reported available earlier, a new vic mapped to "z1" can be fired at once.
            configNode.setIsAvailable(availableZoneIds.contains(zoneId));
            vicToZoneId.put(vic, zoneId);
            Set<FlowThirdPartyAdColonyConfig> s = zoneIdToFlowConfigs0.get(zoneId);
            if (s == null) {
                s = new HashSet<FlowThirdPartyAdColonyConfig>();
                zoneIdToFlowConfigs0.put(zoneId, s);
            }
            s.add(configNode);
        }
        // init runs once; later configs rebuild the maps, but configure is not called again, so
        // zone ids added afterwards are not passed to the SDK's configure.
        if (!isInitialized && config.size()>0) {
            init();
        }
    }

    public void setListener(AdColonyListener listener) {
        this.listener = listener;
    }

    public interface AdColonyListener {
        void onReward(String name, int amount);
    }
}
