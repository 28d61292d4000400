/*
 * Gson model carrying only an integer id from the JSON key id.
 */
package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdNetworkRef {
    @Expose
    @SerializedName("id")
    public int id;
}
