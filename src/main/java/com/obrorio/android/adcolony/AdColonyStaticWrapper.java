/*
 * Locates the AdColony SDK classes and methods by reflection and invokes its static methods with a
 * null receiver. The constructor resolves each class and method in turn and returns at the first
 * one missing; adColonyClass is assigned last, so isAdColonySdkInstalled reports true only after
 * every lookup succeeded. Package-visible handles are read by AdColonyV4VAdWrapper to create and
 * show ads. Listener registration builds dynamic Proxy instances of the SDK listener interfaces
 * that forward selected callbacks to the local wrapper interfaces. Reflection failures during
 * calls are logged and not rethrown.
 */
package com.obrorio.android.adcolony;

import android.app.Activity;

import com.obrorio.android.logger.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

@SuppressWarnings("rawtypes")
class AdColonyStaticWrapper {
    private Logger logger = Logger.getRootLogger().createChildLogger(this);

    /**
     * Doubles as the installed flag; each of the other public methods checks it before touching
     * any other handle.
     */
    private volatile Class adColonyClass = null;

    private volatile Class adColonyV4VCListenerClass = null;
    private volatile Class adColonyV4VCRewardClass = null;
    /**
     * Package-visible so AdColonyV4VAdWrapper can build ads with the same handles.
     */
    volatile Class adColonyV4VCAdClass = null;
    volatile Class adColonyInterstitialAdClass = null;
    volatile Class adColonyAdListenerClass = null;
    volatile Class adColonyAdAvailabilityListenerClass = null;

    private volatile Method configureMethod = null;
    private volatile Method pauseMethod = null;
    private volatile Method resumeMethod = null;
    private volatile Method addV4VCListenerMethod = null;
    private volatile Method addAdAvailabilityListenerMethod = null;
    private volatile Method statusForZoneMethod = null;
    private volatile Method setCustomIDMethod = null;
    private volatile Method rewardSuccessMethod = null;
    private volatile Method rewardNameMethod = null;
    private volatile Method rewardAmountMethod = null;
    /**
     * Ad builder handles, also read by AdColonyV4VAdWrapper, which uses the result of each dialog
     * method as the ad from then on.
     */
    volatile Method adWithConfirmationDialogMethod = null;
    volatile Method adWithResultsDialogMethod = null;
    volatile Method adShowMethod = null;
    volatile Method adWithListener = null;

