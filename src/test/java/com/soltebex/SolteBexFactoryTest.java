package com.soltebex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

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

import servers.DispatcherServer;

// A plain Application: the app's own start initializes the factory too, which these tests do themselves.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class SolteBexFactoryTest {

    private Application app;
    private DispatcherServer dispatcher;
    private final SolteBexTestSupport.FactoryEvents heard = new SolteBexTestSupport.FactoryEvents();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SolteBexTestSupport.reset();
        dispatcher = new DispatcherServer().start();
    }

    @After
    public void tearDown() {
        SolteBexTestSupport.reset();
        dispatcher.stop();
    }

    private void initializeAsTheAppDoes(String appId) {
        SolteBexFactory.initialize(app, appId);
        SolteBexFactory.setSolteBexSDKFactoryListener(heard);
    }

    @Test
    public void initializingStoresTheConfigStartsWhatItListsAndSendsTheInitEvent() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        initializeAsTheAppDoes("YOUR_MNG_APP_ID");
        SolteBexTestSupport.await(() -> !heard.events.isEmpty());

        assertEquals(Arrays.asList("finished"), heard.events);
        assertEquals(DispatcherServer.APP_CONFIG, new ConnectivityHelper(app).readConfig());
        // The integrations and the beacon of the config were handed their parameters.
        assertTrue(SolteBexTestSupport.logged("RetencySDK", "retency-publisher"));
        assertTrue(SolteBexTestSupport.logged("Vectaury", "vectaury-key"));
        assertTrue(SolteBexTestSupport.logged("MadvertiseLocation", "location-app"));
        assertTrue(SolteBexTestSupport.logged("B4SSettings", "b4s-lockscreen"));
        // Sync state -1: the init event goes to the config's end point at once.
        SolteBexTestSupport.await(() -> !dispatcher.posted("/v2.13/event/lockscreen").isEmpty());
        JSONObject event = new JSONArray(dispatcher.posted("/v2.13/event/lockscreen").get(0)).getJSONObject(0);
        assertEquals("init", event.getString("event"));
        assertEquals(app.getPackageName(), event.getString("bundleId"));
        assertEquals("", new ConnectivityHelper(app).readPendingEvents());
    }

    @Test
    public void aChangedConfigIsReportedAsResetAndAFailedFetchAsFailure() throws Exception {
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

        initializeAsTheAppDoes("unknown-app");
        SolteBexTestSupport.await(() -> heard.events.size() == 5);
        assertEquals("failed", heard.events.get(4));
        assertTrue(heard.error.getMessage().contains("404"));
        // The config stored before stays.
        assertEquals(5, new ConnectivityHelper(app).getSyncState());
    }
}
