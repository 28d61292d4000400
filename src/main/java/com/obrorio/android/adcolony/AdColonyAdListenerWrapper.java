/*
 * Callback pair marking the start and the end of one attempt to show an ad.
 */
package com.obrorio.android.adcolony;

/**
 * Our side of the SDK's ad listener for one shown ad.
 */
interface AdColonyAdListenerWrapper {
    void onAdColonyAdStarted(AdColonyV4VAdWrapper ad);

    void onAdColonyAdAttemptFinished(AdColonyV4VAdWrapper ad);
}
