/*
 * Follows one completed offer from bus announcement to granted, acked reward. The server completes
 * an offer for the user, and the SDK marks the reward as available. showRewards then opens a popup
 * on the rewards page. The test plays the page's reward report and close through the popup's
 * bridge and expects the listener to hear the reward and the server to get an ack. nextStarted and
 * callPage are reused by VideoJobTest.
 */
package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static com.obrorio.android.ObrorioTestSupport.config;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obrorio.android.rewards.RewardsManager;
import com.obrorio.android.views.webcontainer.WebContainerPopupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsJobTest {
    private final ObrorioServer server;

    public RewardsJobTest() throws Exception {
        server = new ObrorioServer().start();
    }

    @After
    public void tearDown() throws Exception {
        ObrorioTestSupport.stop();
        server.stop();
    }

    /** Waits for the next activity the SDK starts. */
    static Intent nextStarted() throws Exception {
        final Intent[] started = new Intent[1];
        // Assigning inside the lambda is done through the array. Each call takes the next intent
        // off the shadow application's queue, and await lets time pass for up to 20 s until one is
        // there.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Calls the page bridge of the web container's flow page, as the page's script would. */
    static void callPage(ActivityController<?> container, String method, Object... args) throws Exception {
        // The same layout the wall container has: the flow WebView is child 1 of the content's
        // first child.
        ViewGroup view = (ViewGroup) ((ViewGroup) container.get().findViewById(android.R.id.content)).getChildAt(0);
        Object bridge = shadowOf((WebView) view.getChildAt(1)).getJavascriptInterface("Android");
        // getMethods lists public and inherited methods, and every one with the name is invoked.
        // Overloads each get the same args, and a mismatch fails with IllegalArgumentException.
        for (Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method)) {
                candidate.setAccessible(true);
                candidate.invoke(bridge, args);
            }
        }
    }

    @Test
    public void aCompletionAnnouncedOverTheBusIsShownGrantedAndAcked() throws Exception {
        BaseObrorioManager manager = ObrorioTestSupport.start("42");
        // Synchronized because the listener may run on another thread while the test checks the
        // list.
        final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
        manager.setRewardsListener(new RewardsManager.RewardsListener() {
            public void onRewardAvailable() { heard.add("available"); }
            public void onReward(String rewardId, int amount) { heard.add(rewardId + " " + amount); }
        });
        // The bus is running once its last id appears, so the completion will be delivered.
        await(() -> config().getJSONObject("combus_config").has("last_id"));
        long completion = server.completeOffer("42", 50);
        await(() -> heard.contains("available"));
        // The completion id is kept in the rewards event's completion_ids_announced list.
        assertTrue(config().getJSONObject("events").getJSONObject("rewards").getJSONArray("completion_ids_announced").toString().contains("" + completion));

        manager.showRewards();
        Intent started = nextStarted();
        assertEquals(WebContainerPopupActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").startsWith(server.url("/rewards/?sid=42&app_id=app1")));
        ActivityController<WebContainerPopupActivity> popup = Robolectric.buildActivity(WebContainerPopupActivity.class, started).setup();
        // completion_ids is sent as a string, as the page sends it, with amount 50 under reward_id
        // coins.
        callPage(popup, "onRewardsReceived", "{\"rewards\":[{\"completion_ids\":\"" + completion + "\",\"amount\":50,\"reward_id\":\"coins\"}]}");
        callPage(popup, "close");
        await(() -> heard.contains("coins 50") && server.acked().contains(completion));
        popup.pause().stop().destroy();
        // %5B and %5D are the URL-encoded brackets around the id list, so completion 17 gives
        // "/rewards/ack?sid=42&completion_ids=%5B17%5D".
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("/rewards/ack?sid=42&completion_ids=%5B" + completion + "%5D")));
    }
}
