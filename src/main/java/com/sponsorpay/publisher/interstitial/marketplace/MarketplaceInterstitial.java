package com.sponsorpay.publisher.interstitial.marketplace;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.sponsorpay.SdkSession;
import com.sponsorpay.ads.marketplace.MarketplaceAd;
import com.sponsorpay.credentials.Credentials;
import com.sponsorpay.publisher.PublisherIntents;
import com.sponsorpay.publisher.interstitial.InterstitialResponse;
import com.sponsorpay.publisher.interstitial.base.BaseInterstitial;
import com.sponsorpay.utils.Logger;
import com.sponsorpay.utils.StringUtils;
import com.sponsorpay.views.buttons.CloseButton;

/**
 * Shows a marketplace ad as HTML in a WebView with a close button; views are built on the main
 * thread by MarketplaceHandler.
 */
public class MarketplaceInterstitial extends BaseInterstitial<MarketplaceAd> implements View.OnClickListener {

   private Handler handler;
   WebView               webView;
   FrameLayout container;
   Activity activity;
   String html;
   WebViewClient         webViewClient;
   CloseButton closeButton;

   // <editor-fold desc="Initialization">

   public MarketplaceInterstitial(MarketplaceAd ad) {
      super(ad);
      // Bound to the main looper because views must be created and loaded on the UI thread.
      this.handler = new MarketplaceHandler(this, Looper.getMainLooper());
   }

   // </editor-fold>

   // <editor-fold desc="View Management">

   @Override
   protected void createView(Context ctx) {
      // Without an activity there is nothing to build the views in.
      if (ctx != null) {
         handler.obtainMessage(0, ctx).sendToTarget();
         handler.sendEmptyMessage(1);
      }
   }

   @Override
   public void show(final Activity activity, InterstitialResponse response) {
      this.activity = activity;
      this.html = ad.getHtml();
      super.show(activity, response);
      // Queued after the messages that build and load the views.
      handler.post(new Runnable() {
         @Override
         public void run() {
            activity.addContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT));
         }
      });
   }

   @Override
   public void onError(String error) {
      // The failed ad leaves the screen before the views are built again.
      reset();
      super.onError(error);
   }

   // Opens the offer wall for the app and user ids given in the uri
   void openOfferWall(Uri uri) {
      Credentials credentials = SdkSession.getCurrentCredentials();
      String appId = uri.getQueryParameter("id");
      String userId = uri.getQueryParameter("userId");
      String placementId = uri.getQueryParameter("placementId");
      // Both the app id and the user id must be present; if either is missing, only a warning is
      // logged.
      if (!StringUtils.isNullOrEmpty(appId) && !StringUtils.isNullOrEmpty(userId)) {
         // Starts a session for the offer wall's app to get its token, then restarts the current
         // credentials so the host app's session stays active.
         String token = SdkSession.start(appId, userId, "", activity);
         SdkSession.start(credentials.getAppId(), credentials.getUserId(), credentials.getToken(), activity);
         // Uses the application context so the intent does not hold on to the activity.
         Intent intent = PublisherIntents.getOfferWallIntent(token, activity.getApplicationContext(), Boolean.valueOf(false), "",
               null, placementId);
         activity.startActivity(intent);
      } else {
         Logger.warn("MarketPlaceInterstitial", "App and user ID, must no be empty. Offerwall cannot open.");
      }
   }

   /**
    * Detaches the container from its parent, but the views are kept for reuse; clearing html stops
    * message 1 from reloading the old ad.
    */
   private void reset(){
      if(container != null) {
         ViewGroup parent = (ViewGroup) container.getParent();
         if(parent != null)
            parent.removeView(container);
      }
      html = null;
   }

   private void close(){
      // The base class reports the close first, then local views are torn down.
      super.onClose();
      reset();
   }

   @Override
   public void onClick(View v) {
      close();
   }

   // </editor-fold>
}
