/*
 * Ad whose content is a single HTML string, held unchanged and returned by getHtml.
 */
package com.sponsorpay.ads.marketplace;

import com.sponsorpay.ads.Ad;

/**
 * A marketplace ad: an HTML page.
 */
public class MarketplaceAd extends Ad {

   private final String html;

   public MarketplaceAd(String html) {
      this.html = html;
   }

   public String getHtml() {
      return html;
   }
}
