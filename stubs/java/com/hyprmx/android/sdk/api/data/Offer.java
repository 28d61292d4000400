package com.hyprmx.android.sdk.api.data;

/**
 * Stand-in for the HyprMX SDK's offer; the stand-in SDK never completes one.
 */
public class Offer {
    private String rewardId;
    private Integer rewardQuantity;

    public String getRewardId() {
        return rewardId;
    }

    public Integer getRewardQuantity() {
        return rewardQuantity;
    }
}
