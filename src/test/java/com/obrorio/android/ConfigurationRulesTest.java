/*
 * Checks the merge rules of DummyJson directly, then the save-and-reload path through the running
 * SDK. Scopes go in as an array in priority order, with null for a scope that has no data.
 */
package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static com.obrorio.android.ObrorioTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obrorio.android.configuration.DummyJson;
import com.obrorio.android.logger.Logger;
import com.obrorio.android.views.UiControllerBufferedDecorator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationRulesTest {
    private ObrorioServer server;

    @After
    public void tearDown() throws Exception {
        ObrorioTestSupport.stop();
        if (server != null) server.stop();
    }

    @Test
    public void scopesMergeByPriorityAndAMaskedEditStaysHidden() throws Exception {
        // user, sdk, offers, app, default: the first value found wins, maps merge key by key
        JSONObject[] scopes = {
                new JSONObject("{\"level\": 1, \"m\": {\"x\": \"user\"}}"),
                new JSONObject("{\"m\": {\"y\": \"sdk\"}, \"s\": \"sdk\"}"),
                null,
                new JSONObject("{\"level\": 3, \"m\": {\"x\": \"app\", \"z\": \"app\"}, \"s\": \"app\"}"),
                new JSONObject("{\"m\": \"default\"}")};
        // Worked through: level 1 comes from user; m merges x from user, y from sdk and z from
        // app, and default's m, a plain string, does not replace the merged map; s comes from sdk.
        JSONObject merged = (JSONObject) DummyJson.getMergedJSON(scopes);
        assertEquals("{\"level\":1,\"m\":{\"x\":\"user\",\"y\":\"sdk\",\"z\":\"app\"},\"s\":\"sdk\"}", merged.toString());

        // Updating scope 1, the sdk scope, sets level 7 and m.x "sdk" and removes m.y and s, whose
        // new values are null.
        DummyJson.updateMergedJSON(merged, scopes, 1, new JSONObject("{\"level\": 7, \"m\": {\"x\": \"sdk\", \"y\": null}, \"s\": null}"),
                Logger.getRootLogger());
        // level and m.x stay with the user scope, y disappears with its only source, and s falls
        // back to app.
        assertEquals("{\"level\":1,\"m\":{\"x\":\"user\",\"z\":\"app\"},\"s\":\"app\"}", merged.toString());
        // The sdk scope keeps only the non-null values of the update.
        assertEquals("{\"m\":{\"x\":\"sdk\"},\"level\":7}", scopes[1].toString());
    }

    @Test
    public void aForcedFlushSavesEveryPendingScopeAndTheSavedScopesComeBackOnTheNextStart() throws Exception {
        // Started here rather than in a setUp, since the merge test needs no server; tearDown
        // checks for null.
        server = new ObrorioServer().start();
        ObrorioTestSupport.start("42");
        await(() -> config().getJSONObject("events").has("button_clicked"));
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "config");
        // Right after loading, nothing is saved yet.
        assertFalse("saved at most every 30 s", new File(dir, "app_config.json").exists());

        // the rewards page reports nothing: the rewards manager forces a flush of the SDK scope
        UiControllerBufferedDecorator.getInstance().onWebViewRewardReceived(
                new JSONObject("{\"rewards\": [{\"reward_id\": \"__NO_REWARDS__\"}]}"));
        // The forced flush writes within a second, without the clock being advanced.
        await(() -> new File(dir, "app_config.json").exists(), 1000);

        ObrorioTestSupport.stop();
        server.stop();
        // Set to null so tearDown does not stop it again.
        server = null;
        // Started with no server running, so the events and sid can come only from the saved
        // files.
        ObrorioTestSupport.start("42");
        await(() -> config().getJSONObject("events").has("button_clicked") && "42".equals(config().optString("sid")));
    }
}
