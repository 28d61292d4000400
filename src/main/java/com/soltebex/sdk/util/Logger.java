/*
 * Wraps android.util.Log so that every SDK message passes one gate: DebugFlags.enabled is read on
 * each call, so switching it on or off takes effect at once.
 */
package com.soltebex.sdk.util;

import android.util.Log;

import com.soltebex.sdk.view.DebugFlags;

/**
 * The SDK's logger. Debug, info and plain log lines are written only in debug mode (see
 * DeviceUtils.setDebugMode); warnings and errors always.
 */
public class Logger {

    public static void debug(String tag, String message) {
        if (DebugFlags.enabled) {
            // String.valueOf turns a null message into the text "null", so callers may pass null.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void info(String tag, String message) {
        if (DebugFlags.enabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void log(String tag, String message) {
        // log is only an alias for debug, so it is silenced along with it.
        debug(tag, message);
    }

    public static void warning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, String.valueOf(message), throwable);
    }
}
