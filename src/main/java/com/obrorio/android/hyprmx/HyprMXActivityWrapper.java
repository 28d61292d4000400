/*
 * An Android activity that hosts a HyprMX presentation. In onCreate it hands lifecycle events to
 * HyprMXHelper, takes the static presentation prepared by HyprMXWrapper.init and shows it. It also
 * passes itself as the HyprMXListener to processActivityResult. Each of the four SDK outcomes
 * notifies the offer-finished listener stored statically on HyprMXManager, plus the reward
 * listener on completion, and then closes the activity. It also tells
 * UiControllerBufferedDecorator when the activity is created and destroyed.
 */
package com.obrorio.android.hyprmx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hyprmx.android.sdk.HyprMXHelper;
import com.hyprmx.android.sdk.HyprMXPresentation;
import com.hyprmx.android.sdk.api.data.Offer;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.views.UiControllerBufferedDecorator;

public class HyprMXActivityWrapper extends Activity implements HyprMXHelper.HyprMXListener {
    private Logger logger = Logger.getRootLogger().createChildLogger(this);

    HyprMXPresentation presentation = null;

    private void notifyOfferFinishedListener() {
        // The listeners are static fields on HyprMXManager that setRewardListener fills in. Until
        // that runs they are null, and the notification is skipped.
        HyprMXManager.HyprMXOfferFinishedListener offerFinishedListener = HyprMXManager.getOfferFinishedListener();
        if (offerFinishedListener != null) {
            offerFinishedListener.onOfferFinished();
        }
    }

    private void notifyRewardListener(String title, int value) {
        HyprMXManager.HyprMXRewardListener rewardListener = HyprMXManager.getRewardListener();
        if (rewardListener != null) {
            rewardListener.onReward(title, value);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logger.d("hyprmx - onActivityResult requestCode: " + String.valueOf(requestCode) + " resultCode: " + String.valueOf(resultCode));
        // Passing this activity as the listener is how SDK results reach the onOfferCompleted,
        // onOfferCancelled, onNoContentAvailable and onUserOptedOut callbacks below.
        HyprMXHelper.processActivityResult(HyprMXActivityWrapper.this, requestCode, resultCode, data, HyprMXActivityWrapper.this);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        logger.d("hyprmx - onBackPressed");
        HyprMXHelper.handleOnBackPressed();
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        logger.d("hyprmx - activity onCreate");
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate so the SDK gets an activity that is already initialised.
        HyprMXHelper.handleOnCreate(this, savedInstanceState);

        // notify any buffered controller decorator that this SDK activity was created
        UiControllerBufferedDecorator.getInstance().onSdkActivityCreated(this.getClass());

        // The presentation is null if HyprMXWrapper.init has never run. In that case nothing is
        // shown, and the activity does not finish itself.
        presentation = HyprMXWrapper.getPresentation();
        if (presentation != null) {
            logger.d("hyprmx - presentation.show");
            // isEnabled is only logged. show is called either way.
            if (presentation.isEnabled()) {
                logger.d("hyprmx - presentation enabled");
            }
            presentation.show(HyprMXActivityWrapper.this);
        } else {
            logger.e("hyprmx - presentation null");
        }

        logger.d("hyprmx - onCreate done");
    }

    protected void onDestroy() {
        super.onDestroy();
        logger.d("hyprmx - activity onDestroy");
        // Pairs with the onSdkActivityCreated call in onCreate.
        UiControllerBufferedDecorator.getInstance().onSdkActivityDestroyed(this);
    }

    @Override
    public void onNoContentAvailable() {
        logger.d("hyprmx - onNoContentAvailable");
        notifyOfferFinishedListener();
        finish();
    }

    @Override
    public void onOfferCancelled(Offer offer) {
        logger.d("hyprmx - onOfferCancelled");
        notifyOfferFinishedListener();
        finish();
    }

    @Override
    public void onOfferCompleted(Offer offer) {
        // The reward id becomes the title and the quantity becomes the value. The Integer is
        // unboxed for the int parameter, so a null quantity would throw NullPointerException.
        String title = offer.getRewardId();
        Integer value = offer.getRewardQuantity();
        logger.d("hyprmx - onOfferCompleted" + " - title: " + title + " value: " + String.valueOf(value));
        // The reward is sent before the finished notification. The reward listener therefore runs
        // before the manager clears isShowingOffer and prepares again.
        notifyRewardListener(title, value);
        notifyOfferFinishedListener();
        finish();
    }

    @Override
    public void onUserOptedOut() {
        logger.d("hyprmx - onUserOptedOut");
        notifyOfferFinishedListener();
        finish();
    }
}
