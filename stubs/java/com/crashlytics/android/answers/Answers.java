package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Crashlytics Answers (an outside analytics service): it logs each custom event and
 * sends nothing. Nothing in this app starts Answers, so getInstance() is null.
 */
public class Answers {

    private static Answers instance;

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "Custom event: " + event.eventName);
    }
}
