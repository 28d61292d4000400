/*
 * Checks that a flow's ttl makes the SDK ask the brain again. The test rewrites the app config
 * served for button_clicked's offer_wall flow to a ttl of 3 and starts the SDK. It then steps two
 * clocks apart: Robolectric's clock, which times the SDK thread's check, and the flow's own update
 * date, which is aged by hand. brainCalls entries for this event count how often the flow was
 * asked for.
 */
package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static com.obrorio.android.ObrorioTestSupport.brainCalls;
import static com.obrorio.android.ObrorioTestSupport.field;
import static com.obrorio.android.ObrorioTestSupport.onSdkThread;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Date;
import java.util.Scanner;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class EventRulesTest {
    private static final String ASKED = "get_current_flow_android button_clicked";
    private final ObrorioServer server;

    public EventRulesTest() throws Exception {
        server = new ObrorioServer().start();
    }

    @After
    public void tearDown() throws Exception {
        ObrorioTestSupport.stop();
        server.stop();
    }

    private static long asked() {
        synchronized (brainCalls) {
            // Counts the flow requests made for button_clicked so far; the lock guards the shared
            // list while it is read.
            return brainCalls.stream().filter(ASKED::equals).count();
        }
    }

    /** Moves the SDK thread's clock on and waits until what fell due on it has run. */
    private static void pass(long ms) throws Exception {
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        // The no-op runs only after work queued ahead of it on the SDK thread, so its return means
        // every due task has run.
        onSdkThread(() -> null);
    }

    /** Dates the event's current flow back on the wall clock, the one its ttl is read on. */
    private static void age(ObrorioEvent event, long ms) throws Exception {
        onSdkThread(() -> {
            // The Date is changed in place on the SDK thread, so the event reads the older time
            // with no other write racing it.
            Date updatedOn = field(field(event, "event"), "flowUpdatedOn");
            updatedOn.setTime(updatedOn.getTime() - ms);
            return null;
        });
    }

    @Test
    public void theFlowIsAskedForAgainOnceItsTtlInSecondsRunsOut() throws Exception {
        JSONObject appConfig;
        try (InputStream in = new URL(server.url("/api/config/app/app1/")).openStream()) {
            appConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        appConfig.getJSONObject("events").getJSONObject("button_clicked").getJSONObject("flows")
                .getJSONObject("offer_wall").put("ttl", 3);
        server.setAppConfig(appConfig.toString());
        BaseObrorioManager manager = ObrorioTestSupport.start("42");
        // Rotation makes each brain answer a different flow object.
        ObrorioTestSupport.rotateOffers = true;
        final boolean[] hasOffers = new boolean[1];
        ObrorioEvent event = new AppEvent(manager).buttonClicked("earn_more");
        event.setOnStatusChangeListener((changed, status) -> hasOffers[0] |= status == TPEventStatus.HAS_OFFERS);
        await(() -> hasOffers[0]);
        long asked = asked();

        // The SDK times its check on its thread's clock, ttl plus the 500 ms update delay, and
        // reads the flow's age on the wall clock, which Robolectric leaves alone: the 3 s ttl runs
        // out on the wall clock between two steps of the thread's.
        pass(2000);
        age(event, 3000);
        pass(2000);
        // Traced: the thread clock stands near 2000 ms, below the 3500 ms check, while the flow is
        // 3000 ms old. The next 2000 ms make the check due, and it finds the ttl spent.
        assertTrue("asked again once the ttl has run out", asked() > asked);

        // a check that finds the new flow only half its ttl old leaves it
        asked = asked();
        age(event, 1500);
        pass(4000);
        // With 1500 of 3000 ms used, a 4000 ms step runs the check, but the flow is kept and the
        // count stays the same.
        assertEquals(asked, asked());
    }
}
