/*
 * Builds one tracking URL per interstitial event and sends it as a GET on a new thread. Callers
 * never wait on the network and never learn whether the request arrived; a failure ends in a log
 * warning only.
 */
package com.sponsorpay.publisher.interstitial;

import android.net.Uri;

import com.sponsorpay.credentials.Credentials;
import com.sponsorpay.utils.HttpUtils;
import com.sponsorpay.utils.Logger;

import java.io.IOException;

/**
 * Reports interstitial events to the tracking server, on a background thread.
 */
public final class InterstitialTracker {

   private InterstitialTracker() {}

   /**
    * Sends the event with the session's ids, and the placement and ad ids where there are any. An
    * event without a session is not sent: there is no app to report it for.
    */
   public static void trackEvent(Credentials credentials, String placementId, InterstitialResponse response,
                                 InterstitialEvent event) {
      if (credentials == null)
         return;
      // The base address can be replaced through the sponsorpay.tracker.url system property. The
      // event, appid and uid parameters are always added.
      Uri.Builder url = Uri.parse(System.getProperty("sponsorpay.tracker.url", "https://offerwall.sdk-platform.example/tracker"))
            .buildUpon()
            .appendQueryParameter("event", event.name())
            .appendQueryParameter("appid", credentials.getAppId())
            .appendQueryParameter("uid", credentials.getUserId());
      // For example, placement "p1" with a null response adds placement_id=p1 and no ad_id.
      if (placementId != null)
         url.appendQueryParameter("placement_id", placementId);
      if (response != null)
         url.appendQueryParameter("ad_id", response.getAdId());
      // The URL is built before the thread starts, so the Runnable captures a finished final
      // string.
      final String request = url.build().toString();
      // Each event gets its own new thread, with no pool and no retry.
      new Thread(new Runnable() {
         @Override
         public void run() {
            try {
               HttpUtils.get(request);
            } catch (IOException e) {
               Logger.warn("SPInterstitialTracker", "Tracking failed: " + e.getMessage());
            }
         }
      }).start();
   }
}
