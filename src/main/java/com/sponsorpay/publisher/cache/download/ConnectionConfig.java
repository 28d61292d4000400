/*
 * Holds two immutable values fixed by the constructor: a download switch and a maximum age. Being
 * Serializable, an instance can be written out and read back along with the cache's other
 * settings.
 */
package com.sponsorpay.publisher.cache.download;

import java.io.Serializable;

/**
 * The video cache's rules for one kind of connection: whether videos are downloaded over it, and
 * for how many seconds a cached video stays fresh while on it.
 */
public class ConnectionConfig implements Serializable {

   private final boolean enabled;

   private final int maxAge;

   public ConnectionConfig(boolean enabled, int maxAge) {
      this.enabled = enabled;
      this.maxAge = maxAge;
   }

   public boolean isEnabled() {
      return this.enabled;
   }

   public int getMaxAge() {
      return this.maxAge;
   }
}
