/*
 * Coordinates HyprMX offers for a map of configs keyed by vic id. setConfig clones the incoming
 * map, loads the wrapper's init and show methods when the first non-empty map arrives, bumps
 * cycleId and starts an init loop. That loop calls the wrapper's init on the main thread every
 * availability interval. fire sets isShowingOffer and asks the wrapper to show an offer. The
 * offer-finished listener installed by setRewardListener clears the flag and prepares again. The
 * wrapper reports offer availability back through setIsAvailable.
 */
package com.obrorio.android.hyprmx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the HyprMX integration by reflection so the app still runs without the SDK. State changes
 * belong to the ObrorioThread, and SDK calls go through the main looper.
 */
public class HyprMXManager {
    /**
     * This is static, so it is shared by every instance. Each delayed init compares its captured
     * id against this value to decide whether to keep running.
     */
    private static int cycleId = 0;
    /**
     * The listener fields are static so HyprMXActivityWrapper can read them without a manager
     * reference. Whichever instance called setRewardListener last wins.
     */
    private static HyprMXOfferFinishedListener offerFinishedListener;
    private static HyprMXRewardListener rewardListener;
    private Activity activity;
    private Map<String, FlowThirdPartyHyprMXConfig> config = new HashMap<String, FlowThirdPartyHyprMXConfig>();
    private FlowThirdPartyHyprMXConfig globalConfigNode;
    /**
     * The reflection fields are volatile because initWrapper writes them on the ObrorioThread and
     * runnables posted to the main looper read them.
     */
    private volatile Object hyprMxWrapperObj;
    private Handler mainHandler;
    private Logger logger = Logger.getRootLogger().createChildLogger(this);
    private boolean isHyprMXInstalled;
    private volatile Class hyprMXWrapperClass = null;
    private volatile Method initMethod = null;
    private volatile Method showMethod = null;
    /**
     * Set true by init only when the SDK is present, and cleared when setConfig receives an empty
     * map. fire refuses to run while it is false.
     */
    private boolean isInitialized;
    /**
     * fire sets this to true, and the offer-finished listener clears it. init does nothing while
     * it is true.
     */
    private boolean isShowingOffer;

    public HyprMXManager(Activity activity) {
        mainHandler = new Handler(Looper.getMainLooper());
        isShowingOffer = false;
        this.activity = activity;
        // The SDK presence check runs only once, at construction.
        isHyprMXInstalled = validateHyprMXSdkInstalled();
    }

    /**
     * Returns true when the sizes match and every key in config1 maps to an equal config in
     * config2. For example, {a:X} versus {b:X} returns false because config2.get("a") is null.
     */
    private static boolean areConfigsEqual(Map<String, FlowThirdPartyHyprMXConfig> config1, Map<String, FlowThirdPartyHyprMXConfig> config2) {
        if (config1.size() == config2.size()) {
            for (Map.Entry<String, FlowThirdPartyHyprMXConfig> config1Entry : config1.entrySet()) {
                String key = config1Entry.getKey();
                FlowThirdPartyHyprMXConfig config1ConfigNode = config1Entry.getValue();
                FlowThirdPartyHyprMXConfig config2ConfigNode = config2.get(key);
                if (config2ConfigNode == null) return false;
                if (!config1ConfigNode.equals(config2ConfigNode)) return false;
            }
            return true;
        }
        return false;
    }

    private static Map<String, FlowThirdPartyHyprMXConfig> cloneConfig(Map<String, FlowThirdPartyHyprMXConfig> config) {
        Map<String, FlowThirdPartyHyprMXConfig> clone = new HashMap<String, FlowThirdPartyHyprMXConfig>();
        // Each value is replaced with its cloneConfig result, so the manager holds its own config
        // objects rather than the caller's.
        for (Map.Entry<String, FlowThirdPartyHyprMXConfig> e : config.entrySet()) clone.put(e.getKey(), e.getValue().cloneConfig());
        return clone;
    }

    public static HyprMXRewardListener getRewardListener() {
        return rewardListener;
    }

    public static HyprMXOfferFinishedListener getOfferFinishedListener() {
        return offerFinishedListener;
    }

