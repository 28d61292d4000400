/*
 * Robolectric tests that act as the SAS SDK toward the AdinCube adapter. Each test has one adapter
 * and one handler, and the handler records every callback as a word in heard. request builds the
 * parameters with the app key and idles the main looper so posted answers arrive. Each test then
 * checks the heard sequence, the SDK view's MRAID state and the mediation content. The tests cover
 * banners, rewarded ads, destroy before load, consent forwarding and native ads.
 */
package com.smartadserver.android.library.mediation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.adincube.sdk.AdChoicesView;
import com.adincube.sdk.AdinCube;
import com.adincube.sdk.AdinCubeUserConsentEventListener;
import com.adincube.sdk.BannerView;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.exception.SASAdDisplayException;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedInterstitialView;
import com.smartadserver.android.library.ui.SASAdChoicesView;
import com.smartadserver.android.library.ui.SASAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** Plays the SAS ad SDK's part: it requests ads from the adapter and takes its callbacks and ad content. */
@RunWith(RobolectricTestRunner.class)
public class SASAdinCubeAdapterTest {

    private Activity activity;
    private final SASAdinCubeAdapter adapter = new SASAdinCubeAdapter();
    /**
     * Callbacks in arrival order, compared whole with Arrays.asList, so an extra or missing
     * callback fails the test.
     */
    private final List<String> heard = new ArrayList<>();
    private final SASMediationSDKAdapter.AdRequestHandler handler = new SASMediationSDKAdapter.AdRequestHandler() {
        @Override
        public boolean adRequestSucceeded() {
            heard.add("succeeded");
            return true;
        }

        @Override
        public void adRequestFailed(String message) {
            heard.add("failed " + message);
        }

        @Override
        public void adWasClicked() {
            heard.add("clicked");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Requests an ad with the app key and the parameters given, and lets the answers come. */
    private void request(SASAdView view, String... parameters) {
        HashMap<String, String> map = new HashMap<>();
        map.put("APPLICATION_ID", "adincube-key");
        for (int i = 0; i < parameters.length; i += 2) map.put(parameters[i], parameters[i + 1]);
        adapter.requestAd(activity, view, map, handler);
        // Without this idle, the adapter's posted callbacks would not have run when the test
        // checks them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSdkGetsAnAdinCubeBannerForItsBannerView() {
        assertTrue(adapter.isSDKAvailable());
        SASBannerView view = new SASBannerView(activity);
        request(view, "gdprapplies", "true");

        assertEquals(Arrays.asList("succeeded"), heard);
        // After a banner loads, the SDK's view is in the MRAID default state.
        assertEquals("default", view.getMRAIDController().getState());
        View banner = adapter.getMediationAdContent().getAdView();
        assertTrue(banner instanceof BannerView);
        // A click on the AdinCube banner is passed on to the SDK as adWasClicked.
        banner.performClick();
        assertEquals(Arrays.asList("succeeded", "clicked"), heard);
    }

    @Test
    public void aRewardedAdShowsOnlyOnceFetchedAndRewardsTheRequestedRewardOnce() throws Exception {
        final List<String> rewards = new ArrayList<>();
        SASRewardedInterstitialView view = new SASRewardedInterstitialView(activity) {
            @Override
            public void fireReward(SASReward reward) {
                rewards.add(reward.toString());
            }
        };
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("APPLICATION_ID", "adincube-key");
        parameters.put("adType", "2");
        parameters.put("reward", "{\"currency\":\"coins\",\"amount\":\"5\"}");
        // Requested directly instead of through request, so the looper has not run and the ad is
        // not fetched yet.
        adapter.requestAd(activity, view, parameters, handler);
        try {
            // Showing before the fetch must throw SASAdDisplayException; fail marks the case where
            // it does not.
            adapter.getMediationAdContent().show();
            fail("shown before it was fetched");
        } catch (SASAdDisplayException expected) {
        }
        // Now the load completes, giving one success and a rewarded video.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("succeeded"), heard);
        assertTrue(adapter.getMediationAdContent().hasRewardedVideo());

        adapter.getMediationAdContent().show();
        shadowOf(Looper.getMainLooper()).idle();
        // The reward JSON's amount 5 and currency coins come back through fireReward as 5.0 coins.
        assertEquals(Arrays.asList("5.0 coins"), rewards);
        // A tap on the ad is a click, and hides it: the SDK's view closes.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The ad is the last child the adapter added to the activity's content view.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals("hidden", view.getMRAIDController().getState());
        assertEquals("clicked", heard.get(heard.size() - 1));
        // The click after the reward gives no second reward.
        assertEquals(1, rewards.size());
    }

    @Test
    public void anInterstitialThatLoadsAfterTheAdapterIsDestroyedIsNotShown() {
        SASInterstitialView view = new SASInterstitialView(activity);
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("APPLICATION_ID", "adincube-key");
        adapter.requestAd(activity, view, parameters, handler);
        // Destroyed before the looper runs, so the load result comes in after destroy.
        adapter.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // The view stays in loading: the late load neither shows it nor completes it.
        assertEquals("loading", view.getMRAIDController().getState());
    }

    private String consentPushed(String gdprApplies, String purposes) {
        // clear() removes values from earlier runs. With null purposes the consent string is put
        // as null too, so only the gdpr flag differs between the last two cases.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().clear()
                .putString("IABConsent_ConsentString", purposes == null ? null : "BOEFEAyOEFEAyAHABDENAI4AAAB9vABAASA")
                .putString("IABConsent_ParsedPurposeConsent", purposes).commit();
        // The request passes the stored consent and the gdprapplies parameter to the adapter. ask
        // then reports what AdinCube was told.
        request(new SASAdView(activity), "gdprapplies", gdprApplies);
        // A one-element array lets the anonymous listener hand its answer back, since a local it
        // captures must be effectively final.
        final String[] answer = new String[1];
        AdinCube.UserConsent.setEventListener(new AdinCubeUserConsentEventListener() {
            public void onAccepted() { answer[0] = "accepted"; }
            public void onDeclined() { answer[0] = "declined"; }
            public void onError(String message) { answer[0] = message; }
        });
        AdinCube.UserConsent.ask(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    @Test
    public void adinCubeIsToldOfConsentOnlyWhenGivenOrWhereGdprDoesNotApply() {
        // With GDPR applying, the purposes string decides: all five 1s give accepted, and a
        // leading 0 gives declined. Without GDPR, purposes give accepted, but no stored consent at
        // all gives declined.
        assertEquals("accepted", consentPushed("true", "11111"));
        assertEquals("declined", consentPushed("true", "01111"));
        assertEquals("accepted", consentPushed("false", "01111"));
        assertEquals("declined", consentPushed("false", null));
    }

    @Test
    public void aNativeAdTakesClicksOnTheRegisteredViewsAndShowsAdinCubesAdChoices() {
        request(new SASAdView(activity));
        SASMediationAdContent.NativeAdContent ad = adapter.getMediationAdContent().getNativeAdContent();
        assertEquals("AdinCube", ad.getTitle());
        assertEquals(-1, ad.getIconWidth());

        FrameLayout adView = new FrameLayout(activity);
        SASAdChoicesView adChoices = new SASAdChoicesView(activity);
        Button callToAction = new Button(activity);
        adView.addView(adChoices);
        adView.addView(callToAction);
        // Registering the ad view puts AdinCube's AdChoicesView inside the SASAdChoicesView found
        // in it, and wires the listed views to report clicks.
        ad.registerView(adView, new View[]{callToAction});
        assertTrue(adChoices.getChildAt(0) instanceof AdChoicesView);
        callToAction.performClick();
        assertEquals(Arrays.asList("succeeded", "clicked"), heard);

        // Unregistering undoes both: the call-to-action stops taking clicks and the AdChoices
        // holder is emptied.
        ad.unregisterView(adView);
        assertFalse(callToAction.isClickable());
        assertEquals(0, adChoices.getChildCount());
    }
}
