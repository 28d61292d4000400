/*
 * Writes SDK messages to the Android log at info level under the caller's tag.
 */
package com.sponsorpay.logging;

import android.util.Log;

/**
 * The SDK's log of what it does.
 */
public final class SdkLogger {

   private SdkLogger() {}

   public static void log(String tag, String message) {
      Log.i(tag, message);
   }
}
