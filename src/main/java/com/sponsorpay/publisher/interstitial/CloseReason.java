package com.sponsorpay.publisher.interstitial;

/**
 * Reasons passed to InterstitialListener.onClosed; ReasonUnknown and ReasonError are not sent by
 * the client shown here.
 */
public enum CloseReason {

   /**
    * The reason for closing the ad is undefined.
    */
   ReasonUnknown,

   /**
    * User closed the ad by clicking on a call to action within the ad.
    */
   ReasonUserClickedOnAd,

   /**
    * The close button was selected.
    */
   ReasonUserClosedAd,

   /**
    * An error occurred.
    */
   ReasonError
}
