/*
 * Works on two threads: the main thread owns the queue and the downloading flag, and a
 * single-thread executor runs one HTTP download at a time. onStartCommand replaces the queue,
 * sorts it and prunes old files; downloadNext then skips fresh files and submits the first stale
 * one. Each finished download posts back to the main thread, which clears the flag and calls
 * downloadNext again, so downloads chain until the queue is empty.
 */
package com.sponsorpay.publisher.cache.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.sponsorpay.logging.SdkLogger;
import com.sponsorpay.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads the offer videos that CacheRefreshTask hands over into the app's cache, one at a time
 * and the highest priority first. A video is downloaded when its file is missing or older than the
 * max age that the cache settings give the current connection, and only over a connection that
 * they enable; cached files older than every connection's max age are deleted. While the cache is
 * paused or the connection is lost no download starts; a new connection (message 1310) starts them
 * again. The service stops itself when no video is left.
 */
public class CacheVideoDownloadService extends Service {

   static final String EXTRA_ENTRIES = "com.sponsorpay.publisher.cache.download.EXTRA_ENTRIES";
   private static final String TAG = "SPCacheVideoDownloadService";

   /**
    * Bound to the main looper, so message handling and posted completions run on the same thread
    * as onStartCommand and never race on the queue.
    */
   Handler handler;
   private NetworkChangeReceiver receiver;
   /**
    * Shut down with shutdownNow in onDestroy, which interrupts a download in progress.
    */
   private final ExecutorService downloader = Executors.newSingleThreadExecutor();
   private final List<OfferCacheEntry> queue = new ArrayList<OfferCacheEntry>();
   private boolean downloading;
   /**
    * Starts true so the first start command can download before any connectivity message arrives.
    */
   private boolean connected = true;

   /** Where the video of the url is cached. */
   static File fileFor(Context context, String url) {
      // The name is a UUID derived from the url's bytes, so the same url always maps to the same
      // file under the sponsorpay-videos cache directory.
      return new File(new File(context.getCacheDir(), "sponsorpay-videos"),
            UUID.nameUUIDFromBytes(url.getBytes()).toString());
   }

   @Override
   public void onCreate() {
      super.onCreate();
      handler = new Handler(Looper.getMainLooper()) {
         @Override
         public void handleMessage(Message msg) {
            switch (msg.what) {
               // Connectivity lost
               case 1300:
                  connected = false;
                  break;
               // Connection changed
               case 1310:
                  connected = true;
                  downloadNext();
                  break;
            }
         }
      };
      receiver = new NetworkChangeReceiver(this);
      // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
      // long as the service.
      registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
   }

   @Override
   @SuppressWarnings("unchecked")
   public int onStartCommand(Intent intent, int flags, int startId) {
      // A restart with no intent, or an intent without entries, keeps the current queue and only
      // retries downloadNext.
      List<OfferCacheEntry> entries = intent == null ? null
            : (List<OfferCacheEntry>) intent.getSerializableExtra(EXTRA_ENTRIES);
      if (entries != null) {
         // A new list replaces the old queue rather than adding to it, so videos left over from an
         // earlier list are dropped.
         queue.clear();
         queue.addAll(entries);
         Collections.sort(queue, new Comparator<OfferCacheEntry>() {
            @Override
            public int compare(OfferCacheEntry first, OfferCacheEntry second) {
               // Sorts by descending priority: priorities 1, 5 and 3 come out as 5, 3, 1.
               return second.getPriority() - first.getPriority();
            }
         });
         deleteExpired();
      }
      downloadNext();
      // START_NOT_STICKY: if the process is killed the system does not restart the service, and
      // the in-memory queue is lost.
      return START_NOT_STICKY;
   }

   @Override
   public IBinder onBind(Intent intent) {
      return null;
   }

   @Override
   public void onDestroy() {
      unregisterReceiver(receiver);
      // Drops pending completion posts so none calls downloadNext on a destroyed service.
      handler.removeCallbacksAndMessages(null);
      downloader.shutdownNow();
      super.onDestroy();
   }

   /** The kind of the active connection; null when there is none. */
   CacheSettings.ConnectionType getConnectionType() {
      NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      if (info == null || !info.isConnected())
         return null;
      // Any connected type other than Wi-Fi, such as Ethernet, is treated as cellular.
      return info.getType() == ConnectivityManager.TYPE_WIFI
            ? CacheSettings.ConnectionType.WIFI
            : CacheSettings.ConnectionType.CELLULAR;
   }

   private void downloadNext() {
      OfferCacheManager manager = OfferCacheManager.getInstance();
      CacheSettings settings = manager.getSettings();
      CacheSettings.ConnectionType type = getConnectionType();
      // Each of these conditions leaves the queue intact and the service running; a 1310 message
      // or a new start command calls downloadNext again.
      if (downloading || manager.isPaused() || !connected || settings == null || type == null)
         return;
      ConnectionConfig config = settings.getCache(type);
      // A connection that the settings disable also waits, with the queue intact.
      if (config == null || !config.isEnabled())
         return;
      while (!queue.isEmpty()) {
         final OfferCacheEntry entry = queue.remove(0);
         // Files younger than this connection's max age are skipped and leave the queue; with
         // maxAge 0 nothing counts as young, so every video is downloaded again.
         if (isYoungerThan(entry.getFile(), config.getMaxAge()))
            continue;
         // Set before submitting, so a connectivity message arriving mid-download does not start a
         // second one.
         downloading = true;
         downloader.execute(new Runnable() {
            @Override
            public void run() {
               try {
                  // A failed download is logged and the chain moves on to the next video; the
                  // failed one is not queued again.
                  HttpUtils.download(entry.getKey(), entry.getFile());
               } catch (IOException e) {
                  SdkLogger.log(TAG, "Video download failed: " + e.getMessage());
               }
               // Posted to the main thread because the downloading flag and the queue are only
               // touched there.
               handler.post(new Runnable() {
                  @Override
                  public void run() {
                     downloading = false;
                     downloadNext();
                  }
               });
            }
         });
         return;
      }
      // Reached only when the queue is empty, so pending is cleared and the service ends.
      manager.setPending(false);
      stopSelf();
   }

   private void deleteExpired() {
      CacheSettings settings = OfferCacheManager.getInstance().getSettings();
      // fileFor is used only to reach its parent, the sponsorpay-videos directory; listFiles gives
      // null when it does not exist yet.
      File[] files = fileFor(this, "").getParentFile().listFiles();
      for (int i = 0; settings != null && files != null && i < files.length; i++) {
         // Uses the settings' overall max age rather than a connection's, and deletes nothing
         // while the settings are null.
         if (!isYoungerThan(files[i], settings.getMaxAge()))
            files[i].delete();
      }
   }

   private static boolean isYoungerThan(File file, int seconds) {
      // Seconds are widened to long before multiplying, so large max ages do not overflow: 3600
      // gives 3,600,000 ms. A missing file is never younger, so it counts as expired.
      return file.exists() && System.currentTimeMillis() - file.lastModified() < seconds * 1000L;
   }
}
