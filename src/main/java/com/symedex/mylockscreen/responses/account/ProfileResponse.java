/*
 * Gson model of the profile answer. Public fields are read directly, while privacyAccepted is
 * private and reached through its getter; Gson sets it by reflection regardless of access.
 */
package com.symedex.mylockscreen.responses.account;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user's profile.
 */
public class ProfileResponse {
    @SerializedName("id")
    public int id;
    @SerializedName("email")
    public String email;
    /**
     * "male" or "female"
     */
    @SerializedName("gender")
    public String gender;
    /**
     * Kept as the raw string from the server; no date format is enforced here.
     */
    @SerializedName("birthdate")
    public String birthdate;
    @SerializedName("zipcode")
    public String zipcode;
    @SerializedName("profileCompleted")
    public boolean profileCompleted;
    @SerializedName("facebookConnected")
    public boolean facebookConnected;
    @SerializedName("facebookLogin")
    public boolean facebookLogin;
    /**
     * A primitive, so a missing key reads as 0.
     */
    @SerializedName("totalTodayAds")
    public int totalTodayAds;
    @SerializedName("newsletter")
    public boolean newsletter;
    /**
     * A missing key leaves this false.
     */
    @SerializedName("privacyAccepted")
    private boolean privacyAccepted;

    public boolean isPrivacyAccepted() {
        return privacyAccepted;
    }
}
