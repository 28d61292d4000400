/*
 * Starts the SDK for user "42" against a local ObrorioServer and follows the configuration job.
 * The job fetches the default and app scopes, merges them into config(), and writes them to the
 * "config" directory of the external files later. tearDown stops the SDK before the server, so no
 * request reaches a stopped server.
 */
package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static com.obrorio.android.ObrorioTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationJobTest {
    private ObrorioServer server;

    @Before
    public void setUp() throws Exception {
        server = new ObrorioServer().start();
    }

    @After
    public void tearDown() throws Exception {
        ObrorioTestSupport.stop();
        server.stop();
    }

    @Test
    public void startsForAUserLoadsTheDefaultAndAppConfigsAndSavesThem() throws Exception {
        ObrorioTestSupport.start("42");
        // "button_clicked" among the events marks the server's config as loaded.
        await(() -> config().getJSONObject("events").has("button_clicked"));
        JSONObject config = config();
        assertEquals("app1", config.getString("app_id"));
        // The user id given to start comes back as sid.
        assertEquals("42", config.getString("sid"));
        assertTrue(config.getJSONObject("combus_config").has("beacons"));
        // The default scope's query carries the SDK version and OS, then the user and app id.
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/config/default/?sdkver=3.0&os=android")
                && r.contains("&sid=42&app_id=app1")));
        // the app scope's url names the app by a placeholder
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/api/config/app/app1/?sid=42&app_id=app1")));

        // Saves happen at most every 30 s, so the clock is moved past that for the write to fall
        // due.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "config");
        await(() -> new File(dir, "app_config.json").exists() && new File(dir, "sdk_config.json").exists());
        byte[] saved = Files.readAllBytes(new File(dir, "sdk_config.json").toPath());
        // The saved SDK scope keeps the user id.
        assertEquals("42", new JSONObject(new String(saved, "UTF-8")).getString("sid"));
    }
}
