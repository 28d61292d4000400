/*
 * Shared helpers for the Robolectric tests. reset clears the SDK singleton and gives the shadow
 * TelephonyManager a device id. openWall starts the offer wall the way the app does, and
 * submitProfile sends a profile through the singleton. The other helpers depend on await, because
 * the SDK's answers reach the UI as messages on the main looper, which Robolectric runs only when
 * asked. reset has to run before a test touches AdscendSdk.getInstance(), or it would see the
 * singleton left by the previous test.
 */
package com.privinex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.rest.callback.ResponseCallback;
import com.privinex.sdk.ui.OffersActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Callable;

/** Resets the SDK's singleton, opens the offer wall as the app does, and waits for the main looper. */
public final class PrivinexTestSupport {

    /**
     * Ids sent with every request; the tests compare request paths and the server's stored records
     * against them.
     */
    public static final String PUBLISHER = "pub-7";
    public static final String WALL = "wall-3";
    public static final String USER = "1042";

    private PrivinexTestSupport() {}

    /** A fresh SDK state and a device id for the fallback lookup (no Play services here). */
    public static void reset() throws Exception {
        // Clears the private static instance field by reflection, so the singleton that held an
        // earlier test's answers is dropped.
        Field instance = AdscendSdk.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        // The id the SDK falls back to; the wall's requests then carry device=device-9.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-9");
    }

    /** The offer wall, opened through the intent the app starts, once its first page is in. */
    public static ActivityController<OffersActivity> openWall() throws Exception {
        Intent intent = OffersActivity.newIntent(RuntimeEnvironment.getApplication(), PUBLISHER, WALL, USER);
        // setup() takes the wall through create, start and resume before the wait begins.
        ActivityController<OffersActivity> controller = Robolectric.buildActivity(OffersActivity.class, intent).setup();
        // The loading indicator hides once the first page has been handled.
        await(() -> controller.get().findViewById(R.id.adscend_activity_offers_loading).getVisibility() != android.view.View.VISIBLE);
        return controller;
    }

    /** Sends a profile for the user through the SDK, as the questionnaire does, and waits for the answer. */
    public static int submitProfile(String user, String gender, String email, int countryIndex) throws Exception {
        AdscendSdk answers = AdscendSdk.getInstance();
        // Answers are written straight onto the singleton. The submit below sends them, and any
        // screen that later reads the singleton still sees them.
        answers.gender = gender;
        answers.dob = new GregorianCalendar(1990, Calendar.MAY, 17).getTime();
        answers.firstname = "Ann";
        answers.lastname = "Lee";
        answers.email = email;
        answers.countryIndex = countryIndex;
        // A one-element array lets the callbacks, which can capture only effectively final locals,
        // hand the response code back.
        int[] status = new int[1];
        answers.submitProfile(RuntimeEnvironment.getApplication(), PUBLISHER, user, "", new ResponseCallback() {
            @Override
            public void onSuccess(int code, Object response) {
                status[0] = code;
            }

            @Override
            public void onFailure(int code, Object response) {
                status[0] = code;
            }
        });
        // A response code of 0 would never end this wait, so such an answer times out after ten
        // seconds.
        await(() -> status[0] != 0);
        return status[0];
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // Idles once before the first check, so work that is already queued counts without a
        // sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Sleeps between checks so that network threads can post their answers onto the
            // looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
