/*
 * Gson model of one ad network entry: its own id, the referenced ad network id and an integer
 * priority.
 */
package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdNetwork {
    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("adNetworkId")
    public int adNetworkId;

    @Expose
    @SerializedName("priority")
    public int priority;
}
