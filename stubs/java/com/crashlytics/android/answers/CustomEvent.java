package com.crashlytics.android.answers;

/**
 * Stand-in for Crashlytics Answers (an outside analytics service): a named custom event.
 */
public class CustomEvent {

    final String eventName;

    /**
     * There is no putCustomAttribute here, unlike Answers' CustomEvent.
     */
    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }
}
