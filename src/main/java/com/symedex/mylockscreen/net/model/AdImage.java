/*
 * Gson model holding one string read from the JSON key image.
 */
package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdImage {

    @Expose
    @SerializedName("image")
    public String image;
}
