/*
 * Sends events through the Answers library by wrapping its instance. createDefault fails with
 * NoClassDefFoundError when the library is absent at runtime, and create rejects a null instance.
 * logEvent catches and logs any Throwable, so event logging never breaks the caller.
 */
package com.torteria.logging;

import android.util.Log;

import com.crashlytics.android.answers.Answers;

class AnswersEventLogger implements EventLogger {
    private final Answers answers;

    public static AnswersEventLogger createDefault() throws NoClassDefFoundError, IllegalStateException {
        return create(Answers.getInstance());
    }

    private AnswersEventLogger(Answers answers) {
        this.answers = answers;
    }

    static AnswersEventLogger create(Answers answers) throws IllegalStateException {
        if (answers == null) {
            throw new IllegalStateException("Answers must be initialized before logging kit events");
        }

        return new AnswersEventLogger(answers);
    }

    @Override
    public void logEvent(AnswersEvent event) {
        try {
            answers.logCustom(event.toCustomEvent());
        } catch (Throwable t) {
            Log.w("AnswersKitEventLogger", "Unexpected error sending Answers event", t);
        }
    }
}
