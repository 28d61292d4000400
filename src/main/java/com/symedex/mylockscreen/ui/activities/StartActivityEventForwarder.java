/*
 * Passes ProgressListener callbacks on to a StartActivity, so code that reports progress does not
 * need to know the activity type.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.helpers.ProgressListener;

/**
 * Forwards progress callbacks to a {@code StartActivity}.
 */
final class StartActivityEventForwarder implements ProgressListener {
    private final StartActivity activity;

    /**
     * The constructor is private, so callers must go through forActivity, which returns only the
     * listener interface.
     */
    private StartActivityEventForwarder(StartActivity activity) {
        this.activity = activity;
    }

    public static ProgressListener forActivity(StartActivity activity) {
        return new StartActivityEventForwarder(activity);
    }

    @Override
    public void onProgress(int value) {
        activity.onUpdateProgress(value);
    }
}
