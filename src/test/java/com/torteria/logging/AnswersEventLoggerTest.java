package com.torteria.logging;

import static org.junit.Assert.*;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnswersEventLoggerTest {

    @Test
    public void anEventReachesAnswersAsACustomEventAndAFailingSendStaysInTheLogger() {
        EventLogger logger = AnswersEventLogger.create(new Answers());
        logger.logEvent(new AnswersEvent("kit_started"));
        assertEquals("Custom event: kit_started", ShadowLog.getLogsForTag("Answers").get(0).msg);

        AnswersEventLogger.create(new Answers() {
            @Override
            public void logCustom(CustomEvent event) {
                throw new IllegalStateException("not sent");
            }
        }).logEvent(new AnswersEvent("kit_stopped"));
        assertEquals("not sent", ShadowLog.getLogsForTag("AnswersKitEventLogger").get(0).throwable.getMessage());
    }

    @Test
    public void noLoggerIsMadeBeforeAnswersIsStarted() {
        try {
            AnswersEventLogger.createDefault();
            fail("a logger without Answers");
        } catch (IllegalStateException expected) {
        }
    }
}
