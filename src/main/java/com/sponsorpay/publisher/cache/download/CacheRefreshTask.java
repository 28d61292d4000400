/*
 * Runs once per refresh: reads the current session, takes the cache settings answer from shared
 * preferences or the server, publishes the parsed settings to OfferCacheManager, and starts the
 * download service with the listed videos. The manager's loading flag covers the whole run, and
 * its pending flag is set before the service starts; the service clears pending when its queue is
 * done.
 */
package com.sponsorpay.publisher.cache.download;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.sponsorpay.SdkSession;
import com.sponsorpay.credentials.Credentials;
import com.sponsorpay.logging.SdkLogger;
import com.sponsorpay.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Loads the video cache settings of the current session and hands the videos that they list to
 * CacheVideoDownloadService. The server's answer is kept and used again until it is older than
 * the expiration that it gives.
 */
public class CacheRefreshTask implements Runnable {

   private static final String TAG = "SPCacheRefreshTask";
   /**
    * One preference file holds the last answer under "answer" and the time it was fetched under
    * "loadedAt".
    */
   private static final String PREFERENCES = "SponsorPayVideoCache";

   private final OfferCacheManager manager;
   private final Context context;

   public CacheRefreshTask(OfferCacheManager manager, Context context) {
      this.manager = manager;
      this.context = context;
   }

   @Override
   public void run() {
      Credentials credentials = SdkSession.getCurrentCredentials();
      // Without a session nothing runs, and the loading flag is never set.
      if (credentials == null)
         return;
      manager.setLoading(true);
      try {
         JSONObject json = load(credentials);
         // Settings are published before the videos are read, so a later JSON error still leaves
         // the new settings in place.
         manager.setSettings(settings(json));
         ArrayList<OfferCacheEntry> entries = new ArrayList<OfferCacheEntry>();
         JSONArray videos = json.optJSONArray("videos");
         for (int i = 0; videos != null && i < videos.length(); i++) {
            // A video without a url throws JSONException, which ends the loop and starts no
            // download for any video in the answer; a missing priority reads as 0.
            String url = videos.getJSONObject(i).getString("url");
            // The file path depends only on the url, which lets the service find a copy already
            // downloaded for the same video.
            entries.add(new OfferCacheEntry(CacheVideoDownloadService.fileFor(context, url), url,
                  videos.getJSONObject(i).optInt("priority")));
         }
         // An empty list starts no service and leaves the pending flag as it was.
         if (!entries.isEmpty()) {
            manager.setPending(true);
            context.startService(new Intent(context, CacheVideoDownloadService.class)
                  .putExtra(CacheVideoDownloadService.EXTRA_ENTRIES, entries));
         }
      } catch (IOException | JSONException e) {
         SdkLogger.log(TAG, "Cache settings could not be loaded: " + e.getMessage());
      } finally {
         // Cleared in finally, so failures, runtime exceptions included, also end the loading
         // state.
         manager.setLoading(false);
      }
   }

   private JSONObject load(Credentials credentials) throws IOException, JSONException {
      SharedPreferences saved = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
      String answer = saved.getString("answer", null);
      long now = System.currentTimeMillis();
      // The saved answer is reused while its age is below its own expiration: with expiration 3600
      // and loadedAt 30 minutes ago, 1,800,000 ms < 3,600,000 ms, so no request is made. A missing
      // loadedAt reads as 0, which makes the age the whole clock value and forces a fetch.
      if (answer != null
            && now - saved.getLong("loadedAt", 0) < settings(new JSONObject(answer)).getExpirationSeconds() * 1000L)
         return new JSONObject(answer);

      // The base URL can be replaced through the sponsorpay.cache.url system property; appid and
      // uid come from the session.
      String url = Uri.parse(System.getProperty("sponsorpay.cache.url", "https://offerwall.sdk-platform.example/video-cache"))
            .buildUpon()
            .appendQueryParameter("appid", credentials.getAppId())
            .appendQueryParameter("uid", credentials.getUserId())
            .build().toString();
      answer = HttpUtils.get(url);
      // A null answer is turned into an IOException, so run logs it like any other load failure.
      if (answer == null)
         throw new IOException("No cache settings from " + url);
      // Parsed before saving, so an answer that is not JSON throws here and never replaces the
      // saved one.
      JSONObject json = new JSONObject(answer);
      // apply writes to disk in the background; the answer is returned without waiting for it.
      saved.edit().putString("answer", answer).putLong("loadedAt", now).apply();
      return json;
   }

   /** A connection's rules that the answer leaves out disable downloads over it. */
   private static CacheSettings settings(JSONObject json) throws JSONException {
      // A missing name becomes "", and a missing expiration is passed as null.
      CacheSettings settings = new CacheSettings(json.optString("name"),
            json.has("expiration") ? json.getInt("expiration") : null);
      settings.setCache(CacheSettings.ConnectionType.WIFI, connectionConfig(json.optJSONObject("wifi")));
      settings.setCache(CacheSettings.ConnectionType.CELLULAR, connectionConfig(json.optJSONObject("cellular")));
      return settings;
   }

   private static ConnectionConfig connectionConfig(JSONObject json) {
      // Rules given without maxAge read it as 0, and without enabled read it as false.
      return json == null
            ? new ConnectionConfig(false, 0)
            : new ConnectionConfig(json.optBoolean("enabled"), json.optInt("maxAge"));
   }
}