    public AdColonyStaticWrapper() {
        logger.d("init");
        // the SDK counts as installed only once every class and method below is found
        Class adColony;
        try {
            // Kept in a local until the end, so a partial failure leaves adColonyClass null even
            // though earlier fields are already set.
            adColony = Class.forName("com.jirbo.adcolony.AdColony");
        } catch (ClassNotFoundException e) {
            logger.d("adcolony not found");
            return;
        }

        // Both classes share one try, so a missing reward class is logged with the listener
        // message.
        try {
            adColonyV4VCListenerClass = Class.forName("com.jirbo.adcolony.AdColonyV4VCListener");
            adColonyV4VCRewardClass = Class.forName("com.jirbo.adcolony.AdColonyV4VCReward");
        } catch (ClassNotFoundException e) {
            logger.d("adColonyV4VCListenerClass not found");
            return;
        }

        try {
            adColonyV4VCAdClass = Class.forName("com.jirbo.adcolony.AdColonyV4VCAd");
        } catch (ClassNotFoundException e) {
            logger.d("adColonyV4VCAdClass not found");
            return;
        }

        try {
            adColonyInterstitialAdClass = Class.forName("com.jirbo.adcolony.AdColonyInterstitialAd");
        } catch (ClassNotFoundException e) {
            logger.d("adColonyVideoAdClass not found");
            return;
        }

        try {
            adColonyAdListenerClass = Class.forName("com.jirbo.adcolony.AdColonyAdListener");
        } catch (ClassNotFoundException e) {
            logger.d("adColonyAdListenerClass not found");
            return;
        }

        try {
            adColonyAdAvailabilityListenerClass = Class.forName("com.jirbo.adcolony.AdColonyAdAvailabilityListener");
        } catch (ClassNotFoundException e) {
            logger.d("adColonyAdAvailabilityListenerClass not found");
            return;
        }

        try {
            // getMethod needs the exact parameter types; the last one is String[], which configure
            // below fills from its varargs.
            configureMethod = adColony.getMethod("configure", Activity.class, String.class, String.class, String[].class);
        } catch (NoSuchMethodException e) {
            logger.d("configure method not found");
            return;
        }

        try {
            pauseMethod = adColony.getMethod("pause");
        } catch (NoSuchMethodException e) {
            logger.d("pause method not found");
            return;
        }

        try {
            resumeMethod = adColony.getMethod("resume", Activity.class);
        } catch (NoSuchMethodException e) {
            logger.d("resume method not found");
            return;
        }

        try {
            // The listener classes resolved above are needed as parameter types here, so class
            // lookups must come before these method lookups.
            addV4VCListenerMethod = adColony.getMethod("addV4VCListener", adColonyV4VCListenerClass);
        } catch (NoSuchMethodException e) {
            logger.d("addV4VCListenerMethod method not found");
            return;
        }

        try {
            addAdAvailabilityListenerMethod = adColony.getMethod("addAdAvailabilityListener", adColonyAdAvailabilityListenerClass);
        } catch (NoSuchMethodException e) {
            logger.d("addAdAvailabilityListener method not found");
            return;
        }

        try {
            statusForZoneMethod = adColony.getMethod("statusForZone", String.class);
        } catch (NoSuchMethodException e) {
            logger.d("statusForZoneMethod method not found");
            return;
        }

        try {
            setCustomIDMethod = adColony.getMethod("setCustomID", String.class);
        } catch (NoSuchMethodException e) {
            logger.d("setCustomIDMethod method not found");
            return;
        }

        try {
            // success, name and amount are read from the reward object inside the V4VC proxy
            // below.
            rewardSuccessMethod = adColonyV4VCRewardClass.getMethod("success");
        } catch (NoSuchMethodException e) {
            logger.d("success (rewards) method not found");
            return;
        }
        try {
            rewardNameMethod = adColonyV4VCRewardClass.getMethod("name");
        } catch (NoSuchMethodException e) {
            logger.d("name (rewards) method not found");
            return;
        }
        try {
            rewardAmountMethod = adColonyV4VCRewardClass.getMethod("amount");
        } catch (NoSuchMethodException e) {
            logger.d("amount (rewards) method not found");
            return;
        }

        try {
            adWithConfirmationDialogMethod = adColonyV4VCAdClass.getMethod("withConfirmationDialog");
        } catch (NoSuchMethodException e) {
            logger.d("withConfirmationDialog (ad) method not found");
            return;
        }
        try {
            adWithResultsDialogMethod = adColonyV4VCAdClass.getMethod("withResultsDialog");
        } catch (NoSuchMethodException e) {
            logger.d("withResultsDialog (ad) method not found");
            return;
        }
        try {
            adShowMethod = adColonyV4VCAdClass.getMethod("show");
        } catch (NoSuchMethodException e) {
            logger.d("show (ad) method not found");
            return;
        }
        try {
            adWithListener = adColonyV4VCAdClass.getMethod("withListener", adColonyAdListenerClass);
        } catch (NoSuchMethodException e) {
            logger.d("withListener (ad, base) method not found");
            return;
        }
        adColonyClass = adColony;
    }

