/*
 * Each constant pairs a name with the literal brace-wrapped token that replaceMacros searches for;
 * getValue returns that token.
 */
package com.soltebex.sdk.util;

/**
 * Placeholders that click and tracking URLs carry, filled by DeviceUtils.replaceMacros.
 */
public enum MacroKey {
    /**
     * Tokens are matched exactly as written, so changing one breaks every URL that still carries
     * the old text.
     */
    ADID("{adid}"),
    CREATIVE_ID("{creativeid}"),
    CAMPAIGN_ID("{campaignid}"),
    REQUEST_ID("{requestid}"),
    PUBLISHER_ID("{publisherid}"),
    RANDOM_ID("{random}"),
    CLICK("{click}"),
    GENDER("{gender}"),
    AGE("{age}"),
    ZIP("{zip}"),
    LAT("{lat}"),
    LAN("{lon}"),
    DEVICEID("{deviceid}"),
    LOCAL("{locale}"),
    OSVERSION("{osversion}"),
    OS("{os}"),
    PACKAGE_NAME("{package}"),
    PLACEMENT_ID("{placementid}"),
    CONNEXION("{connection}"),
    CARRIER("{carrier}");

    private final String value;

    MacroKey(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
