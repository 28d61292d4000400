/*
 * Everything here works by reflection on private fields, so the field names must match the SDK
 * classes, and a rename there surfaces as NoSuchFieldException during reset. reset clears the
 * session registry and current token, the interstitial client's references and state, and the
 * offer cache manager's settings and flags. start and await give tests a session and a way to let
 * posted main-thread work run.
 */
package com.sponsorpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sponsorpay.publisher.cache.download.OfferCacheManager;
import com.sponsorpay.publisher.interstitial.InterstitialClient;
import com.sponsorpay.publisher.interstitial.InterstitialState;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** Resets the SDK's singletons between tests, starts sessions and waits for the main looper. */
public final class SponsorPayTestSupport {

    private SponsorPayTestSupport() {}

    public static void reset() throws Exception {
        ((Map<?, ?>) field(SdkSession.class, "sessions").get(null)).clear();
        // currentToken is static, hence the null target passed to set.
        field(SdkSession.class, "currentToken").set(null, null);
        // Clears the per-show references held by the interstitial client's shared instance.
        for (String name : new String[]{"activity", "placementId", "tracker", "listener"}) {
            field(InterstitialClient.class, name).set(InterstitialClient.instance, null);
        }
        // Returns the client to the state from which it checks offers again, whatever a previous
        // test left it in.
        field(InterstitialClient.class, "state").set(InterstitialClient.instance, InterstitialState.READY_TO_CHECK_OFFERS);
        OfferCacheManager manager = OfferCacheManager.getInstance();
        manager.setSettings(null);
        manager.setPaused(false);
        // loading and pending have no setter used here, so they are cleared directly.
        field(OfferCacheManager.class, "loading").set(manager, false);
        field(OfferCacheManager.class, "pending").set(manager, false);
    }

    /** SponsorPay.start, as the app calls it; waits until the video cache refresh it starts is done. */
    public static void start(Activity activity, String appId, String userId) throws Exception {
        // The token is derived from the app id, so app1 gives token-app1, which InterstitialTest
        // relies on.
        SponsorPay.start(appId, userId, "token-" + appId, activity);
        // Waits only until some service start has been queued; the service itself is not run here.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Wall-clock deadline. The condition is checked before any sleep, so one that is already
        // true returns without idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            // Runs tasks posted to the main looper, which would not otherwise run while the test
            // thread is waiting.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
