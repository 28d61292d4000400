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
        Field field = ConsentManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        ConsentManager manager = (ConsentManager) field.get(null);
        if (manager != null) {
            Field refresher = ConsentManager.class.getDeclaredField("refresher");
            refresher.setAccessible(true);
            if (refresher.get(manager) != null) ((ConsentRefresher) refresher.get(manager)).stop();
        }
        field.set(null, null);
        for (Class<?> type : new Class<?>[]{ConsentPreferences.class, com.lanrovo.cmp.consent.consentUtils.ConsentManager.class}) {
            Field helper = type.getDeclaredField("instance");
            helper.setAccessible(true);
            helper.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
