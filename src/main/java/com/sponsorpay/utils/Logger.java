/*
 * Thin wrappers that pass tag and message unchanged to Android's Log at error and warning level.
 */
package com.sponsorpay.utils;

import android.util.Log;

/**
 * The SDK's log of errors and warnings.
 */
public final class Logger {

   private Logger() {}

   public static void error(String tag, String message) {
      Log.e(tag, message);
   }

   public static void warn(String tag, String message) {
      Log.w(tag, message);
   }
}
