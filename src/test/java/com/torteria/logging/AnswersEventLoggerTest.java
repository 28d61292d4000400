/*
 * Checks three things. The logger passes each event's CustomEvent to the Answers kit it was given,
 * and an exception from that kit is logged instead of escaping logEvent. createDefault works only
 * after Fabric has started Answers. A recording kit collects what reaches logCustom, and event()
 * fixes the CustomEvent so identity can be asserted.
 */
package com.torteria.logging;

import static org.junit.Assert.*;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import io.fabric.sdk.android.Fabric;

@RunWith(RobolectricTestRunner.class)
public class AnswersEventLoggerTest {

    /**
     * Filled by the recording kit below. JUnit builds a new test object for each test method, so
     * each test starts with this list empty.
     */
    private final List<CustomEvent> sent = new ArrayList<>();
    private final Answers answers = new Answers() {
        @Override
        public void logCustom(CustomEvent event) {
            sent.add(event);
        }
    };

    /** An event whose custom event is the one given. */
    private static AnswersEvent event(final CustomEvent customEvent) {
        // Overriding toCustomEvent hands in the exact object that must come out at logCustom.
        return new AnswersEvent("kit_started") {
            @Override
            public CustomEvent toCustomEvent() {
                return customEvent;
            }
        };
    }

    @Test
    public void anEventReachesAnswersAsACustomEventAndAFailingSendStaysInTheLogger() {
        CustomEvent customEvent = new CustomEvent("kit_started");
        AnswersEventLogger.create(answers).logEvent(event(customEvent));
        assertEquals(1, sent.size());
        // Asserts the same instance, not an equal copy: the logger must pass the converted event
        // through unchanged.
        assertSame(customEvent, sent.get(0));

        AnswersEventLogger.create(new Answers() {
            @Override
            public void logCustom(CustomEvent event) {
                throw new IllegalStateException("not sent");
            }
        }).logEvent(new AnswersEvent("kit_stopped"));
        // Reaching this line means logEvent returned despite the throwing kit. The exception is
        // read back from the first entry logged under that tag.
        assertEquals("not sent", ShadowLog.getLogsForTag("AnswersKitEventLogger").get(0).throwable.getMessage());
    }

    @Test
    public void theDefaultLoggerIsMadeOnlyOnceAnswersIsStartedAndSendsToIt() {
        // Must run before the Fabric.with call below, since createDefault throws
        // IllegalStateException while no Answers kit is registered.
        try {
            AnswersEventLogger.createDefault();
            fail("a logger without Answers");
        } catch (IllegalStateException expected) {
        }

        Fabric.with(RuntimeEnvironment.getApplication(), answers);
        CustomEvent customEvent = new CustomEvent("kit_started");
        AnswersEventLogger.createDefault().logEvent(event(customEvent));
        assertSame(customEvent, sent.get(0));
    }
}
