/*
 * Holds one cache configuration per connection type and an expiration in seconds, storing the
 * configurations in an array indexed by the ConnectionType ordinal.
 */
package com.sponsorpay.publisher.cache.download;

import java.io.Serializable;

public class CacheSettings implements Serializable {

   private ConnectionConfig[] byConnection;

   private Integer expirationSeconds;

   private String name;

   public CacheSettings(String name, Integer expiration) {
      this.byConnection = new ConnectionConfig[ConnectionType.values().length];
      this.name = name;

      // A null expiration becomes 3600 seconds and anything below 300 is raised to 300, so 120 is
      // stored as 300 while 900 stays 900.
      if (expiration == null) {
         expiration = 3600;
      } else if (expiration < 300) {
         expiration = 300;
      }
      this.expirationSeconds = expiration;
   }

   public int getExpirationSeconds() {
      return this.expirationSeconds;
   }

   public ConnectionConfig getCache(ConnectionType connection) {
      return this.byConnection[connection.ordinal()];
   }

   public void setCache(ConnectionType connection, ConnectionConfig cache) {
      this.byConnection[connection.ordinal()] = cache;
   }

   public int getMaxAge() {
      // Reads both the WIFI and CELLULAR slots, so both must be set before calling; the larger max
      // age wins.
      return Math.max(this.byConnection[0].getMaxAge(), this.byConnection[1].getMaxAge());
   }

   public static enum ConnectionType {
      WIFI, CELLULAR
   }
}