    /**
     * Registration is skipped with an error log when the SDK is missing; a reflection failure is
     * logged and leaves no listener registered.
     */
    public void addAdAvailabilityListener(final AdColonyAdAvailabilityListenerWrapper listener) {
        logger.d("addAdAvailabilityListener");
        if (!isAdColonySdkInstalled()) {
            logger.e("not installed");
            return;
        }
        try {
            // The proxy is created with the SDK interface's class loader so it can implement that
            // interface.
            Object proxy = Proxy.newProxyInstance(adColonyAdAvailabilityListenerClass.getClassLoader(),
                    new Class[]{adColonyAdAvailabilityListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Only this callback name is forwarded; any other call on the proxy
                            // returns null.
                            if (method.getName().equals("onAdColonyAdAvailabilityChange")) {
                                // The first argument arrives boxed and is unboxed when passed on;
                                // the second is the zone id.
                                Boolean available = (Boolean) args[0];
                                String zoneId = (String) args[1];
                                listener.onAdColonyAdAvailabilityChange(available, zoneId);
                            }
                            return null;
                        }
                    });
            // Static SDK methods are invoked with a null receiver.
            addAdAvailabilityListenerMethod.invoke(null, proxy);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }
    }

    public void addV4VCListener(final AdColonyRewardsListenerWrapper listener) {
        logger.d("addV4VCListener");
        if (!isAdColonySdkInstalled()) {
            logger.e("not installed");
            return;
        }
        try {
            Object proxy = Proxy.newProxyInstance(adColonyV4VCListenerClass.getClassLoader(),
                    new Class[]{adColonyV4VCListenerClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            if (method.getName().equals("onAdColonyV4VCReward")) {
                                // Unsuccessful rewards are dropped; for successful ones, name and
                                // amount are read reflectively and amount is unboxed from Integer.
                                if ((Boolean)rewardSuccessMethod.invoke(args[0])) {
                                    String name = (String) rewardNameMethod.invoke(args[0]);
                                    Integer amount = (Integer) rewardAmountMethod.invoke(args[0]);
                                    listener.onReward(name, amount);
                                }
                            }
                            return null;
                        }
                    });
            addV4VCListenerMethod.invoke(null, proxy);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }
    }

    /**
     * Logs the arguments before the installed check, so context must be non-null even without the
     * SDK.
     */
    public void configure(Activity context, String clientOptions, String appId, String... zoneIds){
        logger.d("configure");
        logger.v("context", context.getLocalClassName());
        logger.v("clientOptions", clientOptions);
        logger.v("appId", appId);
        logger.v("zoneIds", Arrays.toString(zoneIds));
        if (!isAdColonySdkInstalled()) {
            logger.e("not installed");
            return;
        }
        try {
            // Because other arguments precede it, zoneIds is passed as one String[] argument
            // rather than being spread by invoke's varargs.
            configureMethod.invoke(null, context, clientOptions, appId, zoneIds);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }
    }

    public boolean isAdColonySdkInstalled() {
        return adColonyClass != null;
    }

    public void pause(){
        logger.d("pause");
        if (!isAdColonySdkInstalled()) {
            logger.e("not installed");
            return;
        }
        try {
            pauseMethod.invoke(null);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }
    }

    public void resume(Activity context) {
        logger.d("resume");
        logger.v("context", context.getLocalClassName());
        if (!isAdColonySdkInstalled()) {
            logger.e("not installed");
            return;
        }
        try {
            resumeMethod.invoke(null, context);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }
    }

    public void setCustomId(String customId) {
        logger.d("setCustomId");
        logger.v("customId", customId);
        if (!isAdColonySdkInstalled()) {
            logger.e("not installed");
            return;
        }
        try {
            setCustomIDMethod.invoke(null, customId);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }
    }

    /**
     * Returns the SDK's status string for the zone, or "proxy_err" when the SDK is missing or the
     * reflective call fails.
     */
    public String statusForZone(String zoneId) {
        logger.d("statusForZone");
        logger.v("zoneId", zoneId);
        if (!isAdColonySdkInstalled()) {
            logger.e("not installed");
            return "proxy_err";
        }
        try {
            return (String) statusForZoneMethod.invoke(null, zoneId);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }
        return "proxy_err";
    }
}
