package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static com.obrorio.android.ObrorioTestSupport.brainCalls;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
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
            return brainCalls.stream().filter(ASKED::equals).count();
        }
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
        ObrorioTestSupport.rotateOffers = true;
        final boolean[] hasOffers = new boolean[1];
        ObrorioEvent event = new AppEvent(manager).buttonClicked("earn_more");
        event.setOnStatusChangeListener((changed, status) -> hasOffers[0] |= status == TPEventStatus.HAS_OFFERS);
        await(() -> hasOffers[0]);
        long asked = asked();

        // The SDK thread's clock runs ahead of the real one here: a check that comes before the
        // 3 s ttl finds the flow fresh and ends the refreshing; the check after it finds it expired.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1000));
        Thread.sleep(3300);
        await(() -> asked() > asked, 3000);
        event.fire();
    }
}
