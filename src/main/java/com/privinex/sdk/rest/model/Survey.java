/*
 * A survey as Gson reads it from the surveys response; click_url maps onto clickURL, and the other
 * fields match their JSON names.
 */
package com.privinex.sdk.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * One survey of the survey wall, as the surveys request returns it.
 */
public class Survey {
    public String id;
    public String title;
    /** Expected length in minutes. */
    public int minutes;
    /** Reward in the publisher's currency. */
    public int payout;
    @SerializedName("click_url")
    public String clickURL;
}
