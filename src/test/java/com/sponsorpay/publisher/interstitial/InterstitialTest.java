package com.sponsorpay.publisher.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.sponsorpay.SdkSession;
import com.sponsorpay.SponsorPayTestSupport;
import com.sponsorpay.publisher.OfferWallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import servers.SponsorPayServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    private SponsorPayServer server;
    private Activity host;
    private ViewGroup content;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        SponsorPayTestSupport.reset();
        server = new SponsorPayServer().start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives the content frame a known first child, so the host's own view can be told apart
        // from the ad layout added after it.
        host.setContentView(new TextView(host));
        content = host.findViewById(android.R.id.content);
        SponsorPayTestSupport.start(host, "app1", "42");
        // Set on the singleton; reset clears it after the test.
        InterstitialClient.instance.setListener(new InterstitialListener() {
            @Override
            public void onClosed(CloseReason reason) {
                heard.add("closed " + reason);
            }

            @Override
            public void onError(String error) {
                heard.add("error " + error);
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        SponsorPayTestSupport.reset();
    }

    /** Shows an interstitial and returns its WebView once it is on the screen. */
    private WebView show() throws Exception {
        InterstitialClient.instance.showInterstitial(host, "p1");
        // The ad is added asynchronously, so this polls until the frame holds two children; within
        // the ad layout the WebView is the first child and the close button the second.
        SponsorPayTestSupport.await(() -> content.getChildCount() == 2);
        return (WebView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
    }

    private String link(WebView webView, String kind) {
        // Finds the first link of the given kind in the HTML passed to loadDataWithBaseURL, then
        // undoes the &amp; escaping so the query reads as a URL.
        Matcher link = Pattern.compile("href=\"(sponsorpay://" + kind + "[^\"]*)\"")
                .matcher(shadowOf(webView).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        return link.group(1).replace("&amp;", "&");
    }

    private void awaitTracked(String event) throws Exception {
        // Matches against the request list as one string, so a leading part of the query is
        // enough.
        SponsorPayTestSupport.await(() -> server.requests().toString().contains("/tracker?event=" + event));
    }

    @Test
    public void theServersAdShowsOverTheActivityAndItsCloseButtonEndsIt() throws Exception {
        WebView webView = show();
        assertTrue(shadowOf(webView).getLastLoadDataWithBaseURL().data.contains("sponsorpay://click"));

        ((ViewGroup) content.getChildAt(1)).getChildAt(1).performClick();
        assertEquals(Arrays.asList("closed ReasonUserClosedAd"), heard);
        // Only the ad leaves: the activity's own view stays.
        assertEquals(1, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof TextView);
        // The close event carries the app id, user id, placement and the served ad's id.
        awaitTracked("ShowClose&appid=app1&uid=42&placement_id=p1&ad_id=ad-1");
    }

    @Test
    public void aClickEndsTheAdOnceWhileABusyOrEmptyRequestOnlyReportsAnError() throws Exception {
        WebView webView = show();
        // A second show while one is on screen is refused with an error and adds no view.
        InterstitialClient.instance.showInterstitial(host, "p1");
        assertEquals(Arrays.asList("error An interstitial is being served already"), heard);
        assertEquals(2, content.getChildCount());

        // A click closes the ad once with the click reason, opens the target in a browser and
        // tracks ShowClick but never ShowClose.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link(webView, "click"));
        assertEquals("closed ReasonUserClickedOnAd", heard.get(1));
        assertEquals(2, heard.size());
        assertEquals(1, content.getChildCount());
        assertEquals(Intent.ACTION_VIEW, shadowOf(host).getNextStartedActivity().getAction());
        awaitTracked("ShowClick");
        assertFalse(server.requests().toString().contains("event=ShowClose"));

        // With no offers on the server, the request ends in an error and no ad is added; the wait
        // covers the network round trip.
        server.setInterstitialOffers(false);
        InterstitialClient.instance.showInterstitial(host, "p1");
        SponsorPayTestSupport.await(() -> heard.size() == 3);
        assertEquals("error No interstitial offer available", heard.get(2));

        server.setInterstitialOffers(true);
        // A fresh show succeeds, so neither the refused nor the empty request left the client
        // busy.
        assertNotNull(show());
    }

    @Test
    public void aFailingAdLeavesTheScreenWithAnErrorAndTheClientServesAgain() throws Exception {
        WebView webView = show();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A load error passes its description to the listener, removes the ad and tracks
        // ShowError.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "connection failed", null);
        assertEquals(Arrays.asList("error connection failed"), heard);
        assertEquals(1, content.getChildCount());
        awaitTracked("ShowError");
        assertNotNull(show());
    }

    @Test
    public void theAdsOfferWallLinkOpensThatAppsWallAndKeepsTheHostsSession() throws Exception {
        WebView webView = show();
        // Swaps the link's app and user for another app's, so the wall's URL shows whether it
        // takes the link's values or the session's.
        String offerWall = link(webView, "offerwall").replace("id=app1&userId=42", "id=partner&userId=7");
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, offerWall);

        Intent wall = shadowOf(host).getNextStartedActivity();
        assertEquals(OfferWallActivity.class.getName(), wall.getComponent().getClassName());
        OfferWallActivity activity = Robolectric.buildActivity(OfferWallActivity.class, wall).setup().get();
        WebView wallView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The wall opens for the link's app and user, plus the placement of the ad that showed it.
        assertEquals(server.base() + "/mobile?appid=partner&uid=7&placement_id=p1", shadowOf(wallView).getLastLoadedUrl());
        // The current credentials still belong to the host session started in setUp.
        assertEquals("app1", SdkSession.getCurrentCredentials().getAppId());
        assertEquals("token-app1", SdkSession.getCurrentCredentials().getToken());
    }
}
