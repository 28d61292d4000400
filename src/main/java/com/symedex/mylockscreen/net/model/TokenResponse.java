/*
 * Gson model holding the single string returned under the JSON key token.
 */
package com.symedex.mylockscreen.net.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TokenResponse {
    @Expose
    @SerializedName("token")
    public String token;
}
