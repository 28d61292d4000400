/*
 * Keeps one process-wide holder for the cache settings, policy and strategy, plus paused, loading
 * and pending flags that package code sets through package-private setters. refresh hands this
 * manager and the application context to a CacheRefreshTask on a new thread; isBusy reports
 * whether loading or pending is set.
 */
package com.sponsorpay.publisher.cache.download;

import android.content.Context;

public class OfferCacheManager {
   /**
    * Created when the class loads, so getInstance never returns null.
    */
   private static OfferCacheManager instance = new OfferCacheManager();
   private CacheSettings settings;
   private boolean paused = false;
   private boolean loading = false;
   private boolean pending = false;
   CachePolicy policy = CachePolicy.DEFAULT;
   CacheStrategy strategy = CacheStrategy.DEFAULT;

   private OfferCacheManager() {
   }

   public static OfferCacheManager getInstance() {
      return instance;
   }

   public final void refresh(Context context) {
      // The background task receives the application context rather than the caller's context.
      Context appContext = context.getApplicationContext();
      Thread thread = new Thread(new CacheRefreshTask(this, appContext));
      thread.start();
   }

   public final void setSettings(CacheSettings settings) {
      this.settings = settings;
   }

   public final void setPaused(boolean paused) {
      this.paused = paused;
   }

   final boolean isPaused() {
      return this.paused;
   }

   final void setLoading(boolean loading) {
      this.loading = loading;
   }

   final void setPending(boolean pending) {
      this.pending = pending;
   }

   public final CacheSettings getSettings() {
      return this.settings;
   }

   public final CachePolicy getPolicy() {
      return this.policy;
   }

   public final CacheStrategy getStrategy() {
      return this.strategy;
   }

   /**
    * True while the cache settings are loading or videos wait to be downloaded.
    */
   public final boolean isBusy() {
      return this.loading || this.pending;
   }
}
