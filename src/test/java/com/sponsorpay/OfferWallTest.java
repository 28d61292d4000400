package com.sponsorpay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sponsorpay.publisher.OfferWallActivity;
import com.sponsorpay.publisher.SponsorPayPublisher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import servers.SponsorPayServer;

@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {

    private SponsorPayServer server;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        SponsorPayTestSupport.reset();
        server = new SponsorPayServer().start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SponsorPayTestSupport.reset();
    }

    /** What FyberActivity.onResume does; returns the offer wall that it starts. */
    private OfferWallActivity openOfferWall(boolean shouldStayOpen) throws Exception {
        // A session must exist before the intent is built; without one,
        // getIntentForOfferWallActivity throws IllegalStateException, as the second test checks.
        SponsorPayTestSupport.start(host, "app1", "42");
        // Robolectric only records the request, so the intent is read back from the host's shadow
        // and built into a real OfferWallActivity.
        host.startActivityForResult(SponsorPayPublisher.getIntentForOfferWallActivity(host, shouldStayOpen), 3000);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity wall) {
        // The wall's WebView is the first child of its content frame.
        return (WebView) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The first offer link of the page that the wall loads. */
    private static String firstOfferLink(WebView webView) throws Exception {
        // The shadow WebView records the URL without fetching it, so the page is fetched again
        // from the local server to read its HTML.
        try (InputStream in = new URL(shadowOf(webView).getLastLoadedUrl()).openStream()) {
            // Reads the whole body in one token via the \A delimiter and takes the first exit link
            // that has a url parameter; a page without one fails the test.
            Matcher link = Pattern.compile("href=\"(sponsorpay://exit\\?url=[^\"]+)\"")
                    .matcher(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            assertTrue(link.find());
            return link.group(1);
        }
    }

    @Test
    public void theAppsOfferWallShowsTheSessionsOffersAndStaysOpenAfterOneIsPicked() throws Exception {
        OfferWallActivity wall = openOfferWall(true);
        WebView webView = webView(wall);
        // The wall URL carries the session's app id and user id as appid and uid.
        assertEquals(server.base() + "/mobile?appid=app1&uid=42", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The exit link is claimed, its decoded url parameter is opened in a browser intent, and
        // with shouldStayOpen true the wall keeps running.
        assertTrue(client.shouldOverrideUrlLoading(webView, firstOfferLink(webView)));
        Intent browser = shadowOf(wall).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.base() + "/offers/1?uid=42", browser.getDataString());
        assertFalse(wall.isFinishing());

        // A bare exit with no url finishes the wall with RESULT_OK even though it was meant to
        // stay open.
        client.shouldOverrideUrlLoading(webView, "sponsorpay://exit");
        assertTrue(wall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
    }

    @Test
    public void aWallThatNeedNotStayOpenClosesOnAnOfferAndNoWallOpensBeforeTheStart() throws Exception {
        try {
            // Called before any start, so no session exists yet.
            SponsorPayPublisher.getIntentForOfferWallActivity(host, false);
            fail("an offer wall intent without a session");
        } catch (IllegalStateException expected) {
        }
        OfferWallActivity wall = openOfferWall(false);
        WebView webView = webView(wall);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Pages on the wall's own server stay in the WebView: the client returns false.
        assertFalse(client.shouldOverrideUrlLoading(webView, server.base() + "/mobile?page=2"));

        client.shouldOverrideUrlLoading(webView, firstOfferLink(webView));
        assertEquals(Intent.ACTION_VIEW, shadowOf(wall).getNextStartedActivity().getAction());
        // With shouldStayOpen false, opening an offer also finishes the wall with RESULT_OK.
        assertTrue(wall.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wall).getResultCode());
    }

    @Test
    public void aStoreLinkThatNoAppOpensLeavesTheWallOpen() throws Exception {
        OfferWallActivity wall = openOfferWall(true);
        WebView webView = webView(wall);
        // Starting an activity that nothing on this device handles throws, as on a device.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The client still claims the URL and returns true; because the market intent cannot
        // start, the wall is left open instead of finishing.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView,
                "sponsorpay://exit?url=" + Uri.encode("market://details?id=com.example.game")));
        assertFalse(wall.isFinishing());
    }
}
