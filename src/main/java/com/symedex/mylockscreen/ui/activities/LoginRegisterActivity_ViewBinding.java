/*
 * Connects LoginRegisterActivity's annotated fields and click handlers to the views of its layout,
 * and undoes this again. The constructor finds each view by ID inside source and assigns it to the
 * target's field. It also wires the button and the recovery link to loginClicked and
 * passwordRecovery. unbind nulls the same fields and detaches both listeners.
 */
package com.symedex.mylockscreen.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class LoginRegisterActivity_ViewBinding implements Unbinder
{
    private LoginRegisterActivity target;

    /**
     * These two view references are kept only so unbind can remove their click listeners.
     */
    private View loginRegisterButtonView;

    private View passwordRecoveryView;

    public LoginRegisterActivity_ViewBinding(final LoginRegisterActivity target, View source)
    {
        this.target = target;

        View view;
        // A findRequired lookup throws an exception naming the field when its ID is absent from
        // source, so a layout that drops one of these views fails at bind time.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.login_progress_bar, "field 'mProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.login_register_button, "field 'mLoginRegisterButton' and method 'loginClicked'");
        target.mLoginRegisterButton = Utils.castView(view, R.id.login_register_button, "field 'mLoginRegisterButton'", Button.class);
        loginRegisterButtonView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself, so a rapid
        // double tap triggers loginClicked once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.loginClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.login_password_recovery, "field 'mPasswordRecovery' and method 'passwordRecovery'");
        target.mPasswordRecovery = view;
        passwordRecoveryView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.passwordRecovery();
            }
        });
        target.mEmail = Utils.findRequiredViewAsType(source, R.id.login_register_email, "field 'mEmail'", EditText.class);
        target.mPassword = Utils.findRequiredViewAsType(source, R.id.login_register_password, "field 'mPassword'", EditText.class);
        target.mInputContainer = Utils.findRequiredView(source, R.id.login_input_container, "field 'mInputContainer'");
    }

    @Override
    public void unbind()
    {
        LoginRegisterActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mProgressBar = null;
        target.mLoginRegisterButton = null;
        target.mPasswordRecovery = null;
        target.mEmail = null;
        target.mPassword = null;
        target.mInputContainer = null;

        loginRegisterButtonView.setOnClickListener(null);
        loginRegisterButtonView = null;
        passwordRecoveryView.setOnClickListener(null);
        passwordRecoveryView = null;
    }
}
