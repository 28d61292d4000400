/*
 * Looks up the session by the token in its intent, builds the offer wall URL from the session's
 * ids and the optional extras, and loads it in a JavaScript-enabled WebView. Ordinary page
 * navigation stays inside the WebView; only links with the sponsorpay scheme are intercepted.
 * PublisherIntents fills the extras that onCreate and offerWallUrl read.
 */
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sponsorpay.SdkSession;
import com.sponsorpay.credentials.Credentials;
import com.sponsorpay.utils.Logger;
import com.sponsorpay.utils.StringUtils;

import java.util.Map;

/**
 * Shows the offer wall of a session in a WebView. The wall leaves through a link to
 * sponsorpay://exit: with a url parameter, the offer it names opens in the browser and the wall
 * closes unless it should stay open; without one, the wall closes. Closing sets RESULT_OK.
 */
public class OfferWallActivity extends Activity {

   /**
    * Package-visible so PublisherIntents uses the same keys when it fills the intent.
    */
   static final String EXTRA_CREDENTIALS_TOKEN = "com.sponsorpay.publisher.EXTRA_CREDENTIALS_TOKEN";
   static final String EXTRA_SHOULD_STAY_OPEN = "com.sponsorpay.publisher.EXTRA_SHOULD_STAY_OPEN";
   static final String EXTRA_CURRENCY_NAME = "com.sponsorpay.publisher.EXTRA_CURRENCY_NAME";
   static final String EXTRA_CUSTOM_PARAMETERS = "com.sponsorpay.publisher.EXTRA_CUSTOM_PARAMETERS";
   static final String EXTRA_PLACEMENT_ID = "com.sponsorpay.publisher.EXTRA_PLACEMENT_ID";

   private boolean shouldStayOpen;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = getIntent();
      Credentials credentials = SdkSession.getCredentials(intent.getStringExtra(EXTRA_CREDENTIALS_TOKEN));
      // A token with no session closes the activity without setResult, so the caller gets
      // RESULT_CANCELED.
      if (credentials == null) {
         Logger.error("SPOfferWallActivity", "No session for the offer wall");
         finish();
         return;
      }
      shouldStayOpen = intent.getBooleanExtra(EXTRA_SHOULD_STAY_OPEN, false);

      WebView webView = new WebView(this);
      webView.getSettings().setJavaScriptEnabled(true);
      webView.setWebViewClient(new WebViewClient() {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Any other scheme, such as https, loads inside the WebView as usual.
            if (!"sponsorpay".equals(uri.getScheme()))
               return false;
            // Every sponsorpay link is consumed; hosts other than exit are ignored and the page
            // stays as it was.
            if ("exit".equals(uri.getHost()))
               exit(uri.getQueryParameter("url"));
            return true;
         }
      });
      setContentView(webView);
      webView.loadUrl(offerWallUrl(credentials, intent));
   }

   private String offerWallUrl(Credentials credentials, Intent intent) {
      // The base URL can be replaced through the sponsorpay.offerwall.url system property.
      // Parameters go in a fixed order, appid, uid, then currency, placement_id and the custom
      // ones when present: for app "a1" and user "u9" with currency "coins" the query is
      // appid=a1&uid=u9&currency=coins.
      Uri.Builder url = Uri.parse(System.getProperty("sponsorpay.offerwall.url", "https://offerwall.sdk-platform.example/mobile"))
            .buildUpon()
            .appendQueryParameter("appid", credentials.getAppId())
            .appendQueryParameter("uid", credentials.getUserId());
      String currencyName = intent.getStringExtra(EXTRA_CURRENCY_NAME);
      // Null and empty values are both left out, so an extra that PublisherIntents put as null
      // adds nothing.
      if (StringUtils.isNotNullOrEmpty(currencyName))
         url.appendQueryParameter("currency", currencyName);
      String placementId = intent.getStringExtra(EXTRA_PLACEMENT_ID);
      if (StringUtils.isNotNullOrEmpty(placementId))
         url.appendQueryParameter("placement_id", placementId);
      @SuppressWarnings("unchecked")
      Map<String, String> customParameters = (Map<String, String>) intent.getSerializableExtra(EXTRA_CUSTOM_PARAMETERS);
      if (customParameters != null) {
         // Custom parameters are appended, not merged, so a custom key such as appid adds a second
         // parameter instead of replacing the first.
         for (Map.Entry<String, String> parameter : customParameters.entrySet())
            url.appendQueryParameter(parameter.getKey(), parameter.getValue());
      }
      return url.build().toString();
   }

   private void exit(String offerUrl) {
      if (StringUtils.isNotNullOrEmpty(offerUrl)) {
         // An offer URL that no installed app can open is logged, and the wall still closes unless
         // it should stay open.
         try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offerUrl)));
         } catch (ActivityNotFoundException e) {
            Logger.error("SPOfferWallActivity", "No app can open the offer url");
         }
         // With shouldStayOpen the wall stays on screen and sets no result; the next exit link
         // decides again.
         if (shouldStayOpen)
            return;
      }
      setResult(RESULT_OK);
      finish();
   }
}
