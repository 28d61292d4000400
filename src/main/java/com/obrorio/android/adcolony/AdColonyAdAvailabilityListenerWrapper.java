/*
 * Callback through which changes in ad availability for a zone reach the SDK.
 */
package com.obrorio.android.adcolony;

/**
 * Our side of the SDK's ad availability listener, which a proxy forwards to.
 */
interface AdColonyAdAvailabilityListenerWrapper {
    void onAdColonyAdAvailabilityChange(boolean isAvailable, String zoneId);
}
