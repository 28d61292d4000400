/*
 * Robolectric tests of banner loading through the factory against two local servers. The
 * dispatcher serves each app's configuration and receives analytics, while the ad server answers
 * ad requests and counts tracking pings. Each test initializes the factory for an app id and waits
 * for it to finish. It then loads a banner as an app would, with a new factory bound to the
 * activity and the shared Banner listener, and waits for a view or an error. From there it checks
 * the requests sent, the view's content, impressions, analytics and MRAID expand and resize.
 */
package com.soltebex;

import static com.soltebex.SolteBexTestSupport.mraidCall;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import com.soltebex.listener.MNGBannerListener;
import com.soltebex.sdk.download.MraidAdView;
import com.soltebex.sdk.infeed.InfeedAdView;
import com.soltebex.sdk.vast.VastAdView;
import com.soltebex.util.MNGAdSize;
import com.soltebex.util.MNGFrame;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import servers.AdRequestServer;
import servers.DispatcherServer;

// A plain Application: the app's own start initializes the factory too, which these tests do themselves.
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class SolteBexBannerTest {

    private Application app;
    private DispatcherServer dispatcher;
    private AdRequestServer adServer;
    private Activity activity;
    /**
     * One listener for the whole test, so a second load sees the first load's fields unless the
     * test clears them.
     */
    private final Banner banner = new Banner();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears factory state left by an earlier test before the servers start; tearDown clears
        // it again.
        SolteBexTestSupport.reset();
        dispatcher = new DispatcherServer().start();
        adServer = new AdRequestServer().start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        SolteBexTestSupport.reset();
        dispatcher.stop();
        adServer.stop();
    }

    private void initialize(String appId) throws Exception {
        SolteBexTestSupport.FactoryEvents heard = new SolteBexTestSupport.FactoryEvents();
        SolteBexFactory.initialize(app, appId);
        // The listener is set after initialize, and the wait holds until it reports finished, so
        // banner loads start only after that.
        SolteBexFactory.setSolteBexSDKFactoryListener(heard);
        SolteBexTestSupport.await(() -> heard.events.contains("finished"));
    }

    private void loadAsTheAppDoes(String placementId, MNGFrame frame) {
        // A new factory for each load, bound to the activity. The placement id is set before
        // loadBanner is called.
        SolteBexFactory factory = new SolteBexFactory(activity);
        factory.setBannerListener(banner);
        factory.setPlacementId(placementId);
        factory.loadBanner(frame);
    }

    @Test
    public void aMediumRectangleLoadsShowsItsAdCountsItsImpressionAndReportsAnalytics() throws Exception {
        initialize("YOUR_MNG_APP_ID");
        loadAsTheAppDoes("YOUR_MNG_MEDIUM_RECTANGLE_PLACEMENT_ID", MNGAdSize.MNG_MEDIUM_RECTANGLE);
        SolteBexTestSupport.await(() -> banner.view != null || banner.error != null);

        assertNull(banner.error);
        assertTrue(banner.view instanceof InfeedAdView);
        assertEquals(30, banner.remFrequency);
        String request = adServer.requests().get(0);
        // The ad request names the ad space and, for a fixed-size frame, its width and height.
        assertTrue(request, request.contains("s=medium-rectangle") && request.contains("&w=300&h=250"));
        // The HTML given to the WebView through loadDataWithBaseURL holds the ad's content.
        String page = shadowOf(SolteBexTestSupport.find(banner.view, WebView.class)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("Soltebex ad") && page.contains("medium-rectangle"));

        // Shown on screen for two checks 500 ms apart: the impression URL is pinged once.
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(banner.view, new FrameLayout.LayoutParams(300, 250));
        for (int i = 0; i < 3; i++) {
            // Three 600 ms steps move the clock 1.8 s while the view is attached at 300 by 250,
            // which is past two checks 500 ms apart.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        SolteBexTestSupport.await(() -> adServer.count("/track/impression") == 1);
        // The ad parameter is Math.abs of the space name's hashCode modulo 10000, so it lies in 0
        // to 9999. Taking abs after the modulo cannot overflow.
        assertTrue(adServer.requests().toString(), adServer.requests().contains(
                "/track/impression?s=medium-rectangle&ad=" + Math.abs("medium-rectangle".hashCode() % 10000)));

        // Sync state -1: the placement's analytics are sent at once.
        SolteBexTestSupport.await(() -> !dispatcher.posted("/v2.13/adrequest-adn/lockscreen").isEmpty());
        // Each post is a JSON array of placement entries. The last part of the path comes from the
        // configuration's trackingEndPoint, as the next test shows with ep.
        JSONObject placement = new JSONArray(dispatcher.posted("/v2.13/adrequest-adn/lockscreen").get(0)).getJSONObject(0);
        assertEquals("YOUR_MNG_MEDIUM_RECTANGLE_PLACEMENT_ID", placement.getString("p"));
        // One event for the server that filled: a names it, and s is 1, as for the filled server
        // in the next test.
        assertEquals("{\"a\":\"mng\",\"p\":1,\"s\":1,\"n\":1}", placement.getJSONArray("e").getJSONObject(0).toString());
    }

    @Test
    public void aPlacementFallsThroughItsAdServersByPriorityAndFailsWhenNoneFills() throws Exception {
        // The servers are listed against their priority, so the request order checked below shows
        // that priority, not list order, decides.
        dispatcher.config("app-2", "{\"syncState\":-1,\"trackingEndPoint\":\"ep\",\"placements\":{\"p1\":{\"adServers\":["
                + "{\"name\":\"second\",\"priority\":2,\"adSpace\":\"space-b\"},{\"name\":\"first\",\"priority\":1,\"adSpace\":\"space-a\"}]}}}");
        initialize("app-2");
        // space-a, the priority-1 server, gets no fill, so the load falls through to space-b.
        adServer.noFill("space-a");
        loadAsTheAppDoes("p1", new MNGFrame(-1, -1));
        SolteBexTestSupport.await(() -> banner.view != null || banner.error != null);

        assertNotNull(banner.view);
        List<String> requests = adServer.requests();
        assertTrue(requests.get(0).contains("s=space-a") && requests.get(1).contains("s=space-b"));
        // A frame that fills its layout sends no size.
        assertFalse(requests.get(1).contains("&w="));
        // One analytics post for each server asked: status 0 for the empty one and 1 for the one
        // that filled.
        SolteBexTestSupport.await(() -> dispatcher.posted("/v2.13/adrequest-adn/ep").size() == 2);
        List<String> statuses = new ArrayList<>();
        for (String body : dispatcher.posted("/v2.13/adrequest-adn/ep")) {
            JSONObject entry = new JSONArray(body).getJSONObject(0).getJSONArray("e").getJSONObject(0);
            statuses.add(entry.getString("a") + "=" + entry.getInt("s"));
        }
        assertTrue(statuses.toString(), statuses.contains("first=0") && statuses.contains("second=1"));

        adServer.noFill("space-b");
        // Cleared so the wait below cannot pass on the first load's view.
        banner.view = null;
        loadAsTheAppDoes("p1", new MNGFrame(-1, -1));
        // With both spaces empty, the load fails with the message checked below.
        SolteBexTestSupport.await(() -> banner.error != null);
        assertNull(banner.view);
        assertEquals("No ad available", banner.error.getMessage());
    }

    @Test
    public void anAnswerWithOnlyNativeVastUrlsPlaysAsVast() throws Exception {
        adServer.document("/vast/native.xml", "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear>"
                + "<Duration>00:00:15</Duration><MediaFiles><MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">"
                + "http://media.test/native.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        // Robolectric's media player plays only a source that it is told about.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://media.test/native.mp4"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        // The ad answer has no HTML content, only a VAST link, so the banner holds a VAST view and
        // no WebView.
        adServer.ad("medium-rectangle", "{\"nativeVastUrls\":[\"" + adServer.url("/vast/native.xml") + "\"]}");
        initialize("YOUR_MNG_APP_ID");
        loadAsTheAppDoes("YOUR_MNG_MEDIUM_RECTANGLE_PLACEMENT_ID", MNGAdSize.MNG_MEDIUM_RECTANGLE);
        SolteBexTestSupport.await(() -> banner.view != null || banner.error != null);

        assertNotNull(SolteBexTestSupport.find(banner.view, VastAdView.class));
        assertNull(SolteBexTestSupport.find(banner.view, WebView.class));
    }

    @Test
    public void anMraidBannerExpandsAndResizesOverTheAppWithTheCloseButtonTheAdAsksFor() throws Exception {
        adServer.ad("medium-rectangle", "{\"mraid\":true,\"content\":\"<div>MRAID ad</div>\"}");
        initialize("YOUR_MNG_APP_ID");
        loadAsTheAppDoes("YOUR_MNG_MEDIUM_RECTANGLE_PLACEMENT_ID", MNGAdSize.MNG_MEDIUM_RECTANGLE);
        SolteBexTestSupport.await(() -> banner.view != null || banner.error != null);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        container.addView(banner.view, new FrameLayout.LayoutParams(300, 250));
        MraidAdView ad = SolteBexTestSupport.find(banner.view, MraidAdView.class);
        WebView web = SolteBexTestSupport.find(ad, WebView.class);
        // Robolectric's WebView loads nothing, so the test fires onPageFinished itself before the
        // MRAID calls.
        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        ViewGroup content = activity.findViewById(android.R.id.content);

        // The ad draws its own close button, so the expanded ad shows none of the SDK's.
        mraidCall(web, "useCustomClose", "{\"useCustomClose\":true}");
        mraidCall(web, "expand", "{}");
        // Expanded, the ad takes the content view's full size, inside a wrapper attached directly
        // to the content view.
        assertEquals(content.getWidth() + "x" + content.getHeight(), ad.getWidth() + "x" + ad.getHeight());
        assertSame(content, ad.getParent().getParent());
        // The wrapper's own close Button is hidden because the ad asked for custom close.
        assertEquals(View.GONE, SolteBexTestSupport.find((View) ad.getParent(), Button.class).getVisibility());
        mraidCall(web, "close", "");
        // Close finishes on the main thread; after the idle, the ad is back in its 300 by 250
        // slot.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("300x250", ad.getWidth() + "x" + ad.getHeight());

        mraidCall(web, "useCustomClose", "{\"useCustomClose\":false}");
        // A resize to 320 by 100 at offset 10, 20 moves the ad into a wrapper placed at left 10,
        // top 20 on the content view.
        mraidCall(web, "resize", "{\"width\":320,\"height\":100,\"offsetX\":10,\"offsetY\":20}");
        View resized = (View) ad.getParent();
        assertEquals("320x100 at 10,20", ad.getWidth() + "x" + ad.getHeight() + " at " + resized.getLeft() + "," + resized.getTop());
        assertSame(content, resized.getParent());
        // With custom close off, the wrapper's Button is shown, and its click undoes the resize.
        SolteBexTestSupport.find(resized, Button.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("300x250", ad.getWidth() + "x" + ad.getHeight());
    }


    static class Banner implements MNGBannerListener {
        View view;
        /**
         * Stays -1 until bannerDidLoad runs, so the 30 checked above proves the callback set it.
         */
        int remFrequency = -1;
        Exception error;

        @Override public void bannerDidLoad(View view, int remFrequency) { this.view = view; this.remFrequency = remFrequency; }
        @Override public void bannerDidFail(Exception exception) { error = exception; }
        /**
         * Resize requests are ignored; no test here checks them.
         */
        @Override public void bannerResize(MNGFrame frame) { }
    }
}
