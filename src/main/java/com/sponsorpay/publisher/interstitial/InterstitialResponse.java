package com.sponsorpay.publisher.interstitial;

import org.json.JSONObject;

/**
 * Represents a single response to an Interstitial offer request
 */
public final class InterstitialResponse {

   /**
    * No setters are shown, so these values are only set from outside the ordinary constructor
    * path.
    */
   private String      adId;
   private String      userId;
   private JSONObject data;


   public final String getAdId() {
      return adId;
   }

   public final String getUserId() {
      return userId;
   }

   public final JSONObject getData() {
      return data;
   }
}
