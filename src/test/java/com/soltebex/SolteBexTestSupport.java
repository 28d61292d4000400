package com.soltebex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.soltebex.dispatcher.DispatcherConfig;
import com.soltebex.listener.SolteBexSDKFactoryListener;
import com.soltebex.service.MNGAnalyticsService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Resets the SDK's static state between tests, records factory callbacks and waits for them. */
public final class SolteBexTestSupport {

    private SolteBexTestSupport() {}

    public static void reset() {
        SolteBexFactory.setSolteBexSDKFactoryListener(null);
        DispatcherConfig.enabled = false;
        MNGAnalyticsService.resetState();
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

    /** Records the factory's callbacks by name. */
    public static class FactoryEvents implements SolteBexSDKFactoryListener {
        public final List<String> events = new ArrayList<>();
        public Exception error;

        @Override public void onSolteBexSDKFactoryDidFailInitialization(Exception e) { error = e; events.add("failed"); }
        @Override public void onSolteBexSDKFactoryDidFinishInitializing() { events.add("finished"); }
        @Override public void onSolteBexSDKFactoryDidResetConfig() { events.add("reset"); }
    }
}
