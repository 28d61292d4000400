/*
 * Robolectric tests that start the SDK manager against a local ObrorioServer and follow a
 * button-click event through to the activities it starts. The first test fires the event once it
 * has offers, checks the started WebContainerActivity's url and "vic" extras, closes the page
 * through its JavaScript bridge and expects the flow listener to hear "closed" last. The second
 * rewrites the server's app config so the rewards come before the wall and the wall has a "games"
 * selector flow, then walks through the rewards popup, the wall and the flow the wall's page
 * picks.
 */
package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obrorio.android.rewards.RewardsManager;
import com.obrorio.android.views.webcontainer.WebContainerActivity;
import com.obrorio.android.views.webcontainer.WebContainerPopupActivity;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class EventFlowJobTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own freshly started
     * server.
     */
    private final ObrorioServer server;

    public EventFlowJobTest() throws Exception {
        server = new ObrorioServer().start();
    }

    @After
    public void tearDown() throws Exception {
        // The support state is stopped before the server it was started against.
        ObrorioTestSupport.stop();
        server.stop();
    }

    @Test
    public void aFiredEventOpensTheFlowTheBrainPicksAndReportsItClosed() throws Exception {
        // "42" is the sid that the started wall and games URLs are expected to carry below.
        BaseObrorioManager manager = ObrorioTestSupport.start("42");
        // Callbacks and status changes are recorded in arrival order; the last assertion depends
        // on that order.
        final List<String> heard = new ArrayList<>();
        manager.setFlowListener(new BaseObrorioManager.FlowListener() {
            public void onOpenFlow(ObrorioEvent event, String flowName) { heard.add("open " + flowName); }
            public void onFlowClosed(ObrorioEvent event) { heard.add("closed"); }
            public void onFlowUnavailable(ObrorioEvent event) { heard.add("unavailable"); }
        });
        final ObrorioEvent event = new AppEvent(manager).buttonClicked("earn_more");
        // A change reported for a different event gets " of another" appended, so a plain "Has
        // offers" entry can only come from this event.
        event.setOnStatusChangeListener((changed, status) -> heard.add(status + (changed == event ? "" : " of another")));
        await(() -> heard.contains("Has offers"));
        assertTrue(ObrorioTestSupport.brainCalls.contains("get_current_flow_android"));

        event.fire();
        Intent started = null;
        // Polls for up to 10 seconds until some activity has been started, calling await between
        // looks.
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            await(() -> true);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(WebContainerActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        // Only the prefix is checked, so further query parameters may follow app_id=app1.
        assertTrue(url, url.startsWith(server.url("/wall/?sid=42&app_id=app1")));
        assertEquals("wall", started.getStringExtra("vic"));

        ActivityController<WebContainerActivity> container = Robolectric.buildActivity(WebContainerActivity.class, started).setup();
        // The test relies on the layout: the content view's first child is a ViewGroup whose
        // second child is the WebView.
        ViewGroup view = (ViewGroup) ((ViewGroup) container.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView page = (WebView) view.getChildAt(1);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The page's "Android" JavaScript interface is looked up and its close method is called by
        // reflection, as script in the page would call it.
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        Method close = bridge.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(bridge);
        // The container must finish and then be driven through to destroy before the flow listener
        // is expected to hear "closed".
        await(() -> container.get().isFinishing());
        container.pause().stop().destroy();
        await(() -> heard.contains("closed"));
        // Nothing may be heard after "closed".
        assertEquals("closed", heard.get(heard.size() - 1));
    }

    @Test
    public void aWallShownAfterTheRewardsOpensTheFlowThatItsPagePicks() throws Exception {
        JSONObject appConfig;
        // The Scanner's "\A" delimiter reads the whole response as a single token.
        try (InputStream in = new URL(server.url("/api/config/app/app1/")).openStream()) {
            appConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        }
        // reward_mode "before" makes the rewards show before the wall when button_clicked fires.
        JSONObject buttonClicked = appConfig.getJSONObject("events").getJSONObject("button_clicked").put("reward_mode", "before");
        // Adds a "games" selector flow: a fullscreen container with vic "games" whose flow URL is
        // the server's /games/ path with the user info appended.
        buttonClicked.getJSONObject("flows").getJSONObject("offer_wall").getJSONObject("container_config")
                .put("selector_flows", new JSONObject().put("games", new JSONObject("{\"container\": \"fullscreen\", \"vic\": \"games\","
                        + " \"container_config\": {\"urls\": {\"flow\": {\"url\": \"" + server.url("/games/") + "\", \"url_info\": [\"user\"]}}}}")));
        // The edited config is set before the manager starts, so the manager sees it from the
        // first fetch.
        server.setAppConfig(appConfig.toString());
        BaseObrorioManager manager = ObrorioTestSupport.start("42");
        final List<String> heard = new ArrayList<>();
        manager.setRewardsListener(new RewardsManager.RewardsListener() {
            public void onRewardAvailable() { heard.add("reward"); }
            public void onReward(String rewardId, int amount) { }
        });
        ObrorioEvent event = new AppEvent(manager).buttonClicked("earn_more");
        event.setOnStatusChangeListener((changed, status) -> heard.add(status.toString()));
        // Both the offers status and combus_config's last_id must be in place before the offer is
        // completed on the server.
        await(() -> heard.contains("Has offers") && ObrorioTestSupport.config().getJSONObject("combus_config").has("last_id"));
        // Completes an offer worth 50 for user 42; the wait below ends once the rewards listener
        // is told a reward is available.
        server.completeOffer("42", 50);
        await(() -> heard.contains("reward"));

        // The rewards come first; the wall's page then picks a flow of its own.
        event.fire();
        Intent rewards = RewardsJobTest.nextStarted();
        assertEquals(WebContainerPopupActivity.class.getName(), rewards.getComponent().getClassName());
        ActivityController<WebContainerPopupActivity> popup = Robolectric.buildActivity(WebContainerPopupActivity.class, rewards).setup();
        RewardsJobTest.callPage(popup, "close");
        await(() -> popup.get().isFinishing());
        popup.pause().stop().destroy();
        // Only after the popup is destroyed is the wall expected to start.
        Intent wall = RewardsJobTest.nextStarted();
        assertTrue(wall.getStringExtra("url").startsWith(server.url("/wall/")));
        ActivityController<WebContainerActivity> container = Robolectric.buildActivity(WebContainerActivity.class, wall).setup();
        // The wall's page asks for the "games" flow; the wall then finishes and the games page,
        // carrying sid=42, is the next activity started.
        RewardsJobTest.callPage(container, "openFlow", "games");
        await(() -> container.get().isFinishing());
        container.pause().stop().destroy();
        assertTrue(RewardsJobTest.nextStarted().getStringExtra("url").startsWith(server.url("/games/?sid=42")));
    }
}
