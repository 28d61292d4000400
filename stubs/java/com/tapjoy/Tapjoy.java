// Plain stand-in for the outside Tapjoy offer wall SDK: connects at once and holds the user id.
package com.tapjoy;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;

public final class Tapjoy {

    private static String userId;

    private Tapjoy() {
    }

    public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
        Log.d("Tapjoy", "connect (stand-in) " + sdkKey);
        // Always succeeds here without contacting Tapjoy, while the SDK's connect can call
        // onConnectFailure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConnectSuccess();
            }
        });
    }

    public static void setUserID(String id) {
        userId = id;
        Log.d("Tapjoy", "user (stand-in) " + userId);
    }
}
