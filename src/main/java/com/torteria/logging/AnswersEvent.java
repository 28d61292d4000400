/*
 * Holds an event name and turns it into an Answers CustomEvent of that name.
 */
package com.torteria.logging;

import com.crashlytics.android.answers.CustomEvent;

/**
 * A kit event, sent to Answers as a custom event of the same name.
 */
public class AnswersEvent {
    private final String name;

    public AnswersEvent(String name) {
        this.name = name;
    }

    /**
     * A new CustomEvent is built on each call, with no attributes.
     */
    public CustomEvent toCustomEvent() {
        return new CustomEvent(name);
    }
}
