/*
 * Drives a Facebook sign-in as a chain of bus events. onCreate asks loginController to start the
 * login with the three consent flags from the launching intent, and every later step arrives as an
 * event handled on the main thread. A ShowcaseEvent opens the Facebook login screen, whose result
 * comes back through onActivityResult into the controller's callback manager. After that an
 * AdSettings, ShowcaseAction or error NavigationTarget arrives. A finished login or registration
 * ends with an AccountResponseEvent that restarts the app at MainActivity, while every failure
 * shows a toast and closes the screen.
 */
package com.symedex.mylockscreen.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.events.NavigationTarget;
import com.symedex.mylockscreen.helpers.DialogUtils;
import com.symedex.mylockscreen.net.settings.AccountResponseEvent;
import com.symedex.mylockscreen.net.settings.AdSettings;
import com.symedex.mylockscreen.net.settings.ShowcaseAction;
import com.symedex.mylockscreen.net.settings.ShowcaseEvent;

import java.util.Collections;

import de.greenrobot.event.EventBus;

/**
 * Signs in with Facebook: opens the Facebook login, then logs in the account of that Facebook user
 * or, for a new one, registers it under an e-mail address the user enters; the consent flags come
 * from StartActivity.
 */
public class LoginActivity extends BaseActivity {

    LoginController loginController;
    FirebaseViewTracker analyticsTracker;
    /**
     * Set to true only when an AccountResponseEvent arrives, so it records a Facebook session that
     * succeeded.
     */
    BooleanPref facebookLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the tracker and controller below are touched, or they are
        // still null.
        MyLockscreenApplication.from(this).getAppServices().inject(this);
        initContentLayout();
        setToolbarTitle(getString(R.string.login_facebook_title));
        // A spinner fills the screen for the whole flow; no other content is ever set here.
        setContentLayout(new ProgressBar(this));
        analyticsTracker.trackViewItem(getString(R.string.login_facebook_title));

        // Registering before the login starts means an event posted at once by loginWithFacebook
        // still reaches this activity.
        EventBus.getDefault().register(this);
        // Only on a fresh start: after a recreation the flow is already under way, and starting it
        // again would open a second Facebook login. A missing extra counts as false.
        if (savedInstanceState == null) {
            loginController.loginWithFacebook(getIntent().getBooleanExtra("extra_terms_set", false),
                    getIntent().getBooleanExtra("extra_privacy_set", false),
                    getIntent().getBooleanExtra("extra_newsletter_set", false));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here, so no handler runs on a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login screen returns its result here, and the controller's callback manager
        // turns it into the next event; when the manager is null the result is dropped.
        if (loginController.getCallbackManager() != null) {
            loginController.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The Facebook callback is registered: open the Facebook login. */
    public void onEventMainThread(ShowcaseEvent event) {
        // Only the e-mail read permission is asked for; the answer comes back through
        // onActivityResult.
        LoginManager.getInstance().logInWithReadPermissions(this, Collections.singletonList("email"));
    }

    /**
     * Facebook signed the user in: log in the account of that Facebook user, or register a new
     * one (getTitle is the Facebook token, isShowOnUnlock whether no account exists yet).
     */
    public void onEventMainThread(final AdSettings settings) {
        // No e-mail is needed in this case, so the token and consent flags go to the controller at
        // once and no dialog is shown.
        if (!settings.isShowOnUnlock()) {
            loginController.registerSimple(settings.getTitle(), settings.isEnabled(), settings.isVisible(), settings.isLockOnExit());
            return;
        }
        // A new account needs an e-mail address, asked for in a dialog with a single text field.
        View view = getLayoutInflater().inflate(R.layout.ui_dialog_input, null);
        final EditText emailInput = view.findViewById(R.id.edit_text);
        emailInput.setHint(R.string.login_dialog_email_hint);
        DialogUtils.createTwoButtonViewDialog(this, R.string.login_facebook_title, R.string.login_facebook_email_text,
                R.string.dialog_ok, R.string.dialog_cancel, view, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK with an empty field counts as cancel, so the screen closes and
                        // nothing is registered; text of only spaces is not empty and is sent.
                        if (which == DialogInterface.BUTTON_POSITIVE && !emailInput.getText().toString().isEmpty()) {
                            loginController.register(emailInput.getText().toString(), settings.getTitle(),
                                    settings.isEnabled(), settings.isVisible(), settings.isLockOnExit());
                        } else {
                            finish();
                        }
                    }
                }).show();
    }

    /** Facebook did not grant the e-mail permission. */
    public void onEventMainThread(ShowcaseAction action) {
        // The flow cannot go on, so the user is told why and returned to the previous screen.
        Toast.makeText(this, R.string.login_facebook_email_required, Toast.LENGTH_LONG).show();
        finish();
    }

    public void onEventMainThread(AccountResponseEvent event) {
        // Recorded before leaving, so it is already true when MainActivity starts.
        facebookLogin.setValue(true);
        Intent main = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK drops the start and login screens from the back stack, so back
        // from MainActivity does not return here.
        main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(main);
        finish();
    }

    public void onEventMainThread(NavigationTarget target) {
        String details = target.getTarget();
        // The server's field errors replace the target text when present, shown in their
        // String.valueOf form under the general error message.
        if (target.getAccount() != null && target.getAccount().errors != null) {
            details = String.valueOf(target.getAccount().errors);
        }
        Toast.makeText(this, getString(R.string.an_error_occurred) + "\n" + details, Toast.LENGTH_LONG).show();
        finish();
    }
}
