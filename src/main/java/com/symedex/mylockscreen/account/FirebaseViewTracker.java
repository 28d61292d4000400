/*
 * Logs a Firebase Analytics view-item event that carries the given item name, through the
 * analytics instance obtained from the supplied context.
 */
package com.symedex.mylockscreen.account;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseViewTracker {
    private final FirebaseAnalytics analytics;

    public FirebaseViewTracker(Context context) {
        // getInstance returns the shared app-wide analytics object, so every tracker logs to the
        // same instance.
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackViewItem(String itemName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName);
        analytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }
}
