/*
 * Callback through which a named reward amount reaches the SDK.
 */
package com.obrorio.android.adcolony;

/**
 * Our side of the SDK's V4VC reward listener; only successful rewards are forwarded.
 */
interface AdColonyRewardsListenerWrapper {
    void onReward(String name, int amount);
}
