/*
 * Gson model that unwraps the answer's user object into a TokenResponse, which is null when the
 * key is absent.
 */
package com.symedex.mylockscreen.responses.user;

import com.symedex.mylockscreen.net.model.TokenResponse;
import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user of a login or registration answer.
 */
public class UserWrapper {
    @SerializedName("user")
    public TokenResponse user;
}
