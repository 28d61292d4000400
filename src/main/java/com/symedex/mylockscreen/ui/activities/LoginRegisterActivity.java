/*
 * Lets the user either log in or create an account with an email and password on one screen.
 * isRegisterMode picks which controller is called and which button label and recovery link are
 * shown. A submit validates the fields, swaps the input container for a progress bar and calls
 * loginController or signUpController. The outcome arrives later on the EventBus as an
 * AccountResponseEvent or NavigationTarget, delivered on the main thread, and each handler hides
 * the progress bar again. While recoveryDialog is non-null, both handlers treat the reply as the
 * answer to a password recovery request instead of a login or registration.
 */
package com.symedex.mylockscreen.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.account.SignUpController;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.events.NavigationTarget;
import com.symedex.mylockscreen.helpers.DialogUtils;
import com.symedex.mylockscreen.net.model.BaseResponse;
import com.symedex.mylockscreen.net.settings.AccountResponseEvent;
import com.symedex.mylockscreen.ui.custom.CroutonHelper;

public class LoginRegisterActivity extends BaseActivity
{

    @Inject
    LoginController loginController;

    @Inject
    SignUpController signUpController;

    @BindView(R.id.login_progress_bar)
    ProgressBar mProgressBar;

    @BindView(R.id.login_register_button)
    Button mLoginRegisterButton;

    @BindView(R.id.login_password_recovery)
    View mPasswordRecovery;

    @BindView(R.id.login_register_email)
    EditText mEmail;

    @BindView(R.id.login_register_password)
    EditText mPassword;

    @BindView(R.id.login_input_container)
    View mInputContainer;

    @Inject
    FirebaseViewTracker actionBarTitler;

    /**
     * Set once from the extra_is_register intent extra in onCreate; afterwards only
     * showRecoveryResultDialog(false) changes it, switching back to login mode.
     */
    private boolean isRegisterMode = false;

    /**
     * termsSet, privacySet and newsletterSet are read from intent extras in onCreate and passed
     * unchanged to signUpController.register; nothing on this screen changes them.
     */
    private boolean termsSet;
    private boolean privacySet;
    private boolean newsletterSet = false;
    /**
     * Non-null from the moment a recovery dialog is built until the user cancels it or a server
     * reply is handled, and the event handlers test it to route replies. Pressing Send does not
     * clear it, so the reply that follows is matched to the recovery request.
     */
    private AlertDialog recoveryDialog;

    private void updateModeUi()
    {
        if (isRegisterMode)
        {
            actionBarTitler.trackViewItem(getString(R.string.login_register));

            mLoginRegisterButton.setText(R.string.login_register);
            mPasswordRecovery.setVisibility(View.GONE);
        }
        else
        {
            actionBarTitler.trackViewItem(getString(R.string.login_login));

            mLoginRegisterButton.setText(R.string.login_login);
            mPasswordRecovery.setVisibility(View.VISIBLE);
        }
    }

