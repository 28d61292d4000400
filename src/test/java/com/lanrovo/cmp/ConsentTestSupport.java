/*
 * Reaches private static instance fields by reflection to clear ConsentManager, ConsentPreferences
 * and the consentUtils ConsentManager. It reads the manager's refresher field to stop that
 * refresher or wait on it. await is the shared wait of the consent tests and runs the main looper
 * between checks so posted callbacks get delivered. A refresher must be found and stopped before
 * its manager's instance is cleared, as the reference is lost afterwards.
 */
package com.lanrovo.cmp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanrovo.cmp.consent.ConsentManager;
import com.lanrovo.cmp.refresh.ConsentRefresher;
import com.lanrovo.cmp.utils.ConsentPreferences;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Resets the consent singletons between tests and waits for the main looper. */
public final class ConsentTestSupport {

    private ConsentTestSupport() {}

    /** Also before an app exists (in a @BeforeClass), so that the app's start makes them anew. */
    public static void reset() throws Exception {
        ConsentRefresher refresher = refresher();
        // Stopped first, while the manager that holds it is still reachable.
        if (refresher != null) refresher.stop();
        Field field = ConsentManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // The consentUtils class is named in full because consent.ConsentManager is the imported
        // one.
        for (Class<?> type : new Class<?>[]{ConsentPreferences.class, com.lanrovo.cmp.consent.consentUtils.ConsentManager.class}) {
            Field helper = type.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
        }
    }

    /**
     * Lets the consent manager's vendor list fetch, if one runs, answer now: an answer after the
     * test would store the list where the next test's consent manager reads it.
     */
    public static void finishFetch() throws Exception {
        final ConsentRefresher refresher = refresher();
        if (refresher == null) return;
        // The refresher's private flag, true while a request is open.
        final Field fetching = ConsentRefresher.class.getDeclaredField("fetching");
        fetching.setAccessible(true);
        await(() -> !fetching.getBoolean(refresher));
    }

    /** The consent manager's refresher, or null without a manager or before it is initialized. */
    private static ConsentRefresher refresher() throws Exception {
        Field field = ConsentManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        ConsentManager manager = (ConsentManager) field.get(null);
        if (manager == null) return null;
        Field refresher = ConsentManager.class.getDeclaredField("refresher");
        refresher.setAccessible(true);
        return (ConsentRefresher) refresher.get(manager);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // Wall-clock time, so the limit still holds while the looper is idled.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // A condition that never holds fails the test after ten seconds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            // Under Robolectric's paused looper, tasks posted to the main looper wait until it is
            // idled.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
