package com.soltebex.sdk.vpaid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebViewClient;

import com.soltebex.SolteBexTestSupport;
import com.soltebex.sdk.Ad;
import com.soltebex.sdk.AdResponseParser;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.listener.MNGAdListener;
import com.soltebex.sdk.vast.VastConfigRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import servers.AdRequestServer;

@RunWith(RobolectricTestRunner.class)
public class VpaidAdContainerTest {

    /**
     * Started fresh before each test and stopped after it; the tracking URLs and the hit counts
     * both come from it.
     */
    private AdRequestServer server;
    /**
     * Records callbacks in the order they arrive; the last assertion compares its `toString()`
     * form.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new AdRequestServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCreativesVpaidEventsFireTheVastTrackersOpenClicksAndCloseTheAd() throws Exception {
        // The media file URL carries `&amp;`, which XML parsing turns into a plain `&`; the check
        // on the loaded page expects that unescaped form.
        String vast = "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear><Duration>00:00:20</Duration>"
                + "<TrackingEvents><Tracking event=\"start\">" + server.url("/track/start") + "</Tracking>"
                + "<Tracking event=\"complete\">" + server.url("/track/complete") + "</Tracking></TrackingEvents>"
                + "<VideoClicks><ClickTracking>" + server.url("/track/click") + "</ClickTracking></VideoClicks><MediaFiles>"
                + "<MediaFile type=\"application/javascript\" apiFramework=\"VPAID\" width=\"640\" height=\"360\">http://media.test/vpaid.js?cb=7&amp;ref=http%3A%2F%2Fapp.test%2F</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MNGAdResponse response = (MNGAdResponse) new AdResponseParser().parseResponse("{\"format\":\"video\",\"vast\":true,\"content\":\"-\"}", null);
        response.setVastConfiguration(new VastConfigRequest().load(vast, new MNGRequestBuilder(activity, "s", "")));
        // The close callback adds "closed" and the last lambda adds the custom-close flag; of the
        // listener's three callbacks, only "clicked" appears in the expected list.
        VpaidAdContainer container = new VpaidAdContainer(activity, response, () -> heard.add("closed"), new MNGAdListener() {
            @Override public void onAdLoaded(Ad ad) { heard.add("loaded"); }
            @Override public void onAdClicked(Ad ad) { heard.add("clicked"); }
            @Override public void onError(Ad ad, Exception e) { heard.add("error"); }
        }, null, useCustomClose -> heard.add("customClose " + useCustomClose));
        VpaidWebView web = container.webView;
        // The page is read as written: the script's query and its escapes reach the creative.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("src=http://media.test/vpaid.js?cb=7&ref=http%3A%2F%2Fapp.test%2F>"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric loads no real page, so the finished-page callback is invoked by hand; the
        // container is expected to answer by evaluating the script that starts the ad.
        client.onPageFinished(web, "about:blank");
        assertEquals("window.getVPAIDAd().startAd()", shadowOf(web).getLastEvaluatedJavascript());

        assertFalse(client.shouldOverrideUrlLoading(web, "http://other.test/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "vpaid://AdVideoStart"));
        // The click-through target follows the event name with no separator, and the container
        // opens it as the data of a new activity.
        assertTrue(client.shouldOverrideUrlLoading(web, "vpaid://AdClickThruhttp://landing.test/"));
        assertEquals("http://landing.test/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "vpaid://AdVideoComplete"));
        // The trackers are hit asynchronously, so this polls the server until each of the three
        // paths has been hit exactly once.
        SolteBexTestSupport.await(() -> server.count("/track/start") == 1 && server.count("/track/click") == 1
                && server.count("/track/complete") == 1);
        assertEquals("[customClose true, clicked, closed]", heard.toString());
    }
}
