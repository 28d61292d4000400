package com.sponsorpay.publisher.interstitial;

import android.app.Activity;

import com.sponsorpay.credentials.Credentials;
import com.sponsorpay.utils.Logger;

/**
 * Represents the state of a single Interstitial being served at a time
 */
public class InterstitialClient {

   /**
    * Only ever cleared here, when the state returns to READY_TO_CHECK_OFFERS.
    */
   private Activity    activity;
   private String        placementId;
   private Credentials tracker;
   /**
    * Every show outcome (click, close or show error) puts the client back into this state.
    */
   private InterstitialState      state = InterstitialState.READY_TO_CHECK_OFFERS;
   private InterstitialListener   listener;


   // <editor-fold desc="Singleton">

   private InterstitialClient() {}

   /**
    * Shared by every interstitial; BaseInterstitial dispatches all its events to this instance.
    */
   public static final InterstitialClient instance = new InterstitialClient();

   // </editor-fold>

   // <editor-fold desc="State Management">

   private void setState(InterstitialState state){
      this.state = state;

      // Leaving READY_TO_CHECK_OFFERS drops the activity so a finished ad does not hold on to it.
      switch (this.state){
         case READY_TO_CHECK_OFFERS:
            this.activity   = null;
            break;
      }
   }

   // </editor-fold>

   // <editor-fold desc="Event Handling">

   public void onEvent(InterstitialResponse response, InterstitialEvent event, String error){

      // Every event is tracked before the state changes or the listener is told, including
      // validation errors.
      InterstitialTracker.trackEvent(tracker, placementId, response, event);

      switch (event) {
         case ShowClick:
            setState(InterstitialState.READY_TO_CHECK_OFFERS);
            if(listener != null)
               listener.onClosed(CloseReason.ReasonUserClickedOnAd);
            break;

         case ShowClose:
            setState(InterstitialState.READY_TO_CHECK_OFFERS);
            if(listener != null)
               listener.onClosed(CloseReason.ReasonUserClosedAd);
            break;

         // Falls through on purpose, so a show error also logs and reports like a validation
         // error.
         case ShowError:
            setState(InterstitialState.READY_TO_CHECK_OFFERS);
         // A validation error leaves the state as it is.
         case ValidationError:
            Logger.error("SPInterstitialClient", "An error occurred. Message: " + error);
            if(listener != null)
               listener.onError(error);
            break;
      }
   }

   // </editor-fold>
}
