/*
 * Enumerates the ad networks as constants in declaration order.
 */
package com.symedex.mylockscreen.lockscreen.ads;

public enum AdProvider {PERFORMANCE, MADVERTISE, AMAZON, SMAATO, GOOGLE_ADX, FACEBOOK_AUDIENCE, PUB_NATIVE, PERMODO, MNG_ADS,}
