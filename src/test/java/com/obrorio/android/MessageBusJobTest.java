/*
 * Checks two message-bus commands against the merged configuration. update_app_config makes the
 * SDK fetch the app scope again, and that scope replaces the old one. user_config merges its keys
 * into the user scope. Both message ids must come back to the server as acks.
 */
package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static com.obrorio.android.ObrorioTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class MessageBusJobTest {
    private final ObrorioServer server;

    public MessageBusJobTest() throws Exception {
        server = new ObrorioServer().start();
    }

    @After
    public void tearDown() throws Exception {
        ObrorioTestSupport.stop();
        server.stop();
    }

    @Test
    public void messagesFromTheBusRewriteAndRefetchConfigScopesAndAreAcked() throws Exception {
        ObrorioTestSupport.start("42");
        // Waits until the first app config with its show_ui event has arrived and the bus has
        // stored a last id.
        await(() -> config().getJSONObject("events").has("show_ui") && config().getJSONObject("combus_config").has("last_id"));

        server.setAppConfig("{\"ttl\": 3600, \"custom_params\": {\"club\": \"silver\", \"team\": \"red\"}}");
        long update = server.queueMessage("42", "update_app_config", new JSONObject());
        await(() -> config().getJSONObject("custom_params").has("team"));
        // The new app config has no events, so show_ui being gone shows the scope was replaced,
        // not merged.
        assertTrue("the refetched app scope replaced the old one", !config().getJSONObject("events").has("show_ui"));

        long rewrite = server.queueMessage("42", "user_config", new JSONObject("{\"custom_params\": {\"club\": \"gold\"}}"));
        await(() -> "gold".equals(config().getJSONObject("custom_params").optString("club")));
        // Only club was sent, so team surviving shows user_config merges into the config rather
        // than replacing it.
        assertEquals("red", config().getJSONObject("custom_params").getString("team"));
        await(() -> config().getJSONObject("combus_config").getLong("last_id") == rewrite
                && server.requests().stream().anyMatch(r -> r.endsWith("&ack=" + rewrite)));
        // The earlier update message was acked as well, not only the latest one.
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("&ack=" + update)));
    }
}
