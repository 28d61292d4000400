package com.smartadserver.android.library.model;

/**
 * Stand-in for the SAS ad SDK (an outside ad SDK): the reward of a rewarded ad.
 */
public class SASReward {

    private final String currency;
    private final double amount;

    public SASReward(String currency, double amount) {
        this.currency = currency;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + currency;
    }
}
