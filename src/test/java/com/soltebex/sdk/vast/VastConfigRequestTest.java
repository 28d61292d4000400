/*
 * Loads VAST documents through VastConfigRequest and MNGAdFetchTask against a local
 * AdRequestServer and checks the resulting MNGVastConfiguration. It covers media file choice by
 * requested size, duration, click-through, trackers, companions per orientation, wrapper following
 * and failure reporting. inline and wrapper build the XML fixtures. A wrapper points at another
 * document on the server, so a chain is set up by registering documents under paths and an ad JSON
 * whose url names the first one. fetch runs the full ad request and waits until either callback
 * has fired, leaving the result or the failure in fields for the assertions.
 */
package com.soltebex.sdk.vast;

import static org.junit.Assert.*;

import android.app.Application;

import com.soltebex.SolteBexTestSupport;
import com.soltebex.sdk.MNGAdFetchTask;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.vast.util.MNGTracker;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import servers.AdRequestServer;

@RunWith(RobolectricTestRunner.class)
public class VastConfigRequestTest {

    private Application app;
    private AdRequestServer server;
    /**
     * Set by fetch's callbacks; at least one of the two is non-null once fetch returns.
     */
    private MNGAdResponse fetched;
    private Exception failure;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdRequestServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** An inline ad of 15 s with four media files, trackers and three companions. */
    static String inline(AdRequestServer server) {
        // Three of the four media files share 640x360 but differ in type, and the third companion
        // has an empty resource. Every tracker points at the test server so its firing can be
        // counted.
        return "<VAST version=\"3.0\"><Ad id=\"1\"><InLine>"
                + "<Impression><![CDATA[" + server.url("/track/impression-inline") + "]]></Impression>"
                + "<Error>" + server.url("/track/error-inline?code=[ERRORCODE]") + "</Error>"
                + "<Creatives><Creative><Linear><Duration>00:00:15.000</Duration><TrackingEvents>"
                + "<Tracking event=\"start\">" + server.url("/track/start-inline") + "</Tracking>"
                + "<Tracking event=\"firstQuartile\">" + server.url("/track/q1") + "</Tracking>"
                + "<Tracking event=\"progress\" offset=\"00:00:05\">" + server.url("/track/p5") + "</Tracking>"
                + "<Tracking event=\"progress\" offset=\"50%\">" + server.url("/track/p50") + "</Tracking>"
                + "</TrackingEvents><VideoClicks><ClickThrough>http://landing.test/</ClickThrough>"
                + "<ClickTracking>" + server.url("/track/click") + "</ClickTracking></VideoClicks><MediaFiles>"
                + "<MediaFile type=\"video/mp4\" width=\"1920\" height=\"1080\">http://media.test/big.mp4</MediaFile>"
                + "<MediaFile type=\"video/mp4\" width=\"640\" height=\"360\">http://media.test/small.mp4</MediaFile>"
                + "<MediaFile type=\"video/x-flv\" width=\"640\" height=\"360\">http://media.test/flash.flv</MediaFile>"
                + "<MediaFile type=\"application/javascript\" apiFramework=\"VPAID\" width=\"640\" height=\"360\">http://media.test/vpaid.js</MediaFile>"
                + "</MediaFiles></Linear></Creative><Creative><CompanionAds>"
                + "<Companion width=\"300\" height=\"250\"><StaticResource creativeType=\"image/png\">http://media.test/landscape.png</StaticResource>"
                + "<TrackingEvents><Tracking event=\"creativeView\">" + server.url("/track/view") + "</Tracking></TrackingEvents></Companion>"
                + "<Companion width=\"320\" height=\"480\"><StaticResource creativeType=\"image/png\">http://media.test/portrait.png</StaticResource></Companion>"
                + "<Companion width=\"280\" height=\"200\"><StaticResource creativeType=\"image/png\"></StaticResource></Companion>"
                + "</CompanionAds></Creative></Creatives></InLine></Ad></VAST>";
    }

    static String wrapper(AdRequestServer server, String target) {
        // The wrapper adds its own impression, error and start trackers and points at target
        // through VASTAdTagURI. Passing the wrapper's own path as target makes a self-loop.
        return "<VAST version=\"3.0\"><Ad><Wrapper><VASTAdTagURI>" + server.url(target) + "</VASTAdTagURI>"
                + "<Impression>" + server.url("/track/impression-wrapper") + "</Impression>"
                + "<Error>" + server.url("/track/error-wrapper?code=[ERRORCODE]") + "</Error>"
                + "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"start\">" + server.url("/track/start-wrapper")
                + "</Tracking></TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>";
    }

    private static List<String> urls(List<MNGTracker> trackers) {
        List<String> urls = new ArrayList<>();
        // Strips the local server's scheme, host and port, so the expected paths do not depend on
        // the port picked at start.
        for (MNGTracker tracker : trackers) urls.add(tracker.getUrl().replaceAll("^http://127.0.0.1:\\d+", ""));
        return urls;
    }

