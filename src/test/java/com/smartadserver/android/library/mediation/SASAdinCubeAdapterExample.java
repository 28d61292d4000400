/*
 * Runnable example that acts as the SAS SDK toward the AdinCube adapter and prints what happens
 * instead of asserting. For each kind of ad it loads a fresh adapter by class name and requests
 * with the app key plus that kind's parameters. It then idles the main looper so callbacks arrive
 * and takes the adapter's mediation content. The full-screen kinds are then shown.
 */
package com.smartadserver.android.library.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASReward;
import com.smartadserver.android.library.rewarded.SASRewardedInterstitialView;
import com.smartadserver.android.library.ui.SASAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;

/**
 * Example (mvn -q test -Pexamples): plays the SAS ad SDK's part for the AdinCube adapter. Like the
 * SDK it loads the adapter by its class name, requests a banner, an interstitial, a rewarded and a
 * native ad, shows the full-screen ones and prints the adapter's callbacks. The AdinCube stand-in
 * requests nothing. A plain Application: the adapter needs nothing of this app.
 */
@Config(application = Application.class)
@RunWith(RobolectricTestRunner.class)
public class SASAdinCubeAdapterExample {

    /**
     * Built at the start of the test and shared by every request, since the adapter requests ads
     * with this activity.
     */
    private Activity activity;

    @Test
    public void requestEachKindOfAd() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();

        SASMediationAdContent banner = request("banner", new SASBannerView(activity));
        System.out.println("banner: ad view " + banner.getAdView().getClass().getName());

        request("interstitial", new SASInterstitialView(activity)).show();

        SASAdView rewardedView = new SASRewardedInterstitialView(activity) {
            @Override
            public void fireReward(SASReward reward) {
                System.out.println("rewarded: reward " + reward);
            }
        };
        // adType 2 with a reward JSON asks for a rewarded ad. Showing it reaches the overridden
        // fireReward, and the idle below runs the posted work that prints the reward.
        request("rewarded", rewardedView, "adType", "2", "reward", "{\"currency\":\"coins\",\"amount\":\"5\"}").show();
        shadowOf(Looper.getMainLooper()).idle();

        // A plain SASAdView gets a native ad, whose content is read through getNativeAdContent
        // rather than shown.
        SASMediationAdContent.NativeAdContent ad = request("native", new SASAdView(activity)).getNativeAdContent();
        System.out.println("native: " + ad.getTitle() + " | " + ad.getSubTitle() + " | " + ad.getCallToAction());
    }

    /** Loads a new adapter by its class name and requests an ad for the view, as the SDK does. */
    private SASMediationAdContent request(final String kind, final SASAdView view, String... parameters) throws Exception {
        // newInstance needs a public no-argument constructor and throws checked exceptions, hence
        // the method's throws clause. Each call makes a new adapter, so no ad carries over between
        // kinds.
        SASMediationSDKAdapter adapter = (SASMediationSDKAdapter)
                Class.forName("com.smartadserver.android.library.mediation.SASAdinCubeAdapter").newInstance();
        System.out.println("== " + kind + " (AdinCube available: " + adapter.isSDKAvailable() + ")");
        HashMap<String, String> map = new HashMap<>();
        map.put("APPLICATION_ID", "adincube-app-key");
        // Parameters come as key, value pairs: adType, 2 adds one entry. An odd count fails on
        // parameters[i + 1].
        for (int i = 0; i < parameters.length; i += 2) map.put(parameters[i], parameters[i + 1]);
        // Logs the view's MRAID state each time it changes.
        view.addStateChangeListener(event -> System.out.println(kind + ": state " + view.getMRAIDController().getState()));
        adapter.requestAd(activity, view, map, new SASMediationSDKAdapter.AdRequestHandler() {
            @Override
            public boolean adRequestSucceeded() {
                System.out.println(kind + ": adRequestSucceeded");
                return true;
            }

            @Override
            public void adRequestFailed(String message) {
                System.out.println(kind + ": adRequestFailed " + message);
            }

            @Override
            public void adWasClicked() {
                System.out.println(kind + ": adWasClicked");
            }
        });
        // Runs the callbacks the adapter posted, so the content read next is the loaded one.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter.getMediationAdContent();
    }
}
