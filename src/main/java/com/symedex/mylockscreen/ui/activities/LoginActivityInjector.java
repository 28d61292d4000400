/*
 * Fills the three injected fields of LoginActivity from Dagger providers. The providers are kept
 * at construction, and each injection asks every provider for a value anew, so whether screens
 * share an object depends on how that provider is scoped. LoginActivity's fields stay null until
 * this has run.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.di.prefs.BooleanPref;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code LoginActivity}.
 */
public final class LoginActivityInjector implements MembersInjector<LoginActivity> {
    private final Provider<LoginController> loginControllerProvider;
    private final Provider<FirebaseViewTracker> analyticsTrackerProvider;
    private final Provider<BooleanPref> facebookLoginProvider;

    public LoginActivityInjector(Provider<LoginController> loginControllerProvider, Provider<FirebaseViewTracker> analyticsTrackerProvider, Provider<BooleanPref> facebookLoginProvider) {
        // Only checked with assertions enabled; a null provider fails at injection time instead.
        assert loginControllerProvider != null;
        this.loginControllerProvider = loginControllerProvider;
        assert analyticsTrackerProvider != null;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        assert facebookLoginProvider != null;
        this.facebookLoginProvider = facebookLoginProvider;
    }

    /**
     * Same as calling the constructor; it only returns the injector typed as a MembersInjector.
     */
    public static MembersInjector<LoginActivity> create(Provider<LoginController> loginControllerProvider, Provider<FirebaseViewTracker> analyticsTrackerProvider, Provider<BooleanPref> facebookLoginProvider) {
        return new LoginActivityInjector(loginControllerProvider, analyticsTrackerProvider, facebookLoginProvider);
    }

    @Override
    public void injectMembers(LoginActivity instance) {
        injectLoginActivity(instance);
    }

    /**
     * Injects members into the provided {@code LoginActivity} instance.
     */
    public void injectLoginActivity(LoginActivity target) {
        // A null target fails at once with a clear message instead of at the first field write.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Fields are written in declaration order, so a provider that throws leaves the fields
        // after it null.
        target.loginController = loginControllerProvider.get();
        target.analyticsTracker = analyticsTrackerProvider.get();
        target.facebookLogin = facebookLoginProvider.get();
    }
}
