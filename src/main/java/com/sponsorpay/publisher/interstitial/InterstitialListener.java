package com.sponsorpay.publisher.interstitial;

/**
 * Methods of this interface are called on state changes reported by the {@link InterstitialClient}
 */
public interface InterstitialListener {

   /**
    * Called when the Interstitial was closed
    *
    * @param reason Indicates why the Interstitial was closed
    */
   public void onClosed(CloseReason reason);


   /**
    * Called with the error text for both ShowError and ValidationError events; the text may be
    * null.
    */
   public void onError(String error);
}
