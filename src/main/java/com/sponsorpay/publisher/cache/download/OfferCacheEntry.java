/*
 * Describes one cached file under a key, with a priority, the set of offers that use it and a
 * last-touched timestamp; equality and hashing rest on the key alone.
 */
package com.sponsorpay.publisher.cache.download;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class OfferCacheEntry implements Serializable {
   private final File file;

   private final String key;

   private long timestamp;

   private int priority;

   private Set<VideoKey> offers;

   public OfferCacheEntry(File file, String key, int priority) {
      this.offers = new HashSet<VideoKey>();
      this.file = file;
      this.key = key;
      this.priority = priority;
      touch();
   }

   public File getFile() {
      return this.file;
   }

   public void setPriority(int priority) {
      this.priority = priority;
   }

   public boolean addOffer(VideoKey offer) {
      boolean added = this.offers.add(offer);
      // The timestamp is refreshed even when the offer was already present and add returns false.
      touch();
      return added;
   }

   public String getKey() {
      return this.key;
   }

   public int getPriority() {
      return this.priority;
   }

   public void touch() {
      // Wall-clock milliseconds, so the timestamp marks construction, the latest offer addition or
      // an explicit touch.
      this.timestamp = Calendar.getInstance().getTimeInMillis();
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public boolean equals(Object entry) {
      // Equal when the other object's hash matches this key's hash; a null argument throws
      // NullPointerException.
      return entry == this || entry.hashCode() == hashCode();
   }

   public int hashCode() {
      return this.key.hashCode();
   }
}
