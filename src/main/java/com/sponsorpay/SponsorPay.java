/*
 * Entry point that ties the session registry to the offer cache: one call registers the session
 * and asks for a cache refresh.
 */
package com.sponsorpay;

import android.app.Activity;

import com.sponsorpay.publisher.cache.download.OfferCacheManager;

/**
 * The SDK's entry point for the host app.
 */
public class SponsorPay {

   private SponsorPay() {}

   /**
    * Starts the session of the app and user ids (see SdkSession.start) and refreshes the offer
    * video cache for it; returns the session's token.
    */
   public static String start(String appId, String userId, String securityToken, Activity activity) {
      // The session is started before the refresh, so it is already current when the refresh is
      // asked for.
      String token = SdkSession.start(appId, userId, securityToken, activity);
      OfferCacheManager.getInstance().refresh(activity);
      return token;
   }
}
