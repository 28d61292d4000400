/*
 * Walks the default path once and prints its output instead of asserting. Answers is registered
 * with Fabric before createDefault, because createDefault throws until that kit is started. The
 * logged event then appears as the first line logged under the Answers tag.
 */
package com.torteria.logging;

import android.app.Application;

import com.crashlytics.android.answers.Answers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import io.fabric.sdk.android.Fabric;

/**
 * Example (mvn -q test -Pexamples): an app starts Answers, makes the default logger and logs an
 * event; it prints the custom event that the Answers stand-in got. A plain Application: the logger
 * needs nothing of this app (whose start would reach for its SDKs' servers).
 */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class AnswersEventLoggerExample {

    @Test
    public void logAnEvent() {
        Fabric.with(RuntimeEnvironment.getApplication(), new Answers());
        EventLogger logger = AnswersEventLogger.createDefault();
        System.out.println("== logger: " + logger.getClass().getSimpleName());
        logger.logEvent(new AnswersEvent("kit_started"));
        // get(0) throws IndexOutOfBoundsException when nothing was logged under that tag, so a
        // dropped event fails the run instead of printing.
        System.out.println("== Answers: " + ShadowLog.getLogsForTag("Answers").get(0).msg);
    }
}
