/*
 * Intercepts the WebView's navigation for an in-app ad. Links with the sponsorpay scheme become
 * calls on the owning MarketplaceInterstitial, and every other link is left to the WebView; load
 * errors also go to the owner.
 */
package com.sponsorpay.publisher.interstitial.marketplace;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sponsorpay.utils.StringUtils;

/**
 * Follows the links of a marketplace ad: sponsorpay://click is a click on the ad, which closes it
 * and opens its url parameter in the browser; sponsorpay://offerwall opens the offer wall of the
 * app and user ids it names. Other links load in the WebView. A page that fails ends the ad with
 * a show error.
 */
final class MarketplaceWebViewClient extends WebViewClient {

   private final MarketplaceInterstitial owner;

   MarketplaceWebViewClient(MarketplaceInterstitial owner) {
      this.owner = owner;
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      Uri uri = Uri.parse(url);
      // Returning false lets the WebView load http, https and any other scheme itself.
      if (!"sponsorpay".equals(uri.getScheme()))
         return false;
      if ("click".equals(uri.getHost())) {
         owner.onClick();
         owner.onClick(view);
         String target = uri.getQueryParameter("url");
         // A click with no url parameter, or an empty one, still counts as a click but opens
         // nothing.
         if (StringUtils.isNotNullOrEmpty(target))
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
      } else if ("offerwall".equals(uri.getHost())) {
         owner.openOfferWall(uri);
      }
      // Every sponsorpay link is consumed, so one with an unknown host does nothing and is never
      // loaded.
      return true;
   }

   @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      // Only the description text reaches the owner; the error code and failing URL are dropped.
      owner.onError(description);
   }
}
