/*
 * Gson model with one flag; a missing userExists key reads as false.
 */
package com.symedex.mylockscreen.responses.user;

import com.google.gson.annotations.SerializedName;

/**
 * Whether an account exists for a Facebook token.
 */
public class UserExistsResponse {
    @SerializedName("userExists")
    public boolean userExists;
}
