/*
 * Checks the consent dialog a newly signed-in user meets on the main screen. It must show once,
 * Accept must store a consent string in the default shared preferences, and neither resuming the
 * screen nor opening a second one may show it again. Unlike the AppTest subclasses, this class
 * starts the servers and resets the consent state itself, and it builds its AppTestSupport inside
 * the test and closes it at the end.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lanrovo.cmp.ConsentTestSupport;
import com.lanrovo.cmp.consent.ConsentManager;
import com.symedex.mylockscreen.ui.activities.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The consent tool as the app asks for it. */
@RunWith(RobolectricTestRunner.class)
public class AppConsentTest {

    /** The servers run, and the consent tool is new, before the app starts. */
    @BeforeClass
    public static void startBeforeTheApp() throws Exception {
        AppTestSupport.startServers();
        ConsentTestSupport.reset();
    }

    @AfterClass
    public static void stop() throws Exception {
        // Resets the consent state again, so test classes that run later start from scratch.
        ConsentTestSupport.reset();
    }

    /**
     * Counts every dialog shown so far that holds the consent accept button. ShadowDialog keeps
     * the dialogs it has seen shown, so a closed consent dialog still counts and a second request
     * would give 2.
     */
    private static int consentTools() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.dialog_consent_accept) != null) count++;
        }
        return count;
    }

    @Test
    public void aNewUserOnTheMainScreenIsAskedOnceAndAcceptStoresTheConsent() throws Exception {
        AppTestSupport support = new AppTestSupport(RuntimeEnvironment.getApplication());
        support.signIn("nina@example.org");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits until exactly one consent dialog has been shown and the newest dialog is still on
        // screen, so the click below reaches it.
        ConsentTestSupport.await(() -> consentTools() == 1 && ShadowDialog.getLatestDialog().isShowing());

        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_consent_accept).performClick();
        // Accepting is complete once the ConsentManager stops requesting consent, and only then is
        // the stored string read.
        ConsentTestSupport.await(() -> !ConsentManager.getInstance().isRequestingConsent());
        assertNotNull(PreferenceManager.getDefaultSharedPreferences(support.app).getString("IABConsent_ConsentString", null));

        // Neither the main screen coming back nor a new one asks again.
        main.pause().resume();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the main looper, so any consent request from the resumed screen or the new one
        // would have shown by now.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, consentTools());
        support.close();
    }
}
