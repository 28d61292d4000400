/*
 * Shared helpers for the Robolectric tests. reset clears the SDK's static state, await polls a
 * condition while running the main looper, find and field reach into views and private SDK state,
 * mraidCall drives the MRAID bridge, and FactoryEvents records factory callbacks. Work posted to
 * the main looper only runs when one of these helpers idles it, so finishFetch, await and
 * mraidCall are what make asynchronous results visible to a test.
 */
package com.soltebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.soltebex.dispatcher.DispatcherConfig;
import com.soltebex.listener.SolteBexSDKFactoryListener;
import com.soltebex.service.MNGAnalyticsService;
import com.soltebex.tasks.AdFetcher;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Resets the SDK's static state between tests, records factory callbacks and waits for them. */
public final class SolteBexTestSupport {

    private SolteBexTestSupport() {}

    public static void reset() throws Exception {
        // Runs first, so a pending fetch finishes and its posted work runs before the listener and
        // flags it might touch are cleared.
        finishFetch();
        SolteBexFactory.setSolteBexSDKFactoryListener(null);
        DispatcherConfig.enabled = false;
        MNGAnalyticsService.resetState();
    }

    /**
     * Lets the factory's dispatcher fetch, if one runs, answer and start what it lists now: an
     * answer posted after the test would start the next test's app, which holds no config.
     */
    public static void finishFetch() throws Exception {
        final AdFetcher fetcher = (AdFetcher) field(SolteBexFactory.class, "fetcher");
        // If no fetch was ever started, the field is null and only the looper is idled.
        if (fetcher != null) await(fetcher::isFinished);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The condition is checked before any sleep, so one that already holds returns at once
        // without idling the looper. Otherwise it is polled every 10 ms until the 10000 ms
        // deadline passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The first view of the type in the tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // Searches depth-first in child order, checking the root itself first, so the outermost
        // and earliest match wins.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The SDK's own state: the owner's field, or the static one when the owner is a class. */
    public static Object field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // A null receiver reads a static field, so passing a Class never reads an instance field
        // of the Class object itself.
        return field.get(owner instanceof Class ? null : owner);
    }

    /** Records the factory's callbacks by name. */
    /** Calls the MRAID bridge as mraid.js does, and runs what it posts. */
    public static void mraidCall(WebView web, String command, String params) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("SolteBexMraidBridge");
        // The method is looked up on the bridge's runtime class and made accessible, so the call
        // works whatever the bridge class's visibility.
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, command, params);
        // Idles the looper so that anything the bridge posts to the main thread, such as evaluated
        // JavaScript or listener calls, has run when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class FactoryEvents implements SolteBexSDKFactoryListener {
        public final List<String> events = new ArrayList<>();
        /**
         * Holds only the most recent failure; each new one overwrites the last.
         */
        public Exception error;

        @Override public void onSolteBexSDKFactoryDidFailInitialization(Exception e) { error = e; events.add("failed"); }
        @Override public void onSolteBexSDKFactoryDidFinishInitializing() { events.add("finished"); }
        @Override public void onSolteBexSDKFactoryDidResetConfig() { events.add("reset"); }
    }
}
