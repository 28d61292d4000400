/*
 * Carries the ad id, user id and raw JSON data parsed from one interstitial offer response; only
 * package code can construct it, while the getters are public.
 */
package com.sponsorpay.publisher.interstitial;

import org.json.JSONObject;

/**
 * Represents a single response to an Interstitial offer request
 */
public final class InterstitialResponse {

   private String      adId;
   private String      userId;
   private JSONObject data;

   InterstitialResponse(String adId, String userId, JSONObject data) {
      this.adId = adId;
      this.userId = userId;
      this.data = data;
   }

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
