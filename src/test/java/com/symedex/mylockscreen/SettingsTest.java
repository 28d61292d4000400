/*
 * Fills in the settings screen as a signed-in user and checks the server's answers: the profile
 * bonus is granted once, and payout accounts are refused or saved and then shown again. Every load
 * and save clears the recorded events first and then awaits the answer type it expects, so an
 * answer left over from an earlier step is never taken for the current one. After each answer the
 * main looper is idled so that the activity's reaction is on screen before assertions run.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.symedex.mylockscreen.net.wrapper.EmptyPayload;
import com.symedex.mylockscreen.net.wrapper.ProfileWrapper;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.net.wrapper.TargetWrapper;
import com.symedex.mylockscreen.net.wrapper.TransferRequest;
import com.symedex.mylockscreen.ui.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The settings screen, as a signed-in user fills it in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        support.signIn("lea@example.org");
    }

    /** Opens the screen once it shows what the server holds. */
    private ActivityController<SettingsActivity> open() throws Exception {
        // Clears recorded events so that the awaits below match this screen's own loads, not those
        // of an earlier screen.
        support.events.clear();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        support.await(SettingsWrapper.class);
        support.await(ProfileWrapper.class);
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    /**
     * Events are cleared before the click so the await cannot return an answer from a previous
     * click; idling afterwards puts the activity's reaction, such as field errors, on screen.
     */
    private <T> T click(SettingsActivity settings, int button, Class<T> answer) throws Exception {
        support.events.clear();
        settings.findViewById(button).performClick();
        T event = support.await(answer);
        shadowOf(Looper.getMainLooper()).idle();
        return event;
    }

    private static void type(SettingsActivity settings, int field, String text) {
        ((EditText) settings.findViewById(field)).setText(text);
    }

    private static String shown(SettingsActivity settings, int field) {
        return ((EditText) settings.findViewById(field)).getText().toString();
    }

    private static String error(SettingsActivity settings, int field) {
        // String.valueOf turns a missing error into the text "null" instead of throwing.
        return String.valueOf(((EditText) settings.findViewById(field)).getError());
    }

    @Test
    public void aSavedProfileEarnsTheBonusOnce() throws Exception {
        SettingsActivity settings = open().get();
        settings.findViewById(R.id.settings_gender_female).performClick();
        type(settings, R.id.settings_birthdate, "01.02.1990");
        type(settings, R.id.settings_zipcode, "10115");
        // Saving twice must give the same label both times and leave credits at 50, so the second
        // save grants no further bonus.
        for (int i = 0; i < 2; i++) {
            assertEquals("Your profile was saved.", click(settings, R.id.settings_profile_save, TargetWrapper.class).getLabel());
            assertEquals(50, support.credits());
        }
    }

    @Test
    public void payoutAccountsShowTheServersErrorsAndAreShownAgain() throws Exception {
        ActivityController<SettingsActivity> controller = open();
        SettingsActivity settings = controller.get();
        type(settings, R.id.settings_paypal_name, "Lea Berg");
        type(settings, R.id.settings_paypal_email, "lea.example.org");
        // A refused save answers with TransferRequest and puts the server's message on the field;
        // the corrected save answers with EmptyPayload.
        click(settings, R.id.settings_paypal_save, TransferRequest.class);
        assertEquals("The PayPal email must be a valid email address.", error(settings, R.id.settings_paypal_email));
        type(settings, R.id.settings_paypal_email, "lea@example.org");
        click(settings, R.id.settings_paypal_save, EmptyPayload.class);

        type(settings, R.id.settings_bank_name, "Lea Berg");
        type(settings, R.id.settings_bank_iban, "DE00370400440532013000");
        type(settings, R.id.settings_bank_bic, "COBADEFFXXX");
        click(settings, R.id.settings_bank_save, TransferRequest.class);
        assertEquals("The IBAN is not valid.", error(settings, R.id.settings_bank_iban));
        // The IBAN typed with spaces is accepted and, as the reopened screen shows, is held
        // without them.
        type(settings, R.id.settings_bank_iban, "DE89 3704 0044 0532 0130 00");
        click(settings, R.id.settings_bank_save, EmptyPayload.class);
        // The screen is torn down fully, so the reopened one must load the accounts from the
        // server again.
        controller.pause().stop().destroy();

        settings = open().get();
        assertEquals("lea@example.org", shown(settings, R.id.settings_paypal_email));
        assertEquals("Lea Berg", shown(settings, R.id.settings_paypal_name));
        assertEquals("DE89370400440532013000", shown(settings, R.id.settings_bank_iban));
        assertEquals("COBADEFFXXX", shown(settings, R.id.settings_bank_bic));
    }
}
