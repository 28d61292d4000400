/*
 * Exercises MraidAdView and the interstitial activity through the JavaScript bridge that the
 * page's mraid.js would call. An ad response parsed from JSON is loaded into the view's WebView.
 * The tests read the page Robolectric recorded, fire page-finished by hand, then send bridge
 * commands with mraidCall. They observe the JavaScript evaluated back, started intents, view
 * visibility and the listener's callbacks. A command the placement does not support is answered
 * with an error call into the page.
 */
package com.soltebex.sdk.download;

import static com.soltebex.SolteBexTestSupport.mraidCall;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.soltebex.SolteBexTestSupport;
import com.soltebex.sdk.AdResponseParser;
import com.soltebex.sdk.MNGAdResponse;
import com.soltebex.sdk.interstitial.MNGInterstitialAdActivity;
import com.soltebex.sdk.util.AdPlacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MraidAdViewTest {

    /**
     * Listener callbacks and custom-close requests, in the order they happened.
     */
    private final List<String> heard = new ArrayList<>();

    private static MNGAdResponse mraidAd() throws Exception {
        // adId 7 is the value that replaces the {adid} macro in the open command below.
        return (MNGAdResponse) new AdResponseParser().parseResponse("{\"adId\":7,\"mraid\":true,\"content\":\"<div>MRAID ad</div>\"}", null);
    }

    @Test
    public void anInlineAdGetsMraidJsAndItsCallsOpenAndClose() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        MraidAdView view = new MraidAdView(activity, mraidAd(), null, new Events(),
                useCustomClose -> heard.add("customClose " + useCustomClose), AdPlacement.INLINE);
        parent.addView(view, new FrameLayout.LayoutParams(300, 250));
        WebView web = SolteBexTestSupport.find(view, WebView.class);
        ShadowWebView shadow = shadowOf(web);
        String page = shadow.getLastLoadDataWithBaseURL().data;
        // The MRAID script is placed ahead of the ad markup, so the page ends with the creative
        // itself.
        assertTrue(page.contains("window.mraid = {") && page.endsWith("<div>MRAID ad</div>"));
        // Robolectric does not load pages, so the client's page-finished hook is called directly,
        // and it answers by evaluating the bridge's ready call.
        shadow.getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals("mraidBridge.fireReady();", shadow.getLastEvaluatedJavascript());

        mraidCall(web, "open", "{\"url\":\"http://landing.test/{adid}\"}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://landing.test/7", opened.getDataString());
        mraidCall(web, "useCustomClose", "{\"useCustomClose\":true}");
        // An unknown command reaches the page as a fireError call and, as the heard list below
        // shows, produces no listener callback.
        mraidCall(web, "teleport", "{}");
        assertTrue(shadow.getLastEvaluatedJavascript().startsWith("mraidBridge.fireError("));

        // Closed in its default state, an inline ad hides.
        mraidCall(web, "close", "");
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("[loaded, opened, customClose true, closed]", heard.toString());
    }

    @Test
    public void anInterstitialAdCanHideTheCloseButtonAndClosesItsActivity() throws Exception {
        // The ad travels to the interstitial activity as the "ad_extra" intent extra; the other
        // activity only serves as the intent's context.
        Intent intent = new Intent(Robolectric.buildActivity(Activity.class).get(), MNGInterstitialAdActivity.class);
        intent.putExtra("ad_extra", mraidAd());
        MNGInterstitialAdActivity activity = Robolectric.buildActivity(MNGInterstitialAdActivity.class, intent).setup().get();
        WebView web = SolteBexTestSupport.find(activity.getWindow().getDecorView(), WebView.class);
        View closeButton = SolteBexTestSupport.find(activity.getWindow().getDecorView(), android.widget.Button.class);
        // The activity's own close button stays shown until the ad asks for a custom close.
        assertEquals(View.VISIBLE, closeButton.getVisibility());

        mraidCall(web, "useCustomClose", "{\"useCustomClose\":true}");
        assertEquals(View.GONE, closeButton.getVisibility());
        // Expand is refused in an interstitial and reported to the page as an error, and the
        // activity keeps running.
        mraidCall(web, "expand", "{}");
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("mraidBridge.fireError("));
        assertFalse(activity.isFinishing());
        mraidCall(web, "close", "");
        assertTrue(activity.isFinishing());
    }

    private class Events implements MraidAdView.MraidAdListener {
        @Override public void onLoaded() { heard.add("loaded"); }
        @Override public void onFailed(String message) { heard.add("failed " + message); }
        @Override public void onClicked() { heard.add("clicked"); }
        @Override public void onOpened() { heard.add("opened"); }
        @Override public void onExpanded() { heard.add("expanded"); }
        @Override public void onClosed() { heard.add("closed"); }
    }
}
