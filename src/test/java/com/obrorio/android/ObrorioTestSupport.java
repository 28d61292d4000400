/*
 * Shared static helper that lets the tests run the SDK inside Robolectric. start keeps one
 * manager, and stop tears down its threads and the ObrorioThread singleton so the next test begins
 * with nothing left over. onSdkThread and await both pump the main looper and serveBrain while
 * they wait. serveBrain plays the page script: it readies new loading WebViews and answers each
 * javascript call through the shadow bridge. start must come before config and before any brain is
 * served, since both read the kept manager.
 */
package com.obrorio.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.obrorio.android.configuration.Configuration;
import com.obrorio.android.internal.ObrorioThread;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Starts the SDK as the app does, runs the page side of its brain (a WebView runs no script under
 * Robolectric), and lets time pass: the SDK thread's delays follow Robolectric's clock.
 */
public final class ObrorioTestSupport {
    /** Brain calls answered so far: the function, and for a flow its event. */
    public static final List<String> brainCalls = new ArrayList<>();
    /** When set, the brain rotates offers: each answer is a new one. */
    public static boolean rotateOffers;
    /**
     * The manager from start, or the one stop finds in Obrorio's static field.
     */
    private static BaseObrorioManager manager;
    /**
     * The loading WebView already told onReady, so each new one is readied only once.
     */
    private static WebView readied;
    /**
     * The last javascript URL answered; the same URL stays last-loaded between rounds and must not
     * be answered twice.
     */
    private static String answered;

    private ObrorioTestSupport() {}

    public static BaseObrorioManager start(String sid) throws Exception {
        stop();
        brainCalls.clear();
        rotateOffers = false;
        // Obrorio.init is given a real Robolectric activity built through setup, just as an app
        // would pass its own.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        manager = Obrorio.init(activity, "app1", sid);
        return manager;
    }

