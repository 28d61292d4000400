package com.privinex.sdk.rest.response;

import com.google.gson.annotations.SerializedName;

/**
 * The publisher's wall profile.
 */
public class ADProfileResponse {
    /** Name of the currency the wall pays in, e.g. "Coins". */
    @SerializedName("currency_name")
    public String currencyName;
}
