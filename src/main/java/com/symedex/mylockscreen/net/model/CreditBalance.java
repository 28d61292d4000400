package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.SerializedName;

/**
 * Full credit balance response model
 */
public class CreditBalance {

    //Credit amount only with integer part
    @SerializedName("credits")
    public int credits;

    //Same credit amount with decimal part
    @SerializedName("credits_double")
    public double creditsDouble;

    /**
     * Kept as text exactly as received.
     */
    @SerializedName("money")
    public String money;

    @SerializedName("type")
    public String type;

    /**
     * Kept as the raw string from the server and not parsed.
     */
    @SerializedName("updated_at")
    public String updatedAt;

    @Override
    public String toString() {
        return "("
                + credits + ", "
                + creditsDouble + ", "
                + money + ", "
                + type + ", "
                + updatedAt
                + ")";
    }
}