    /**
     * withError is true when the dialog is reopened after an empty or rejected address. In that
     * case the field gets an error message and stays blank; otherwise it is prefilled from the
     * main email field when that has text. Each call builds a new dialog and replaces
     * recoveryDialog.
     */
    private void showPasswordRecoveryDialog(boolean withError)
    {
        View view = getLayoutInflater().inflate(R.layout.ui_dialog_input, null);
        EditText emailInput = (EditText) view.findViewById(R.id.edit_text);
        emailInput.setHint(R.string.login_dialog_email_hint);

        if (withError)
        {
            emailInput.setError(getString(R.string.login_email_recovery_error));
        }
        else if (!mEmail.getText().toString().isEmpty())
        {
            emailInput.setText(mEmail.getText());
        }

        recoveryDialog = DialogUtils.createTwoButtonViewDialog(this, R.string.login_dialog_password_recovery_title,
                R.string.login_dialog_password_recovery_text, R.string.dialog_send,
                R.string.dialog_cancel, view, new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Send with a non-empty address shows progress and fires the request, leaving
                // recoveryDialog set so the reply takes the recovery branch. Send with an empty
                // field opens a fresh dialog with an error. Any other button clears the marker and
                // restores the inputs.
                if (which == DialogInterface.BUTTON_POSITIVE)
                {
                    String email = emailInput.getText().toString();
                    if (!email.isEmpty())
                    {
                        showProgress();
                        loginController.requestPasswordRecovery(email);
                    }
                    else
                    {
                        // NOTE: the recoveryDialog changes reference on showing again, thus the listener will get
                        // a different instance
                        showPasswordRecoveryDialog(true);
                    }
                }
                else
                {
                    recoveryDialog = null;
                    hideProgress();
                }
            }
        });

        recoveryDialog.show();
    }

    /**
     * When success is true, the recovery-sent title and text are shown. When it is false, the
     * generic title with the activate-email text is shown and, once OK is tapped, the screen
     * switches back to login mode; this path serves both a fresh registration and an unconfirmed
     * account.
     */
    private void showRecoveryResultDialog(boolean success)
    {
        DialogUtils.showSingleButtonAlert(this, success ? R.string.login_dialog_password_recovery_success_title :
                        R.string.login_dialog_title, success ? R.string.login_dialog_password_recovery_success_text : R.string.login_dialog_text_activate_email,
                R.string.dialog_ok, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        if (!success)
                        {
                            isRegisterMode = false;
                            updateModeUi();
                        }
                    }
                });
    }

    private void submitLogin()
    {
        loginController.fetchAccount(mEmail.getText().toString(), mPassword.getText().toString());
    }

    private void submitRegistration()
    {
        signUpController.register(mEmail.getText().toString(), mPassword.getText().toString(), termsSet, privacySet, newsletterSet);
    }

    private boolean validateInput()
    {
        boolean valid = true;
        if (mEmail.getText().toString().isEmpty())
        {
            valid = false;
            mEmail.setError(getString(R.string.login_email_register_error));
        }
        else if (!Patterns.EMAIL_ADDRESS.matcher(mEmail.getText()).matches())
        {
            valid = false;
            mEmail.setError(getString(R.string.login_email_register_error));
        }

        if (mPassword.getText().toString().isEmpty())
        {
            valid = false;
            mPassword.setError(getString(R.string.login_password_error));
        }

        return valid;
    }

    /**
     * Progress bar and input container are shown alternately; every event handler and a cancelled
     * recovery dialog call hideProgress.
     */
    private void showProgress()
    {
        mProgressBar.setVisibility(View.VISIBLE);
        mInputContainer.setVisibility(View.GONE);
    }

    private void hideProgress()
    {
        mProgressBar.setVisibility(View.GONE);
        mInputContainer.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.login_register_button)
    void loginClicked()
    {
        // With no focused view there is no window token for hiding the keyboard, so that step is
        // skipped.
        View view = getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (validateInput())
        {
            // The progress bar stays up until a reply event arrives; invalid input never reaches
            // the controllers.
            showProgress();

            if (isRegisterMode)
            {
                submitRegistration();
            }
            else
            {
                submitLogin();
            }
        }
    }

    @OnClick(R.id.login_password_recovery)
    void passwordRecovery()
    {
        showPasswordRecoveryDialog(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initContentLayout();

        // The layout is inflated against getContentContainer() without attaching it, handed to
        // setContentLayout, and then views are bound on that inflated tree.
        View base = getLayoutInflater().inflate(R.layout.activity_login_register, getContentContainer(), false);
        setContentLayout(base);
        ButterKnife.bind(this, base);

        // Injection has to happen before updateModeUi below, which uses actionBarTitler.
        MyLockscreenApplication.from(this).getAppServices().inject(this);

        // Missing extras default to false, so a plain start opens login mode with all three
        // consent flags off.
        isRegisterMode = getIntent().getBooleanExtra("extra_is_register", false);
        termsSet = getIntent().getBooleanExtra("extra_terms_set", false);
        privacySet = getIntent().getBooleanExtra("extra_privacy_set", false);
        newsletterSet = getIntent().getBooleanExtra("extra_newsletter_set", false);

        // Registered here and unregistered in onDestroy, so controller replies are received for
        // the whole lifetime of the activity, including while it is paused.
        EventBus.getDefault().register(this);

        updateModeUi();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A null message means success: MainActivity starts as a new task with the old task cleared,
     * and this screen finishes. Two exact confirmation messages lead to the activate-email dialog,
     * and any other message only hides progress. While a recovery is pending, any reply counts as
     * a successful recovery.
     */
    public void onEventMainThread(AccountResponseEvent accountResponseEvent)
    {
        hideProgress();

        if (recoveryDialog == null)
        {
            if (accountResponseEvent.getMessage() == null)
            {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainIntent);
                this.finish();
            }
            else if ("Your account was created. You must confirm your email address."
                    .equals(accountResponseEvent.getMessage()))
            {
                // account was registered
                showRecoveryResultDialog(false);
            }
            else if ("A new confirmation link was sent to your new email address."
                    .equals(accountResponseEvent.getMessage()))
            {
                showRecoveryResultDialog(false);
            }

        }
        else
        {
            recoveryDialog = null;
            showRecoveryResultDialog(true);
        }
    }

    /**
     * Outside recovery, no connection shows a crouton. A DATA_INPUT error with a response body
     * puts email errors on the email field, with wording that depends on the mode, password errors
     * on the password field, and an unconfirmed account into the activate-email dialog, each
     * returning early. Everything else falls through to a crouton with getTarget() as details.
     * During recovery the marker is cleared and a DATA_INPUT error reopens the recovery dialog
     * with an error.
     */
    public void onEventMainThread(NavigationTarget navigationTarget)
    {
        hideProgress();

        if (recoveryDialog == null)
        {
            if (navigationTarget.getContext() == ErrorType.NO_CONNECTION)
            {
                CroutonHelper.showMessage(this, R.string.no_internet_connectivity, R.id.login_crouton);
            }
            else
            {
                if (navigationTarget.getContext() == ErrorType.DATA_INPUT
                        && navigationTarget.getAccount() != null)
                {
                    BaseResponse baseResponse = navigationTarget.getAccount();
                    // Checked in the order email, password, user errors, so only the first
                    // matching kind is reported; a userErrors list without the unconfirmed text
                    // falls through to the crouton.
                    if (baseResponse.errors != null)
                    {
                        if (baseResponse.errors.emails != null)
                        {
                            if (isRegisterMode)
                            {
                                mEmail.setError(getString(R.string.login_email_register_error));
                            }
                            else
                            {
                                mEmail.setError(getString(R.string.login_email_login_error));
                            }
                            return;
                        }
                        else if (baseResponse.errors.passwordErrors != null)
                        {
                            mPassword.setError(getString(R.string.login_password_error));
                            return;
                        }
                        else if (baseResponse.errors.userErrors != null
                                && baseResponse.errors.userErrors.contains("Your account was not confirmed."))
                        {
                            showRecoveryResultDialog(false);
                            return;
                        }
                    }
                }

                CroutonHelper.showTextMessage(this, getString(R.string.an_error_occurred) + "\n Details:\n"
                        + navigationTarget.getTarget(), true, R.id.login_crouton);
            }
        }
        else
        {
            recoveryDialog = null;

            if (navigationTarget.getContext() == ErrorType.NO_CONNECTION)
            {
                CroutonHelper.showMessage(this, R.string.no_internet_connectivity, R.id.login_crouton);
            }
            else if (navigationTarget.getContext() == ErrorType.DATA_INPUT)
            {
                showPasswordRecoveryDialog(true);
            }
        }
    }
}
