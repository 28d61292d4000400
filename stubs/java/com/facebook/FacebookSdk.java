// Plain stand-in for the outside Facebook SDK: start-up, which only logs.
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
        Log.d("FacebookSdk", "sdkInitialize " + context.getPackageName() + " (stand-in)");
    }
}
