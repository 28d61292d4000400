/*
 * Runs an interstitial through load, show, click and dismissal against a local AdRequestServer
 * that serves both the ad JSON and the OM SDK script. InterstitialAd fetches the ad and reports it
 * loaded. show starts MNGInterstitialAdActivity through an intent, which the test must build into
 * an activity itself. That activity's AdWebView carries the page with the measurement scripts. A
 * touch on the web view turns the next navigation into a click that opens the landing page and
 * finishes the activity, and destroying the activity produces the dismissal callback.
 */
package com.soltebex.sdk.interstitial;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.soltebex.SolteBexTestSupport;
import com.soltebex.sdk.Ad;
import com.soltebex.sdk.AdWebView;
import com.soltebex.sdk.listener.MNGInterstitialAdListener;
import com.soltebex.sdk.viewability.OmManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import servers.AdRequestServer;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest {

    private Application app;
    private AdRequestServer server;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdRequestServer().start();
        // Activated before any ad is shown, so that showing the ad opens an OM session for its
        // view, which omState later finds.
        OmManager.getInstance().activate(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anInterstitialShowsInItsActivityWithOpenMeasurementAndReportsClickAndClose() throws Exception {
        server.document("/omsdk.js", "var omSdk = 'stand-in';");
        // The ad JSON gives the OM script as a URL on the test server and the verification script
        // as an outside URL. The page inlines the first and references the second by src, as
        // asserted below.
        server.ad("inter", "{\"format\":\"html\",\"content\":\"<html><body><a href='http://landing.test/'>ad</a></body></html>\","
                + "\"omScriptUrl\":\"" + server.url("/omsdk.js") + "\",\"omVerificationScript\":\"http://verify.test/v.js\",\"capping\":3}");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        InterstitialAd ad = new InterstitialAd(host, "inter");
        ad.setAdListener(new Events());
        ad.loadAd();
        SolteBexTestSupport.await(() -> heard.contains("loaded"));
        // This interstitial request asks for video as well as VAST, unlike the builder's default,
        // where c_video is 0.
        assertTrue(server.requests().get(0).contains("&c_vast=2"));
        assertTrue(server.requests().get(0).contains("&c_video=1"));

        ad.show();
        // show only starts the activity through the host. Robolectric records the intent without
        // launching it, so the test builds the activity from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(MNGInterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MNGInterstitialAdActivity> controller = Robolectric.buildActivity(MNGInterstitialAdActivity.class, intent).setup();
        AdWebView web = SolteBexTestSupport.find(controller.get().getWindow().getDecorView(), AdWebView.class);
        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("var omSdk = 'stand-in';") && page.contains("src=\"http://verify.test/v.js\""));

        // Loaded: the OM session of the page starts and signals its impression (state 30).
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Firing the page-finished hook directly is what starts the OM session here.
        client.onPageFinished(web, "about:blank");
        assertEquals(30, omState(web));

        // A navigation before any touch is the page's own; after a touch it is a click.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://redirect.test/"));
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (1, 1) is enough to count as a user touch for the next navigation.
        web.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://landing.test/"));
        // The click opens the landing URL in a new activity and finishes the interstitial.
        assertEquals("http://landing.test/", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(controller.get().isFinishing());
        SolteBexTestSupport.await(() -> heard.contains("clicked"));

        // The dismissed callback is awaited only after the activity has been taken through pause,
        // stop and destroy.
        controller.pause().stop().destroy();
        SolteBexTestSupport.await(() -> heard.contains("dismissed"));
        // No error callback was heard at any point in the run.
        assertEquals("[loaded, displayed, clicked, dismissed]", heard.toString());
    }

    /** The state of the OM session that the SDK keeps for the view. */
    private static Object omState(View view) throws Exception {
        // Sessions are matched to the view by identity, and null is returned when the manager
        // holds none for it.
        for (Object session : (List<?>) SolteBexTestSupport.field(OmManager.getInstance(), "sessions")) {
            if (SolteBexTestSupport.field(session, "adView") == view) return SolteBexTestSupport.field(session, "state");
        }
        return null;
    }

    private class Events implements MNGInterstitialAdListener {
        @Override public void onAdLoaded(Ad ad) { heard.add("loaded"); }
        @Override public void onAdClicked(Ad ad) { heard.add("clicked"); }
        @Override public void onError(Ad ad, Exception e) { heard.add("error " + e.getMessage()); }
        @Override public void onInterstitialDisplayed(Ad ad) { heard.add("displayed"); }
        @Override public void onInterstitialDismissed(Ad ad) { heard.add("dismissed"); }
    }
}
