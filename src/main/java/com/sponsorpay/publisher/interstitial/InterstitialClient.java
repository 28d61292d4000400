/*
 * Serves one interstitial at a time through a state field on a single shared instance.
 * showInterstitial checks the session credentials and that the state is READY_TO_CHECK_OFFERS,
 * fetches an offer on a worker thread and passes the result to onOffer on the main looper. onOffer
 * either reports an error or shows the offer in a MarketplaceInterstitial, whose click, close and
 * error events come back through onEvent, which tracks them, returns the state to ready and
 * notifies the listener.
 */
package com.sponsorpay.publisher.interstitial;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sponsorpay.SdkSession;
import com.sponsorpay.ads.marketplace.MarketplaceAd;
import com.sponsorpay.credentials.Credentials;
import com.sponsorpay.publisher.interstitial.marketplace.MarketplaceInterstitial;
import com.sponsorpay.utils.HttpUtils;
import com.sponsorpay.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Represents the state of a single Interstitial being served at a time
 */
public class InterstitialClient {

   /**
    * Set by showInterstitial; tracker holds the credentials that every later event is tracked
    * with, including events from a shown ad.
    */
   private Activity    activity;
   private String        placementId;
   private Credentials tracker;
   /**
    * Only READY_TO_CHECK_OFFERS lets a request start; requesting and showing block new requests
    * until an event or a failed request resets it.
    */
   private InterstitialState      state = InterstitialState.READY_TO_CHECK_OFFERS;
   private InterstitialListener   listener;


   // <editor-fold desc="Singleton">

   private InterstitialClient() {}

   public static final InterstitialClient instance = new InterstitialClient();

   // </editor-fold>

   // <editor-fold desc="State Management">

   private void setState(InterstitialState state){
      this.state = state;

      switch (this.state){
         // Returning to the ready state drops the activity reference; placementId and tracker keep
         // their last values.
         case READY_TO_CHECK_OFFERS:
            this.activity   = null;
            break;
      }
   }

   // </editor-fold>

   // <editor-fold desc="Showing">

   public void setListener(InterstitialListener listener) {
      this.listener = listener;
   }

   /**
    * Requests an interstitial offer for the current session from the server and shows it in the
    * activity. A validation error is reported while another interstitial is being served, before
    * SponsorPay.start, and when the server has no offer.
    */
   public void showInterstitial(Activity activity, final String placementId) {
      final Credentials credentials = SdkSession.getCurrentCredentials();
      // A missing session is reported before a busy one; neither case changes the state, and the
      // event is tracked with whatever tracker and placement the previous request left.
      if (state != InterstitialState.READY_TO_CHECK_OFFERS || credentials == null) {
         onEvent(null, InterstitialEvent.ValidationError, credentials == null
               ? "SponsorPay.start must be called first" : "An interstitial is being served already");
         return;
      }
      this.activity = activity;
      this.placementId = placementId;
      this.tracker = credentials;
      // The state leaves READY_TO_CHECK_OFFERS before the thread starts, so a second call made
      // meanwhile is rejected.
      setState(InterstitialState.REQUESTING_OFFERS);
      new Thread(new Runnable() {
         @Override
         public void run() {
            InterstitialResponse response = null;
            // Remains the message when the request succeeds but returns no offer; replaced by the
            // exception text when it fails.
            String error = "No interstitial offer available";
            try {
               response = requestOffer(credentials, placementId);
            } catch (IOException | JSONException e) {
               error = "Interstitial request failed: " + e.getMessage();
            }
            final InterstitialResponse offer = response;
            final String message = error;
            // onOffer touches the activity and views, so it runs on the main looper rather than
            // the worker thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
               @Override
               public void run() {
                  onOffer(offer, message);
               }
            });
         }
      }).start();
   }

   /** The server's offer; null when it has none. */
   private static InterstitialResponse requestOffer(Credentials credentials, String placementId)
         throws IOException, JSONException {
      // The endpoint comes from a system property with a built-in default; app and user id always
      // go into the query.
      Uri.Builder url = Uri.parse(System.getProperty("sponsorpay.interstitial.url", "https://offerwall.sdk-platform.example/interstitial"))
            .buildUpon()
            .appendQueryParameter("appid", credentials.getAppId())
            .appendQueryParameter("uid", credentials.getUserId());
      // placement_id is sent only when a placement was given.
      if (placementId != null)
         url.appendQueryParameter("placement_id", placementId);
      String body = HttpUtils.get(url.build().toString());
      // A null body means no offer rather than a failure.
      if (body == null)
         return null;
      JSONObject json = new JSONObject(body);
      // adId and data are required and throw JSONException when missing; a missing userId becomes
      // an empty string.
      return new InterstitialResponse(json.getString("adId"), json.optString("userId"), json.getJSONObject("data"));
   }

   private void onOffer(InterstitialResponse response, String error) {
      // Both failure paths return to the ready state before reporting, so the listener can retry
      // from onError.
      if (response == null) {
         setState(InterstitialState.READY_TO_CHECK_OFFERS);
         onEvent(null, InterstitialEvent.ValidationError, error);
         return;
      }
      setState(InterstitialState.SHOWING_OFFERS);
      // The ad markup is the html field of the response data, an empty string when absent.
      MarketplaceAd ad = new MarketplaceAd(response.getData().optString("html"));
      new MarketplaceInterstitial(ad).show(activity, response);
   }

   // </editor-fold>

   // <editor-fold desc="Event Handling">

   public void onEvent(InterstitialResponse response, InterstitialEvent event, String error){

      // Every event is tracked first, including validation errors that never reached the server.
      InterstitialTracker.trackEvent(tracker, placementId, response, event);

      // Events not listed here are only tracked.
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

         // No break: ShowError resets the state and then shares the logging and onError callback
         // with ValidationError.
         case ShowError:
            setState(InterstitialState.READY_TO_CHECK_OFFERS);
         case ValidationError:
            Logger.error("SPInterstitialClient", "An error occurred. Message: " + error);
            if(listener != null)
               listener.onError(error);
            break;
      }
   }

   // </editor-fold>
}
