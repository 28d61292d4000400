/*
 * An offer as Gson reads it from the offers response; click_url maps onto clickURL, and the other
 * fields match their JSON names.
 */
package com.privinex.sdk.rest.model;

import com.google.gson.annotations.SerializedName;

/**
 * One offer of the wall, as the offers request returns it.
 */
public class Offer {
    public String id;
    public String name;
    public String description;
    /** Reward in the publisher's currency. */
    public int payout;
    @SerializedName("click_url")
    public String clickURL;
}
