package com.sponsorpay.ads;

/**
 * An ad that an interstitial shows.
 */
public abstract class Ad {
}