    @Test
    public void anInlineAdGivesTheMediaFileClosestToTheSizeItsTrackersAndACompanionPerOrientation() throws Exception {
        MNGRequestBuilder builder = new MNGRequestBuilder(app, "space", "");
        // At 640x360, the mp4 of that exact size is chosen over the flv and the VPAID script of
        // the same size.
        builder.setSize(640, 360);
        MNGVastConfiguration config = new VastConfigRequest().load(inline(server), builder);

        assertEquals("http://media.test/small.mp4", config.getMediaFile().getUrl());
        // The Duration element 00:00:15.000 is read as 15000 milliseconds.
        assertEquals(Integer.valueOf(15000), config.getDuration());
        assertEquals("http://landing.test/", config.getClickThroughUrl());
        // Only the inline start tracker is present, and the list itself serves as the failure
        // message.
        assertEquals(urls(config.getStartTrackers()).toString(), 1, config.getStartTrackers().size());
        // The 300x250 companion is chosen as landscape and keeps its creativeView tracker, while
        // the 320x480 one is chosen as portrait. The 280x200 one with an empty resource is used
        // for neither.
        assertEquals("http://media.test/landscape.png", config.getLandscapeCompanion().getResource().getContent());
        assertEquals(1, config.getLandscapeCompanion().getCreativeViewTrackers().size());
        assertEquals("http://media.test/portrait.png", config.getPortraitCompanion().getResource().getContent());

        builder.setSize(1920, 1080);
        // At 1920x1080, the largest mp4 is the closest match.
        assertEquals("http://media.test/big.mp4", new VastConfigRequest().load(inline(server), builder).getMediaFile().getUrl());
        // A small space fits no companion.
        builder.setSize(200, 100);
        // A 200x100 space is smaller than every companion, so none is kept.
        assertFalse(new VastConfigRequest().load(inline(server), builder).hasCompanions());
    }

    @Test
    public void aWrapperIsFollowedAndItsTrackersAreAddedToTheInlineAds() throws Exception {
        server.document("/vast/inline.xml", inline(server));
        server.document("/vast/wrapper.xml", wrapper(server, "/vast/inline.xml"));
        // The ad JSON names the wrapper as the VAST url and gives 30 as the duration.
        server.ad("video", "{\"format\":\"video\",\"vast\":true,\"url\":" + quote(server.url("/vast/wrapper.xml")) + ",\"duration\":30}");
        fetch("video");

        assertNull(failure);
        MNGVastConfiguration config = fetched.getVastConfiguration();
        assertEquals("http://media.test/small.mp4", config.getMediaFile().getUrl());
        // Impression and start trackers list the inline ad's tracker first and the wrapper's after
        // it.
        assertEquals("[/track/impression-inline, /track/impression-wrapper]", urls(config.getImpressionTrackers()).toString());
        assertEquals("[/track/start-inline, /track/start-wrapper]", urls(config.getStartTrackers()).toString());
        // Error trackers come in the opposite order, wrapper first, and the [ERRORCODE] macro
        // stays unfilled until an error is sent.
        assertEquals("[/track/error-wrapper?code=[ERRORCODE], /track/error-inline?code=[ERRORCODE]]", urls(config.getErrorTrackers()).toString());
        // The video's 15 s are shorter than the 30 s the server gave.
        assertEquals(15, fetched.getDuration());
    }

    @Test
    public void brokenWrapperChainsFailAndReportTheirErrorCode() throws Exception {
        server.document("/vast/missing.xml", wrapper(server, "/vast/nothing-here.xml"));
        server.ad("missing", "{\"format\":\"video\",\"vast\":true,\"url\":" + quote(server.url("/vast/missing.xml")) + "}");
        fetch("missing");
        // The wrapper's target path was never registered on the server, so following the chain
        // fails and the fetch reports Server error.
        assertEquals("Server error", failure.getMessage());
        // In this case the wrapper's error tracker receives code 301.
        SolteBexTestSupport.await(() -> server.count("/track/error-wrapper?code=301") == 1);

        // The wrapper resolves but its target is truncated XML that cannot be parsed, and the
        // wrapper's error tracker gets code 100.
        server.document("/vast/broken.xml", "<VAST><Ad><InLine>");
        server.document("/vast/to-broken.xml", wrapper(server, "/vast/broken.xml"));
        server.ad("broken", "{\"format\":\"video\",\"vast\":true,\"url\":" + quote(server.url("/vast/to-broken.xml")) + "}");
        fetch("broken");
        assertNotNull(failure);
        SolteBexTestSupport.await(() -> server.count("/track/error-wrapper?code=100") == 1);

        // A wrapper of itself is followed five times, then given up.
        server.document("/vast/loop.xml", wrapper(server, "/vast/loop.xml"));
        server.ad("loop", "{\"format\":\"video\",\"vast\":true,\"url\":" + quote(server.url("/vast/loop.xml")) + "}");
        fetch("loop");
        assertNotNull(failure);
        // Six requests in total: the first load of the ad's url plus five follows of the
        // self-reference.
        assertEquals(6, server.count("/vast/loop.xml"));
    }

    private void fetch(String adSpace) throws Exception {
        // Cleared so that a result from an earlier fetch in the same test cannot satisfy the wait
        // below.
        fetched = null;
        failure = null;
        MNGRequestBuilder builder = new MNGRequestBuilder(app, adSpace, "");
        // Uses the same size as the inline test, so a chain that reaches the inline ad ends on the
        // 640x360 mp4.
        builder.setSize(640, 360);
        builder.enableVast();
        new MNGAdFetchTask(builder, new MNGAdFetchTask.FetchListener() {
            @Override public void onTaskSucceed(MNGAdResponse adResponse) { fetched = adResponse; }
            @Override public void onTaskFailed(Exception e) { failure = e; }
        }).start();
        SolteBexTestSupport.await(() -> fetched != null || failure != null);
    }

    private static String quote(String text) {
        // Wraps the text in double quotes to embed it as a JSON string value.
        return "\"" + text + "\"";
    }
}
