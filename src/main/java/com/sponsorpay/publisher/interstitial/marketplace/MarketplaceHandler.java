/*
 * Runs the view work of a MarketplaceInterstitial on the looper it is given. Message 0 builds a
 * JavaScript-enabled web view and a close button in the top right corner inside a full-size frame,
 * and message 1 loads the interstitial's HTML into that web view. The handler writes straight into
 * the owner's package-private fields, so message 0 must be handled before message 1.
 */
package com.sponsorpay.publisher.interstitial.marketplace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.sponsorpay.utils.StringUtils;
import com.sponsorpay.views.buttons.CloseButton;

final class MarketplaceHandler extends Handler {

   final MarketplaceInterstitial owner;

   MarketplaceHandler(MarketplaceInterstitial owner, Looper looper) {
      super(looper);
      this.owner = owner;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch(msg.what) {
         // Set up the views
         case 0:
            // msg.obj must be a Context; a fresh web view, container and button replace any left
            // by an earlier message 0.
            Context ctx = (Context)msg.obj;

            owner.webView = new WebView( ctx );
            owner.container   = new FrameLayout(ctx);

            owner.closeButton = new CloseButton(ctx);
            int buttonSize = owner.closeButton.getSize();
            owner.closeButton.setLayoutParams( new FrameLayout.LayoutParams(buttonSize, buttonSize, Gravity.TOP | Gravity.RIGHT) );
            owner.webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            owner.container.addView( owner.webView );
            owner.container.addView( owner.closeButton );

            owner.closeButton.setOnClickListener(owner);

            owner.webView.getSettings().setJavaScriptEnabled(true);

            // Only the web view client is created once and kept across rebuilds.
            if (owner.webViewClient == null)
               owner.webViewClient = new MarketplaceWebViewClient(owner);
            owner.webView.setWebViewClient(owner.webViewClient);
            owner.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            break;

         // Load webview with HTML
         case 1:
            // Skips the load when html is null or empty; a null MIME type defaults to text/html.
            if(StringUtils.isNotNullOrEmpty(owner.html))
               owner.webView.loadDataWithBaseURL(null, owner.html, null, "UTF-8", null);
            break;
      }
   }
}
