/*
 * Tests analytics in two layers. The first is AnalyticsFormatter.addTrackingData, which folds
 * records into a JSON string grouped by placement. The second is the save and upload path:
 * TrackingSaveThread stores a record depending on the syncState in the stored config, and
 * AnalyticsSender posts the stored data to a local DispatcherServer. ConnectivityHelper reads and
 * writes the stored config, tracking data and sync interval. SolteBexTestSupport.reset runs on
 * both sides of every test.
 */
package com.soltebex.util.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.soltebex.SolteBexTestSupport;
import com.soltebex.dispatcher.DispatcherConfig;
import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.tasks.TrackingSaveThread;
import com.soltebex.util.ConnectivityHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import servers.DispatcherServer;

// A plain Application: the app's own start initializes the ad SDK too, whose answers would land in
// the same stored config.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private Application app;
    private ConnectivityHelper helper;
    private DispatcherServer dispatcher;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        helper = new ConnectivityHelper(app);
        SolteBexTestSupport.reset();
        dispatcher = new DispatcherServer().start();
    }

    @After
    public void tearDown() throws Exception {
        SolteBexTestSupport.reset();
        dispatcher.stop();
    }

    /**
     * Builds one record: placement, server and priority go through the constructor, and the ad
     * server status through a setter.
     */
    private static AnalyticsData data(String placement, String server, int priority, int status) {
        AnalyticsData data = new AnalyticsData(placement, server, priority);
        data.setAdServerStatus(status);
        return data;
    }

    @Test
    public void recordsAreCountedPerPlacementServerPriorityAndStatus() {
        // Starts from an empty string; each call returns the updated JSON, which the next call
        // takes in.
        String json = AnalyticsFormatter.addTrackingData("", data("p1", "mng", 1, 0));
        json = AnalyticsFormatter.addTrackingData(json, data("p1", "mng", 1, 1));
        json = AnalyticsFormatter.addTrackingData(json, data("p1", "mng", 1, 1));
        json = AnalyticsFormatter.addTrackingData(json, data("p2", "other", 2, 0));
        json = AnalyticsFormatter.addTrackingData(json, data("p1", "mng", 2, 1));
        // Entries sit under each placement's e, keyed by server a, priority p and status s, with
        // count n. For p1 that gives mng/1/0 once, mng/1/1 twice and mng/2/1 once, so its n is
        // 1+2+1 = 4; p2 has a single entry. Placements and entries keep first-seen order.
        assertEquals("[{\"e\":[{\"a\":\"mng\",\"p\":1,\"s\":0,\"n\":1},{\"a\":\"mng\",\"p\":1,\"s\":1,\"n\":2},"
                + "{\"a\":\"mng\",\"p\":2,\"s\":1,\"n\":1}],\"n\":4,\"p\":\"p1\"},"
                + "{\"e\":[{\"a\":\"other\",\"p\":2,\"s\":0,\"n\":1}],\"n\":1,\"p\":\"p2\"}]", json);
        // A placement's stored total is rebuilt from its entries.
        assertEquals("[{\"e\":[{\"a\":\"mng\",\"p\":1,\"s\":0,\"n\":3}],\"n\":3,\"p\":\"p1\"}]", AnalyticsFormatter.addTrackingData(
                "[{\"e\":[{\"a\":\"mng\",\"p\":1,\"s\":0,\"n\":2}],\"n\":99,\"p\":\"p1\"}]", data("p1", "mng", 1, 0)));
    }

    @Test
    public void savingFollowsTheSyncStateAndAnUploadClearsTheDataOnlyOnSuccess() throws Exception {
        // A static switch that this test turns on before anything is saved or sent.
        DispatcherConfig.enabled = true;
        AnalyticsSender sender = AnalyticsSender.getInstance();
        // With syncState 0 nothing is kept, so the save below leaves the stored tracking data
        // empty.
        helper.writeConfig("{\"syncState\":0,\"trackingEndPoint\":\"ep\"}");
        // run is called directly, so the save completes on the test thread before the next
        // assertion.
        new TrackingSaveThread(sender, data("p1", "mng", 1, 1), app).run();
        assertEquals("", helper.getTrackingData());

        // Above 0: saved, and the analytics service is started to send it.
        helper.writeConfig("{\"syncState\":30,\"trackingEndPoint\":\"ep\"}");
        new TrackingSaveThread(sender, data("p1", "mng", 1, 1), app).run();
        String saved = helper.getTrackingData();
        assertTrue(saved, saved.contains("\"p\":\"p1\""));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MNGAnalyticsService.class.getName(), started.getComponent().getClassName());
        // Saving only starts the service and posts nothing yet; the endpoint path ends with the
        // config's trackingEndPoint value.
        assertTrue(dispatcher.posted("/v2.13/adrequest-adn/ep").isEmpty());

        // With the next request failing, the upload leaves the saved data untouched and the sync
        // interval reads -1.
        dispatcher.failNext(1);
        sender.uploadDeviceData(app);
        assertEquals(saved, helper.getTrackingData());
        assertEquals(-1, helper.getSyncInterval());

        // Now the server answers with 45: the upload posts the saved string unchanged, clears it,
        // stores 45 as the interval and leaves no pending records.
        dispatcher.syncInterval("45");
        sender.uploadDeviceData(app);
        assertEquals(saved, dispatcher.posted("/v2.13/adrequest-adn/ep").get(0));
        assertEquals("", helper.getTrackingData());
        assertEquals(45, helper.getSyncInterval());
        assertEquals(0, sender.getPendingCount(app));
    }
}
