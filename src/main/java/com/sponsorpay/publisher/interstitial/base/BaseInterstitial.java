package com.sponsorpay.publisher.interstitial.base;

import android.app.Activity;
import android.content.Context;

import com.sponsorpay.ads.Ad;
import com.sponsorpay.publisher.interstitial.InterstitialClient;
import com.sponsorpay.publisher.interstitial.InterstitialEvent;
import com.sponsorpay.publisher.interstitial.InterstitialResponse;

import java.lang.ref.WeakReference;

/**
 * Represents a single instance of an ad that can be displayed by an activity.
 */
public abstract class BaseInterstitial<V extends Ad> {

   protected V ad;
   private InterstitialResponse result;
   private boolean shown;
   private boolean clicked;
   protected WeakReference<Activity> activityRef;

   // <editor-fold desc="Initialization">

   public BaseInterstitial(V ad) {
      clicked = false;
      this.ad = ad;
   }

   // </editor-fold>

   // <editor-fold desc="Interstitial Events">

   /**
    * Shows the ad in the activity; its events are reported with the response that it came in.
    */
   public void show(Activity activity, InterstitialResponse response) {
      this.result = response;
      this.activityRef = new WeakReference<Activity>(activity);
      shown = true;
      createView(activity);
   }

   private void dispatch(InterstitialEvent event, String error) {
      // Events are sent only once a response is attached; before that they are dropped without
      // notice.
      InterstitialClient result = InterstitialClient.instance;
      if (this.result != null) result.onEvent(this.result, event, error);
   }

   public void onClick() {
      // Set before dispatch so a later onClose does not also report ShowClose.
      clicked = true;
      dispatch(InterstitialEvent.ShowClick, null);
   }

   private void reset() {
      shown   = false;
      clicked = false;
   }

   public void onError(String error) {
      reset();
      dispatch(InterstitialEvent.ShowError, error);
      // Rebuilds the view with the current activity, which may be null if it has been collected.
      createView(getActivity());
   }

   protected void onClose() {
      // A click has already ended the ad, so the close is not reported again.
      if (!clicked) dispatch(InterstitialEvent.ShowClose, null);
      reset();
      createView(getActivity());
   }

   protected abstract void createView(Context ctx);

   /**
    * Returns null if no activity was ever set or it has been garbage-collected.
    */
   protected Activity getActivity() {
      return activityRef != null
              ? activityRef.get()
              : null;
   }

   // </editor-fold>
}
