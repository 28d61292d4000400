/*
 * Host-facing shortcuts that open the SDK's screens for the current session.
 */
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.SdkSession;

/**
 * What the host app shows of the SDK.
 */
public class SponsorPayPublisher {

   private SponsorPayPublisher() {}

   /**
    * The intent that opens the offer wall of the current session; shouldStayOpen keeps the wall
    * open after the user picks an offer. Throws IllegalStateException before SponsorPay.start.
    */
   public static Intent getIntentForOfferWallActivity(Context context, boolean shouldStayOpen) {
      // Before any start the current token is null and names no session, so PublisherIntents
      // throws; no currency, custom parameters or placement are passed.
      return PublisherIntents.getOfferWallIntent(SdkSession.getCurrentToken(), context, shouldStayOpen, null, null, null);
   }
}