    /** Stops the last manager's threads (or those of the app's) and forgets it, so the next test starts afresh. */
    public static void stop() throws Exception {
        Field field = Obrorio.class.getDeclaredField("manager");
        field.setAccessible(true);
        // If this class did not start the manager, the one Obrorio holds statically is taken so
        // its threads still get stopped.
        if (manager == null) manager = (BaseObrorioManager) field.get(null);
        if (manager != null) {
            final BaseObrorioManager old = manager;
            // Shutdown runs on the SDK thread while that thread still lives. The HandlerThread is
            // quit only afterwards, and the singleton instance is cleared.
            onSdkThread(() -> {
                ((com.obrorio.android.combus.ComBus) field(old, "comBus")).shutdown();
                ((com.obrorio.android.state.HeartBeat) field(old, "heartBeat")).shutdown();
                ((com.obrorio.android.assets.AssetsManager) field(old, "assetsManager")).release();
                return null;
            });
            Field instance = ObrorioThread.class.getDeclaredField("instance");
            instance.setAccessible(true);
            ((android.os.HandlerThread) field(instance.get(null), "thread")).quit();
            instance.set(null, null);
        }
        // These are cleared even when no manager was found, so no WebView or answered URL leaks
        // into the next test.
        field.set(null, null);
        manager = null;
        readied = null;
        answered = null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object owner, String name) throws Exception {
        // Walks up from the runtime class, so fields declared in a superclass are found too; the
        // nearest declaration wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Runs the call on the SDK thread; meanwhile the main looper and the brain keep being served. */
    public static <T> T onSdkThread(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        ObrorioThread.getInstance().post(task);
        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s of wall time. Meanwhile the main looper and the brain are served, since
        // the call may be waiting on either.
        while (!task.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            serveBrain();
            Thread.sleep(5);
        }
        // A zero timeout throws TimeoutException if the task is still running after the 10 s. An
        // exception thrown by the call comes back wrapped in ExecutionException.
        return task.get(0, TimeUnit.SECONDS);
    }

    /** The merged configuration as JSON. */
    public static JSONObject config() throws Exception {
        return onSdkThread(() -> ((Configuration) field(manager, "configuration")).getMergedConfig().toJSONObject());
    }

    /** Lets time pass (ten times faster on the SDK's clock) until the condition holds, for at most 20 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        await(condition, 20000);
    }

    public static void await(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round adds 100 ms to Robolectric's clock but sleeps only 10 ms. So the 20 s
            // default bounds about 2000 rounds, or up to roughly 200 s on the SDK's clock.
            ShadowSystemClock.advanceBy(Duration.ofMillis(100));
            shadowOf(Looper.getMainLooper()).idle();
            serveBrain();
            Thread.sleep(10);
        }
        // One more idle after success, so main-looper work posted in the last round runs before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Does what the brain script would: reports ready, then answers each call it gets. */
    private static void serveBrain() throws Exception {
        Object brain = manager == null ? null : field(manager, "brain");
        // Nothing is served before start or after stop, or while the manager has no brain.
        if (brain == null) return;
        WebView loading = field(brain, "loadingWebView");
        if (loading != null && loading != readied) {
            readied = loading;
            call(shadowOf(loading).getJavascriptInterface("Android"), "onReady");
        }
        WebView active = field(brain, "webView");
        String url = active == null ? null : shadowOf(active).getLastLoadedUrl();
        // Only loaded URLs of the form javascript:name_android("id") count as calls.
        if (url == null || url.equals(answered) || !url.contains("_android(\"")) return;
        answered = url;
        Object js = shadowOf(active).getJavascriptInterface("Android");
        String function = url.substring("javascript:".length(), url.indexOf('('));
        // For javascript:get_current_flow_android("7"), function is "get_current_flow_android" and
        // id is "7".
        String id = url.substring(url.indexOf('"') + 1, url.lastIndexOf('"'));
        String params = (String) call(js, "getInputParams", id);
        if (params == null) return; // the SDK gave up waiting
        // The input is a JSON array whose first object carries the event and the config.
        JSONObject input = new JSONArray(params).getJSONObject(0);
        // Calls other than flow lookups are answered with an empty dirty_events list.
        JSONObject result = new JSONObject().put("dirty_events", new JSONArray());
        brainCalls.add(function);
        if (function.equals("get_current_flow_android")) {
            String event = input.getJSONObject("event").getString("name");
            brainCalls.add(function + " " + event);
            JSONObject flows = input.getJSONObject("config").optJSONObject("events") == null ? null
                    : input.getJSONObject("config").getJSONObject("events").optJSONObject(event);
            // The path is config.events[event].flows; a missing level leaves flows null, and then
            // the loop below sees no names.
            flows = flows == null ? new JSONObject() : flows.optJSONObject("flows");
            // The error stands unless some flow qualifies.
            result = new JSONObject().put("error", "no flow for " + event);
            for (Iterator<String> names = flows == null ? new ArrayList<String>().iterator() : flows.keys(); names.hasNext(); ) {
                String name = names.next();
                Object available = flows.getJSONObject(name).opt("is_available");
                // __default_flow__ is chosen only when is_available is exactly true. Any other
                // flow is chosen unless is_available is exactly false. Flows are tried in key
                // order.
                if (name.equals("__default_flow__") ? Boolean.TRUE.equals(available) : !Boolean.FALSE.equals(available)) {
                    result = new JSONObject().put("output", flows.getJSONObject(name));
                    // The output holds this same object, and the result is turned into text only
                    // at the onResult call. So the rotation, set to the growing call count, is
                    // part of this answer.
                    if (rotateOffers) flows.getJSONObject(name).put("rotation", brainCalls.size());
                    break;
                }
            }
        }
        call(js, "onResult", id, result.toString());
    }

    private static Object call(Object target, String name, Object... args) throws Exception {
        // Only methods declared on the target's own class are searched. The first one with the
        // right name and number of arguments is used, and argument types are not checked.
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
