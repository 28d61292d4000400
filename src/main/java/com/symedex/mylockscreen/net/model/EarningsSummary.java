/*
 * Gson model of one named earnings line, holding its credits and earnings as floats.
 */
package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.SerializedName;

public class EarningsSummary {
    @SerializedName("name")
    public String name;

    @SerializedName("credits")
    public float credits;

    @SerializedName("earnings")
    public float earnings;
}
