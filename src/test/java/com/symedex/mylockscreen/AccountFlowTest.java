/*
 * Walks an account through sign-up, email confirmation, login, password recovery and Facebook
 * sign-in, using the app's SignUpController, LoginController and LoginActivity against the test's
 * app server. Answers arrive as recorded events: an AccountResponseEvent carries the server's
 * message, and a NavigationTarget carries the account's error lists. LoginController.isLoggedIn
 * tells whether a session was kept. The tests clear the recorded events before any step whose
 * answer type is already recorded, because await returns the latest event of a type as soon as one
 * exists.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.facebook.login.LoginManager;
import com.lanrovo.cmp.ConsentTestSupport;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.account.SignUpController;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.events.NavigationTarget;
import com.symedex.mylockscreen.net.settings.AccountResponseEvent;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.ui.activities.LoginActivity;
import com.symedex.mylockscreen.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest extends AppTest {

    @After
    public void tearDown() {
        // Resets the LoginManager user that the Facebook test sets, so no later test starts with a
        // Facebook user in place.
        LoginManager.setStandInUser(null, null, null, null);
    }

    @Test
    public void aRegisteredAccountLogsInOnceConfirmed() throws Exception {
        new SignUpController(support.app).register("anna@example.org", "geheim123", true, true, false);
        assertEquals("Your account was created. You must confirm your email address.",
                support.await(AccountResponseEvent.class).getMessage());

        LoginController login = new LoginController(support.app);
        login.fetchAccount("anna@example.org", "geheim123");
        NavigationTarget unconfirmed = support.await(NavigationTarget.class);
        // Until the confirmation link is opened, the login is refused with a user error and no
        // session is kept.
        assertTrue(unconfirmed.getAccount().errors.userErrors.contains("Your account was not confirmed."));
        assertFalse(login.isLoggedIn());

        support.confirm("anna@example.org");
        // Without this clear, await would return the sign-up's AccountResponseEvent at once, and
        // its message is not null.
        support.events.clear();
        login.fetchAccount("anna@example.org", "geheim123");
        // A successful login answers with an AccountResponseEvent that has no message.
        assertNull(support.await(AccountResponseEvent.class).getMessage());
        assertTrue(login.isLoggedIn());
    }

    @Test
    public void wrongPasswordsAndUnknownAccountsAreTheFieldErrorsTheLoginScreenShows() throws Exception {
        new SignUpController(support.app).register("ben@example.org", "geheim123", true, true, false);
        support.await(AccountResponseEvent.class);
        support.confirm("ben@example.org");
        LoginController login = new LoginController(support.app);

        login.fetchAccount("ben@example.org", "falsch");
        NavigationTarget wrongPassword = support.await(NavigationTarget.class);
        // A wrong password comes back as a DATA_INPUT error with the password errors set.
        assertEquals(ErrorType.DATA_INPUT, wrongPassword.getContext());
        assertNotNull(wrongPassword.getAccount().errors.passwordErrors);

        // Drops the wrong-password NavigationTarget, which await would otherwise return at once.
        support.events.clear();
        login.fetchAccount("nobody@example.org", "geheim123");
        // An unknown address fails with email errors instead, and the user stays logged out.
        assertNotNull(support.await(NavigationTarget.class).getAccount().errors.emails);
        assertFalse(login.isLoggedIn());
    }

    @Test
    public void passwordRecoveryMailsTheAccountAndRefusesUnknownAddresses() throws Exception {
        // The account is never confirmed here, yet recovery must still mail it.
        new SignUpController(support.app).register("clara@example.org", "geheim123", true, true, false);
        support.await(AccountResponseEvent.class);
        LoginController login = new LoginController(support.app);

        // Drops the sign-up answer, so the next await waits for the recovery answer.
        support.events.clear();
        login.requestPasswordRecovery("clara@example.org");
        assertNotNull(support.await(AccountResponseEvent.class).getMessage());

        login.requestPasswordRecovery("nobody@example.org");
        assertNotNull(support.await(NavigationTarget.class).getAccount().errors.emails);
    }

    @Test
    public void facebookSignInRegistersANewUserThenLogsHimIn() throws Exception {
        // Gives LoginManager a Facebook user for both LoginActivity runs below; tearDown resets
        // it.
        LoginManager.setStandInUser("fb-token-7", "1007", "Dora", "dora@example.org");
        // Both runs of LoginActivity get this same intent, with extra_terms_set and
        // extra_privacy_set both true.
        Intent consent = new Intent(support.app, LoginActivity.class).putExtra("extra_terms_set", true)
                .putExtra("extra_privacy_set", true);

        LoginActivity first = Robolectric.buildActivity(LoginActivity.class, consent).setup().get();
        // A new Facebook user is asked for the address to register under.
        ConsentTestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The dialog is the newest one shown. The address typed into its edit_text field is the
        // one the account is registered under.
        Dialog askEmail = ShadowDialog.getLatestDialog();
        ((EditText) askEmail.findViewById(R.id.edit_text)).setText("dora@example.org");
        ((AlertDialog) askEmail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the answer to the registration that the positive button starts, before the
        // started activity and the kept session are checked.
        support.await(AccountResponseEvent.class);
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new LoginController(support.app).isLoggedIn());
        // The settings fetch that follows the login is awaited before user_email is read, and that
        // preference must hold the address typed into the dialog.
        support.await(SettingsWrapper.class);
        assertEquals("dora@example.org", support.preference("user_email"));

        // commit writes at once, so the second LoginActivity finds no stored preferences and has
        // to sign the Facebook user in again; by now that user exists on the server.
        support.app.getSharedPreferences("mylockscreen", 0).edit().clear().commit();
        // Clears the first run's events, so the await below waits for the second run's answer.
        support.events.clear();
        LoginActivity second = Robolectric.buildActivity(LoginActivity.class, consent).setup().get();
        support.await(AccountResponseEvent.class);
        assertEquals(MainActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new LoginController(support.app).isLoggedIn());
    }
}