    protected static ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    /**
     * Runs on the ObrorioThread, then reschedules itself every availability interval to refresh
     * offers while its cycleId stays current.
     */
    private void init(final int cycleId, final Activity activity) {
        getObrorioThread().check();
        logger.d("init");

        // Returning here also skips the postDelayed below, so the periodic loop for this cycleId
        // ends. After that, only the offer-finished listener prepares again.
        if (isShowingOffer) {
            logger.d("hyprmx - init - skip while showing offer");
            return;
        }

        if (!isHyprMXInstalled) {
            logger.d("sdk is not found");
            return;
        } else {
            isInitialized = true;
        }

        final HyprMXManager hyprMXManager = this;
        // Takes the first value in HashMap iteration order. When several vic ids are configured,
        // which config becomes global is not defined.
        for (FlowThirdPartyHyprMXConfig configNode : config.values()) {
            globalConfigNode = configNode;
            break;
        }

        // The main-thread runnable reads the globalConfigNode field when it runs, not when it is
        // posted.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    logger.d("init " + initMethod);
                    initMethod.invoke(hyprMxWrapperObj, activity, hyprMXManager, globalConfigNode);
                } catch (IllegalAccessException e) {
                    logger.e(e);
                } catch (InvocationTargetException e) {
                    logger.e(e);
                }
            }
        });

        // The delay is the interval times 1000 ms, for example 60 gives 60000. A setConfig call in
        // between increments the static cycleId, so the old loop's runnable returns without
        // rescheduling.
        ObrorioThread.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (cycleId != HyprMXManager.cycleId) {
                    return;
                }
                init(cycleId, activity);
            }
        }, globalConfigNode.getAvailabilityInterval() * 1000);
    }

    /**
     * Resolves the wrapper class by name, so this class has no compile-time link to the
     * SDK-importing wrapper. hyprMXWrapperClass is assigned before the method lookups, so
     * setConfig does not retry if a later lookup fails.
     */
    private void initWrapper() {
        if (isHyprMXInstalled) {
            try {
                hyprMXWrapperClass = Class.forName("com.obrorio.android.hyprmx.HyprMXWrapper");
            } catch (ClassNotFoundException e) {
                logger.d("HyprMXWrapperClass wrapper class not found");
                return;
            }
            try {
                // The signature must match HyprMXWrapper.init(Context, HyprMXManager,
                // FlowThirdPartyHyprMXConfig). The activity is passed as the Context.
                initMethod = hyprMXWrapperClass.getMethod("init", Context.class, HyprMXManager.class, FlowThirdPartyHyprMXConfig.class);
            } catch (NoSuchMethodException e) {
                logger.d("initMethod method not found");
                return;
            }
            try {
                showMethod = hyprMXWrapperClass.getMethod("show", HyprMXManager.class, Context.class);
            } catch (NoSuchMethodException e) {
                logger.d("showMethod method not found");
                return;
            }
            try {
                // Needs a public no-arg constructor. Any failure only prints the stack trace and
                // leaves hyprMxWrapperObj null.
                hyprMxWrapperObj = hyprMXWrapperClass.getConstructor().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } else {
            logger.e("Could not find HyprMXWrapper class");
        }
    }

    /**
     * Looks up every SDK class and method that the two wrappers use, and discards the results
     * because only their presence matters. If any one is missing it returns false, so init returns
     * early and fire refuses.
     */
    private boolean validateHyprMXSdkInstalled() {
        try {
            Class hyprMXHelperClass = Class.forName("com.hyprmx.android.sdk.HyprMXHelper");
            Class hyprMXPresentationClass = Class.forName("com.hyprmx.android.sdk.HyprMXPresentation");
            Class.forName("com.hyprmx.android.sdk.HyprMXReward");
            Class.forName("com.hyprmx.android.sdk.utility.OfferHolder");
            Class offerClass = Class.forName("com.hyprmx.android.sdk.api.data.Offer");
            Class offerAvailableResponseClass = Class.forName("com.hyprmx.android.sdk.api.data.OffersAvailableResponse");
            Class hyprMXListenerClass = Class.forName("com.hyprmx.android.sdk.HyprMXHelper$HyprMXListener");
            Class offersAvailableResponseReceivedListenerClass = Class.forName("com.hyprmx.android.sdk.utility.OfferHolder$OnOffersAvailableResponseReceivedListener");

            hyprMXHelperClass.getMethod("getInstance", Context.class, String.class, String.class, String.class);
            hyprMXHelperClass.getMethod("getInstance");
            hyprMXHelperClass.getMethod("handleOnCreate", Activity.class, Bundle.class);
            hyprMXHelperClass.getMethod("processActivityResult", Activity.class, int.class, int.class, Intent.class, hyprMXListenerClass);
            hyprMXHelperClass.getMethod("handleOnBackPressed");
            hyprMXPresentationClass.getMethod("prepare", offersAvailableResponseReceivedListenerClass);
            hyprMXPresentationClass.getMethod("show", Context.class);
            hyprMXPresentationClass.getMethod("setRewards", List.class);
            offersAvailableResponseReceivedListenerClass.getMethod("onOffersAvailable", offerAvailableResponseClass);
            offersAvailableResponseReceivedListenerClass.getMethod("onNoOffersAvailable", offerAvailableResponseClass);
            offersAvailableResponseReceivedListenerClass.getMethod("onError", int.class);
            hyprMXListenerClass.getMethod("onOfferCompleted", offerClass);
            hyprMXListenerClass.getMethod("onOfferCancelled", offerClass);
            hyprMXListenerClass.getMethod("onNoContentAvailable");
            hyprMXListenerClass.getMethod("onUserOptedOut");
        } catch (ClassNotFoundException e) {
            logger.d("One of the HyprMX Classes not found");
            e.printStackTrace();
            return false;
        } catch (NoSuchMethodException e) {
            logger.d("One of the HyprMX Methods not found");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void fire(String vicId) {
        getObrorioThread().check();
        logger.d("HyprMX.fire");
        FlowThirdPartyHyprMXConfig configNode;
        if (!isInitialized) {
            logger.e("HyprMX hasn't been initialized");
            return;
        } else if (!isHyprMXInstalled) {
            logger.e("no HyprMX SDK was provided, skip");
            return;
        } else {
            // vicId selects the config. A missing entry is only logged.
            configNode = config.get(vicId);
            if (configNode == null) {
                logger.e("hyprmx - no HyprMX configuration for the vic " + vicId);
            }
        }

        // Neither a missing config nor an unavailable one stops the call. The wrapper's show
        // decides from its own offersAvailable flag.
        if (configNode == null || !configNode.isAvailable()) {
            logger.e("hyprmx - not available, something went wrong");
        }

        // The flag is set before posting so the init loop on the ObrorioThread stops preparing
        // while an offer may be on screen.
        isShowingOffer = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The manager is passed in so the wrapper can call setIsAvailable from its
                    // ObrorioThread runnable.
                    showMethod.invoke(hyprMxWrapperObj, HyprMXManager.this, activity);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean isSdkInstalled() {
        return isHyprMXInstalled;
    }

    public void setConfig(Map<String, FlowThirdPartyHyprMXConfig> config) {
        getObrorioThread().check();
        logger.d("setConfig");

        // An equal map leaves the running cycle untouched, so the loop is not restarted.
        if (areConfigsEqual(this.config, config)) {
            logger.d("nothing to do");
            return;
        }

        this.config = cloneConfig(config);

        // The wrapper is loaded lazily, on the first non-empty config.
        if (hyprMXWrapperClass == null && this.config.size() > 0) {
            initWrapper();
        }

        // Every config change bumps cycleId, which stops the loop scheduled by the previous config.
        cycleId++;
        if (this.config.size() > 0) {
            init(cycleId, activity);
        } else {
            // An empty map disables fire. The cycleId bump just above already stopped the previous
            // loop.
            isInitialized = false;
        }
    }

    /**
     * The wrapper's prepare callbacks and show call this on the ObrorioThread. It sets the same
     * flag on every config, whatever the vic id.
     */
    public void setIsAvailable(boolean value) {
        getObrorioThread().check();

        for (Map.Entry<String, FlowThirdPartyHyprMXConfig> e : config.entrySet()) {
            String currencyType = e.getKey();
            FlowThirdPartyHyprMXConfig configNode = e.getValue();
            configNode.setIsAvailable(value);
        }
    }

    public void setRewardListener(final HyprMXRewardListener rl) {
        // The wrapper that forwards to rl is stored statically, so HyprMXActivityWrapper reaches
        // it without a manager reference.
        rewardListener = new HyprMXRewardListener() {
            @Override
            public void onReward(String s, int i) {
                rl.onReward(s, i);
            }
        };

        offerFinishedListener = new HyprMXOfferFinishedListener() {
            @Override
            public void onOfferFinished() {
                // Hops to the ObrorioThread to clear isShowingOffer, then re-prepares on the main
                // thread so the next offer is ready.
                getObrorioThread().post(new Runnable() {
                    @Override
                    public void run() {
                        isShowingOffer = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // This prepares again with the same globalConfigNode, once. It
                                    // does not restart the periodic init loop.
                                    initMethod.invoke(hyprMxWrapperObj, activity, HyprMXManager.this, globalConfigNode);
                                } catch (IllegalAccessException e) {
                                    logger.e(e);
                                } catch (InvocationTargetException e) {
                                    logger.e(e);
                                }
                            }
                        });
                    }
                });
            }
        };
    }

    public interface HyprMXOfferFinishedListener {
        void onOfferFinished();
    }

    public interface HyprMXRewardListener {
        void onReward(String title, int value);
    }
}
