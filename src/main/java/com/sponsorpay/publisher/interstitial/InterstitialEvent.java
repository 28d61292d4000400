package com.sponsorpay.publisher.interstitial;

/**
 * What happened to an interstitial; each event is tracked and moves the InterstitialClient on.
 */
public enum InterstitialEvent {

   /** The user clicked on the ad. */
   ShowClick,

   /** The user closed the ad. */
   ShowClose,

   /** The ad failed while it was shown. */
   ShowError,

   /** An interstitial could not be served: none was available, or the request was not allowed. */
   ValidationError
}
