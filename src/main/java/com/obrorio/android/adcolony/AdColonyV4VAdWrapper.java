/*
 * Wraps one AdColony V4VC ad created by reflection for a zone, using class and method handles
 * taken from AdColonyStaticWrapper. The constructor builds the ad, optionally chains the
 * confirmation and results dialog builders, and stores the result in adObj. show and withListener
 * only log an error when adObj is null. withListener attaches a Proxy of the SDK ad listener that
 * reports start and attempt-finished with this wrapper, and returns this so it can precede show.
 */
package com.obrorio.android.adcolony;

import com.obrorio.android.logger.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

class AdColonyV4VAdWrapper {
    private Logger logger = Logger.getRootLogger().createChildLogger(this);
    private volatile Method showMethod;
    private volatile Class adColonyAdListenerClass;
    private volatile Method adWithListener;
    private volatile Object adObj;

    public AdColonyV4VAdWrapper(AdColonyStaticWrapper wrapper, String zoneId, boolean showDialogBefore, boolean showDialogAfter) {
        logger.d("init");
        logger.v("zoneId", zoneId);
        logger.v("dialogBefore", showDialogBefore);
        logger.v("dialogAfter", showDialogAfter);

        Object ad = null;
        if (wrapper.isAdColonySdkInstalled()) {
            try {
                // Builds the ad through its constructor that takes a single String, the zone id.
                ad = wrapper.adColonyV4VCAdClass.getConstructor(String.class).newInstance(zoneId);
                showMethod = wrapper.adShowMethod;
                adColonyAdListenerClass = wrapper.adColonyAdListenerClass;
                adWithListener = wrapper.adWithListener;
                if (showDialogBefore) {
                    // Each builder call returns the ad to use next, so the dialog-configured
                    // result replaces ad.
                    ad = wrapper.adWithConfirmationDialogMethod.invoke(ad);
                }
                if (showDialogAfter) {
                    ad = wrapper.adWithResultsDialogMethod.invoke(ad);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // Assigned even after an exception: null if construction failed, otherwise the ad as
            // configured up to the failing step; for example, if the results dialog call throws,
            // adObj is the ad with only the confirmation dialog.
            adObj = ad;
        } else {
            logger.v("not installed");
        }
    }

    public void show() {
        logger.d("show");
        if (adObj == null) {
            logger.e("not initialized");
            return;
        }
        try {
            showMethod.invoke(adObj);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }
    }

    public AdColonyV4VAdWrapper withListener(final AdColonyAdListenerWrapper listener) {
        logger.d("withListener");
        if (adObj == null) {
            logger.e("not initialized");
            return this;
        }
        // Listener callbacks other than the two names below are ignored and return null.
        Object proxy = Proxy.newProxyInstance(adColonyAdListenerClass.getClassLoader(),
                new Class[] {adColonyAdListenerClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("onAdColonyAdStarted")) {
                            listener.onAdColonyAdStarted(AdColonyV4VAdWrapper.this);
                        } else if (method.getName().equals("onAdColonyAdAttemptFinished")) {
                            listener.onAdColonyAdAttemptFinished(AdColonyV4VAdWrapper.this);
                        }
                        return null;
                    }
                });
        try {
            // The proxy is attached through withListener on the stored ad object; the call's
            // return value is discarded, so adObj stays as it is.
            adWithListener.invoke(adObj, proxy);
        } catch (IllegalAccessException e) {
            logger.e(e);
        } catch (InvocationTargetException e) {
            logger.e(e);
        }
        return this;
    }
}
