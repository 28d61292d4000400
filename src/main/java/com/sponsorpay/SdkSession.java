/*
 * Registry of sessions in a static map from token to credentials, plus the current token; every
 * method locks on the class, so starts and lookups from different threads see a consistent map.
 */
package com.sponsorpay;

import android.app.Activity;

import com.sponsorpay.credentials.Credentials;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the credentials of every session started, by token; the one started last is current.
 */
public final class SdkSession {

   /**
    * Entries are only added or replaced, never removed, so a token once returned keeps naming its
    * session.
    */
   private static final Map<String, Credentials> sessions = new HashMap<String, Credentials>();
   private static String currentToken;

   private SdkSession() {}

   /**
    * Starts the session of the app and user ids, or starts it again with the security token given,
    * and makes it current. The token returned names the session: it is the same for the same ids.
    */
   public static synchronized String start(String appId, String userId, String securityToken, Activity activity) {
      // For app id "app1" and user id "u7" the token is "app1:u7"; starting again with the same
      // ids overwrites the stored credentials under that token.
      String token = appId + ":" + userId;
      sessions.put(token, new Credentials(appId, userId, securityToken));
      currentToken = token;
      return token;
   }

   /** The token of the current session; null before the first start. */
   public static synchronized String getCurrentToken() {
      return currentToken;
   }

   /** The credentials of the current session; null before the first start. */
   public static synchronized Credentials getCurrentCredentials() {
      // Before any start currentToken is null, and the map never holds a null key, so this gives
      // null.
      return sessions.get(currentToken);
   }

   /** The credentials of the session the token names; null for a token that no start returned. */
   public static synchronized Credentials getCredentials(String token) {
      return sessions.get(token);
   }
}
