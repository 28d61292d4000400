/*
 * Drives the SDK factory's start-up end to end against a local DispatcherServer. It checks the
 * listener callbacks, the stored config, the integrations the config starts and the init event
 * that gets posted. Each test initializes the factory the way the app would, then polls with
 * SolteBexTestSupport.await, which runs the main looper so the asynchronous fetch answer and
 * callbacks can land. Factory and analytics state is static, so it is cleared both before and
 * after each test, and each test gets a fresh dispatcher.
 */
package com.soltebex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.soltebex.integrations.LocationTracker;
import com.soltebex.integrations.RetencyInitializer;
import com.soltebex.integrations.VectauryInitializer;
import com.soltebex.util.Beacon;
import com.soltebex.util.ConnectivityHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import servers.DispatcherServer;

// A plain Application: the app's own start initializes the factory too, which these tests do themselves.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class SolteBexFactoryTest {

    private Application app;
    private DispatcherServer dispatcher;
    /**
     * Receives the factory's callbacks as the strings "finished", "reset" and "failed", in the
     * order they arrive, and keeps the last failure.
     */
    private final SolteBexTestSupport.FactoryEvents heard = new SolteBexTestSupport.FactoryEvents();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears any static factory state left by an earlier test before the new dispatcher
        // starts.
        SolteBexTestSupport.reset();
        dispatcher = new DispatcherServer().start();
    }

    @After
    public void tearDown() throws Exception {
        // Reset runs before the dispatcher stops, so a fetch still in flight gets its answer now
        // and not during the next test.
        SolteBexTestSupport.reset();
        dispatcher.stop();
    }

    private void initializeAsTheAppDoes(String appId) {
        SolteBexFactory.initialize(app, appId);
        // The listener is set after initialize yet still hears the outcome, because the answer
        // arrives asynchronously and only reaches the listener when await runs the main looper.
        SolteBexFactory.setSolteBexSDKFactoryListener(heard);
    }

    @Test
    public void initializingStoresTheConfigStartsWhatItListsAndSendsTheInitEvent() throws Exception {
        // LocationTracker is among the integrations asserted as started below, so the location
        // permission is granted before the factory starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        initializeAsTheAppDoes("YOUR_MNG_APP_ID");
        SolteBexTestSupport.await(() -> !heard.events.isEmpty());

        assertEquals(Arrays.asList("finished"), heard.events);
        // The config the dispatcher served for this app id must be exactly what the helper reads
        // back from storage.
        assertEquals(DispatcherServer.APP_CONFIG, new ConnectivityHelper(app).readConfig());
        // The integrations of the config were started (an SDK refuses to start without its
        // parameter), and its beacon was read for its SDK.
        for (Class<?> integration : new Class<?>[]{VectauryInitializer.class, RetencyInitializer.class, LocationTracker.class}) {
            assertEquals(integration.getSimpleName(), true, SolteBexTestSupport.field(integration, "initialized"));
        }
        // The beacon list is static SDK state read by reflection, and its first entry comes from
        // the config's beacon data.
        Beacon beacon = (Beacon) ((List<?>) SolteBexTestSupport.field(MAdvertiseBeaconAdapter.class, "listBeacons")).get(0);
        assertEquals("b4s-lockscreen b4s {zone=home}", beacon.getUuid() + " " + beacon.getAdapter() + " " + beacon.getParams());
        // Sync state -1: the init event goes to the config's end point at once.
        SolteBexTestSupport.await(() -> !dispatcher.posted("/v2.13/event/lockscreen").isEmpty());
        // The posted body is a JSON array of events, and the init event is its first element.
        JSONObject event = new JSONArray(dispatcher.posted("/v2.13/event/lockscreen").get(0)).getJSONObject(0);
        assertEquals("init", event.getString("event"));
        assertEquals(app.getPackageName(), event.getString("bundleId"));
        // Sent, it leaves the pending events once its answer is in.
        SolteBexTestSupport.await(() -> "".equals(new ConnectivityHelper(app).readPendingEvents()));
    }

    @Test
    public void aChangedConfigIsReportedAsResetAndAFailedFetchAsFailure() throws Exception {
        // The first two calls are served the same syncState 0, so both only finish. The third is
        // served syncState 5, so the stored config changes and the listener hears reset before
        // finished. That makes four events: finished, finished, reset, finished.
        dispatcher.config("app-1", "{\"syncState\":0,\"data\":[]}");
        initializeAsTheAppDoes("app-1");
        SolteBexTestSupport.await(() -> heard.events.size() == 1);
        initializeAsTheAppDoes("app-1");
        SolteBexTestSupport.await(() -> heard.events.size() == 2);
        dispatcher.config("app-1", "{\"syncState\":5,\"data\":[]}");
        initializeAsTheAppDoes("app-1");
        SolteBexTestSupport.await(() -> heard.events.size() == 4);
        assertEquals(Arrays.asList("finished", "finished", "reset", "finished"), heard.events);
        assertEquals(5, new ConnectivityHelper(app).getSyncState());

        // The dispatcher has no config for this id and answers 404, and the factory passes that
        // status to the failure callback in the exception's message.
        initializeAsTheAppDoes("unknown-app");
        SolteBexTestSupport.await(() -> heard.events.size() == 5);
        assertEquals("failed", heard.events.get(4));
        assertTrue(heard.error.getMessage().contains("404"));
        // The config stored before stays.
        assertEquals(5, new ConnectivityHelper(app).getSyncState());
    }
}
