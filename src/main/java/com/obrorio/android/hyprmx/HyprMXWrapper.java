/*
 * Calls the HyprMX SDK directly, and is reached only through reflection from HyprMXManager. init
 * gets or reuses a HyprMXHelper keyed by distributor id, property id and session id. It then
 * builds a new presentation, stored statically for HyprMXActivityWrapper, and prepares it with a
 * listener. That listener's callbacks hop to the ObrorioThread to track offersAvailable and push
 * changes to setIsAvailable. show starts the activity only when offers are available and then
 * marks them as used.
 */
package com.obrorio.android.hyprmx;

import android.content.Context;
import android.content.Intent;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.hyprmx.android.sdk.HyprMXReward;
import com.hyprmx.android.sdk.api.data.OffersAvailableResponse;
import com.hyprmx.android.sdk.utility.OfferHolder;
import com.obrorio.android.Obrorio;
import com.obrorio.android.internal.ObrorioThread;
import com.obrorio.android.logger.Logger;

import java.util.ArrayList;

public class HyprMXWrapper {
    /**
     * This is static so HyprMXActivityWrapper, which has no reference to this object, can fetch
     * it. Each init replaces it.
     */
    private static HyprMXPresentation _presentation = null;
    /**
     * This is static, so the very first init in the process never resets an existing helper
     * instance.
     */
    private static boolean isFirstInit = true;
    /**
     * This has three states: null before the first prepare callback, then true or false depending
     * on which callback arrived last.
     */
    Boolean offersAvailable;
    FlowThirdPartyHyprMXConfig config = null;
    private Logger logger = Logger.getRootLogger().createChildLogger(this);
    /**
     * A per-instance field that holds the key used to create the current helper.
     */
    private String globalCacheKey;

    public static HyprMXPresentation getPresentation() {
        return _presentation;
    }

    public ObrorioThread getObrorioThread() {
        return ObrorioThread.getInstance();
    }

    public void init(Context context, final HyprMXManager hyprMXManager, FlowThirdPartyHyprMXConfig config) {
        this.config = config;

        HyprMXHelper helper;
        // The key is plain concatenation, so distributor "d1", property "p2" and sid "s3" give
        // "d1p2s3". The same key with a live helper reuses that helper. Any other key resets the
        // helper, except on the first init, and creates a new one.
        String cacheKey = config.getDistributorId() + config.getPropertyId() + Obrorio.getSid();
        logger.d("hyprmx - cachekey " + cacheKey + " global " + globalCacheKey);
        if (cacheKey.equals(globalCacheKey) && HyprMXHelper.getInstance() != null) {
            helper = HyprMXHelper.getInstance();
        } else {
            if (!isFirstInit && HyprMXHelper.getInstance() != null) {
                logger.d("hyprmx - resetInstance");
                HyprMXHelper.resetInstance();
            }
            isFirstInit = false;
            helper = HyprMXHelper.getInstance(context, config.getDistributorId(), config.getPropertyId(), Obrorio.getSid());
            globalCacheKey = cacheKey;
        }
        logger.d("hyprmx - getInstance " + helper);

        // A new presentation is built on every init, so an activity created later shows the latest
        // prepared one.
        _presentation = new com.hyprmx.android.sdk.HyprMXPresentation();

        _presentation.prepare(new OfferHolder.OnOffersAvailableResponseReceivedListener() {
            @Override
            public void onError(final int i) {
                // The callback is posted to the ObrorioThread because setIsAvailable checks that
                // thread, and offersAvailable is updated there.
                getObrorioThread().post(new Runnable() {
                    @Override
                    public void run() {
                        logger.d("hyprmx - onError");
                        logger.e("hyprmx - presentation error");
                        // setIsAvailable is called only on a change. For example, if the state is
                        // true, onError calls setIsAvailable(false); a second onError finds false
                        // and skips the call.
                        if (offersAvailable == null || offersAvailable) {
                            logger.d("hyprmx - setIsAvailable - false");
                            hyprMXManager.setIsAvailable(false);
                        }
                        offersAvailable = false;
                    }
                });
            }

            @Override
            public void onNoOffersAvailable(final OffersAvailableResponse offersAvailableResponse) {
                getObrorioThread().post(new Runnable() {
                    @Override
                    public void run() {
                        logger.d("hyprmx - onNoOffersAvailable");
                        if (offersAvailable == null || offersAvailable) {
                            logger.d("hyprmx - setIsAvailable - false");
                            hyprMXManager.setIsAvailable(false);
                        }
                        offersAvailable = false;
                    }
                });
            }

            @Override
            public void onOffersAvailable(final OffersAvailableResponse offerAvailableResponse) {
                getObrorioThread().post(new Runnable() {
                    @Override
                    public void run() {
                        logger.d("hyprmx - onOffersAvailable");
                        // The mirror case: only a change from null or false to true flags the
                        // configs as available.
                        if (offersAvailable == null || !offersAvailable) {
                            logger.d("hyprmx - setIsAvailable - true");
                            hyprMXManager.setIsAvailable(true);
                        }
                        offersAvailable = true;
                    }
                });
            }
        });

        // A non-numeric currency value makes Float.valueOf throw here. The manager's Method.invoke
        // wraps that in InvocationTargetException and logs it, and no rewards are set on this
        // presentation.
        HyprMXReward reward = new HyprMXReward(
            0,
            Float.valueOf(config.getCurrencyValue()),
            config.getCurrencyMax(),
            config.getCurrencyTitle(),
            -1
        );
        ArrayList<HyprMXReward> rewards = new ArrayList<HyprMXReward>();
        rewards.add(reward);
        _presentation.setRewards(rewards);
    }

    public void show(final HyprMXManager hyprMXManager, final Context context) {
        // offersAvailable is still null until the first prepare callback arrives, which counts as
        // no offers.
        if (Boolean.TRUE.equals(offersAvailable)) {
            // HyprMXActivityWrapper then shows the static presentation in its onCreate.
            context.startActivity(new Intent(context, HyprMXActivityWrapper.class));

            // Marks the offers as used: offersAvailable becomes false and every config is flagged
            // unavailable until a later prepare reports offers.
            getObrorioThread().post(new Runnable() {
                @Override
                public void run() {
                    logger.d("hyprmx - setIsAvailable - false");
                    offersAvailable = false;
                    hyprMXManager.setIsAvailable(false);
                }
            });
        } else {
            // No activity starts in this case, so the offer-finished listener does not run for
            // this fire.
            logger.e("hyprmx - no offers to show");
        }
    }
}
