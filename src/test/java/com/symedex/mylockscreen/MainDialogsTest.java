/*
 * Drives MainActivity under Robolectric with a signed-in user and checks two dialogs it shows on
 * resume: the update dialog after the server's settings change, and the privacy consent dialog
 * after the server's policy is renewed. Dialogs are found in ShadowDialog's list of shown dialogs,
 * either by their message text or by whether they hold the privacy tick view. The main looper is
 * idled after each click so that posted work and dialog changes finish before the next lookup.
 * Whether consent was given is read back from the server through AccountService, not from the
 * dialog.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lanrovo.cmp.ConsentTestSupport;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The dialogs that the main screen puts before a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest extends AppTest {

    /**
     * Runs every task queued on the main looper, so dialogs that posted work shows or dismisses
     * are settled before the next lookup.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog whose message is the text, or null. */
    private static AlertDialog shown(int text) {
        // Resolves the string resource so it can be compared with the message view's text;
        // getShownDialogs also keeps dismissed dialogs, so the isShowing check is needed.
        String wanted = RuntimeEnvironment.getApplication().getString(text);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            // The first match wins; a dialog with no standard message view is skipped rather than
            // failing.
            if (dialog.isShowing() && message != null && wanted.contentEquals(message.getText())) return (AlertDialog) dialog;
        }
        return null;
    }

    /** The showing dialog that holds the privacy tick (the consent tool may show over the screen too). */
    private static AlertDialog privacyDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.privacy) != null) return (AlertDialog) dialog;
        }
        return null;
    }

    @Test
    public void aMinimumBuildAboveThisOneAsksForTheUpdateAndItsButtonClosesTheMainScreen() throws Exception {
        // The server's setting 15 is set to "269" before sign-in; the first assertion below shows
        // that the settings the app held at start do not bring up the dialog.
        support.server.setSetting(15, "269");
        support.signIn("olga@example.org");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The first resume checks the settings the app had, and fetches the server's.
        assertNull(shown(R.string.force_update));
        // Waits until the fetched settings, as stored in the "settings" preference, contain the
        // new value; only a later resume reads them, which is why the pause and resume follow.
        ConsentTestSupport.await(() -> support.preference("settings").contains("269"));
        idle();

        main.pause().resume();
        AlertDialog update = shown(R.string.force_update);
        // The positive button must finish the activity; idling lets any posted finish run before
        // the check.
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void aUserWhosePrivacyConsentTheServerNoLongerHoldsMustTickItBeforeOk() throws Exception {
        support.signIn("paul@example.org");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Waiting for the SettingsWrapper event means the first settings fetch has finished, so
        // the null check below does not race it.
        support.await(SettingsWrapper.class);
        idle();
        assertNull(privacyDialog());

        // A new policy while the user is away: coming back to the main screen asks for consent.
        support.server.renewPrivacyPolicy();
        main.pause().resume();
        String title = support.app.getString(R.string.login_new_privacy_dialog_title);
        // The dialog appears asynchronously after the resume, so the lookup polls instead of
        // relying on a single idle.
        ConsentTestSupport.await(() -> privacyDialog() != null);
        AlertDialog privacy = privacyDialog();
        assertEquals(title, ((TextView) privacy.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        // Without the tick, OK is refused with a notice that leads back to the dialog.
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Clicking the notice's button must bring the privacy dialog back; shown() returns null,
        // and this line throws, if the notice never appeared.
        shown(R.string.login_new_privacy_not_accepted).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        privacy = privacyDialog();
        assertNotNull(privacy);
        // A refused OK must leave consent unrecorded on the server.
        assertFalse(privacyAccepted());

        privacy.findViewById(R.id.privacy).performClick();
        privacy.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls because the accepted consent reaches the server asynchronously.
        ConsentTestSupport.await(this::privacyAccepted);
    }

    /**
     * Clears recorded events first so the await returns the settings from this refresh and not an
     * older one; refreshAccount(false) then asks the server afresh.
     */
    private boolean privacyAccepted() throws Exception {
        support.events.clear();
        new AccountService(support.app).refreshAccount(false);
        return support.await(SettingsWrapper.class).getSettings().isPrivacyAccepted();
    }
}
