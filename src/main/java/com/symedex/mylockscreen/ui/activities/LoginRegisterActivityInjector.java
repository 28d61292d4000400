/*
 * Fills LoginRegisterActivity's login controller, sign-up controller and view tracker from Dagger
 * providers. The providers are stored once at construction and queried on every injection, so each
 * call may hand out new or shared objects depending on how a provider is scoped. The
 * FirebaseViewTracker lands in the field the activity names actionBarTitler.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.account.SignUpController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code LoginRegisterActivity}.
 */
public final class LoginRegisterActivityInjector implements MembersInjector<LoginRegisterActivity> {
    private final Provider<LoginController> loginControllerProvider;
    private final Provider<SignUpController> signUpControllerProvider;
    private final Provider<FirebaseViewTracker> actionBarTitlerProvider;

    public LoginRegisterActivityInjector(Provider<LoginController> loginControllerProvider, Provider<SignUpController> signUpControllerProvider, Provider<FirebaseViewTracker> actionBarTitlerProvider) {
        // Only checked with assertions enabled; a null provider fails at injection time instead.
        assert loginControllerProvider != null;
        this.loginControllerProvider = loginControllerProvider;
        assert signUpControllerProvider != null;
        this.signUpControllerProvider = signUpControllerProvider;
        assert actionBarTitlerProvider != null;
        this.actionBarTitlerProvider = actionBarTitlerProvider;
    }

    /**
     * Same as calling the constructor; it only returns the injector typed as a MembersInjector.
     */
    public static MembersInjector<LoginRegisterActivity> create(Provider<LoginController> loginControllerProvider, Provider<SignUpController> signUpControllerProvider, Provider<FirebaseViewTracker> actionBarTitlerProvider) {
        return new LoginRegisterActivityInjector(loginControllerProvider, signUpControllerProvider, actionBarTitlerProvider);
    }

    @Override
    public void injectMembers(LoginRegisterActivity instance) {
        injectLoginRegisterActivity(instance);
    }

    /**
     * Injects members into the provided {@code LoginRegisterActivity} instance.
     */
    public void injectLoginRegisterActivity(LoginRegisterActivity target) {
        // A null target fails at once with a clear message instead of at the first field write.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Each get runs only here, at injection time, not when the injector is built; a provider
        // that throws leaves the later fields null.
        target.loginController = loginControllerProvider.get();
        target.signUpController = signUpControllerProvider.get();
        target.actionBarTitler = actionBarTitlerProvider.get();
    }
}
