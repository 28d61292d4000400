/*
 * Follows one event from offer check to closed flow. The test starts the SDK and records flow and
 * status callbacks as strings in one list. It waits for the brain to report offers, then fires the
 * event and expects a WebContainerActivity for the wall page. It drives that activity through
 * Robolectric, closes it through the page's "Android" bridge, and expects the flow listener to
 * report it closed last.
 */
package com.obrorio.android;

import static com.obrorio.android.ObrorioTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obrorio.android.views.webcontainer.WebContainerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class EventFlowJobTest {
    private final ObrorioServer server;

    public EventFlowJobTest() throws Exception {
        server = new ObrorioServer().start();
    }

    @After
    public void tearDown() throws Exception {
        ObrorioTestSupport.stop();
        server.stop();
    }

    @Test
    public void aFiredEventOpensTheFlowTheBrainPicksAndReportsItClosed() throws Exception {
        BaseObrorioManager manager = ObrorioTestSupport.start("42");
        final List<String> heard = new ArrayList<>();
        // Each callback is stored as a string so the order of what was heard can be checked at the
        // end.
        manager.setFlowListener(new BaseObrorioManager.FlowListener() {
            public void onOpenFlow(ObrorioEvent event, String flowName) { heard.add("open " + flowName); }
            public void onFlowClosed(ObrorioEvent event) { heard.add("closed"); }
            public void onFlowUnavailable(ObrorioEvent event) { heard.add("unavailable"); }
        });
        final ObrorioEvent event = new AppEvent(manager).buttonClicked("earn_more");
        // The suffix marks statuses reported for a different event, so the wait below matches "Has
        // offers" only for this event.
        event.setOnStatusChangeListener((changed, status) -> heard.add(status + (changed == event ? "" : " of another")));
        await(() -> heard.contains("Has offers"));
        assertTrue(ObrorioTestSupport.brainCalls.contains("get_current_flow_android"));

        event.fire();
        Intent started = null;
        // The activity start is polled for up to 10 s of wall time. Here await(() -> true) returns
        // after a single main-looper idle and does not move the clock.
        for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; ) {
            await(() -> true);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(WebContainerActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra("url");
        assertTrue(url, url.startsWith(server.url("/wall/?sid=42&app_id=app1")));
        assertEquals("wall", started.getStringExtra("vic"));

        ActivityController<WebContainerActivity> container = Robolectric.buildActivity(WebContainerActivity.class, started).setup();
        // The container's content holds one ViewGroup whose second child, index 1, is the flow's
        // WebView.
        ViewGroup view = (ViewGroup) ((ViewGroup) container.get().findViewById(android.R.id.content)).getChildAt(0);
        WebView page = (WebView) view.getChildAt(1);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        Object bridge = shadowOf(page).getJavascriptInterface("Android");
        // The bridge object's class may not be public, so setAccessible is needed before invoke.
        Method close = bridge.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(bridge);
        await(() -> container.get().isFinishing());
        container.pause().stop().destroy();
        await(() -> heard.contains("closed"));
        // "closed" must be the final entry: no open or unavailable report may follow the close.
        assertEquals("closed", heard.get(heard.size() - 1));
    }
}
