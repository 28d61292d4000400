package com.hyprmx.android.sdk;

/**
 * Stand-in for the HyprMX SDK's reward description.
 */
public class HyprMXReward {

    public HyprMXReward(long id, float value, int max, String title, int image) {
    }
}
