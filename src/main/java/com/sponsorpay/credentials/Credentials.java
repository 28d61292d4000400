/*
 * Immutable holder of one session's ids, which SdkSession stores by token and the offer wall and
 * cache refresh read.
 */
package com.sponsorpay.credentials;

/**
 * The ids of one session: the app's, the user's and the app's security token.
 */
public final class Credentials {

   private final String appId;
   private final String userId;
   private final String token;

   public Credentials(String appId, String userId, String token) {
      this.appId = appId;
      this.userId = userId;
      this.token = token;
   }

   public String getAppId() {
      return appId;
   }

   public String getUserId() {
      return userId;
   }

   /** The security token that the session was started with. */
   public String getToken() {
      return token;
   }
}
