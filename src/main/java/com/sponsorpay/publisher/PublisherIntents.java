/*
 * Builds intents for the SDK's screens, filling the extras under OfferWallActivity's keys and
 * checking the session first, so a bad token fails at the caller instead of later inside the
 * activity.
 */
package com.sponsorpay.publisher;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.SdkSession;

import java.util.HashMap;

/**
 * Builds the intents of the SDK's activities.
 */
public final class PublisherIntents {

   private PublisherIntents() {}

   /**
    * The intent that opens the offer wall of the session that the token names. The currency name,
    * custom parameters and placement id are passed on to the offer wall when given. Throws
    * IllegalStateException for a token that names no started session.
    */
   public static Intent getOfferWallIntent(String credentialsToken, Context context, Boolean shouldStayOpen,
                                           String currencyName, HashMap<String, String> customParameters,
                                           String placementId) {
      // The check runs when the intent is built; the activity looks the token up again in
      // onCreate.
      if (SdkSession.getCredentials(credentialsToken) == null)
         throw new IllegalStateException("No SponsorPay session started: call SponsorPay.start first");
      return new Intent(context, OfferWallActivity.class)
            .putExtra(OfferWallActivity.EXTRA_CREDENTIALS_TOKEN, credentialsToken)
            .putExtra(OfferWallActivity.EXTRA_SHOULD_STAY_OPEN, Boolean.TRUE.equals(shouldStayOpen))
            .putExtra(OfferWallActivity.EXTRA_CURRENCY_NAME, currencyName)
            .putExtra(OfferWallActivity.EXTRA_CUSTOM_PARAMETERS, customParameters)
            .putExtra(OfferWallActivity.EXTRA_PLACEMENT_ID, placementId);
   }
}
