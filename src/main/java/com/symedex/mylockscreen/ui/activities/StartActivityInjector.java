/*
 * Fills the injectable fields of a StartActivity from two Dagger providers: the LoginController
 * goes into sessionManager and the FirebaseViewTracker into analyticsTracker. create and the
 * constructor only store the providers, and no value is fetched until injectMembers delegates to
 * injectStartActivity.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.LoginController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code StartActivity}.
 */
public final class StartActivityInjector
        implements MembersInjector<StartActivity> {
    private final Provider<LoginController> primaryProvider;
    private final Provider<FirebaseViewTracker> secondaryProvider;

    public StartActivityInjector(
            Provider<LoginController> primaryProvider,
            Provider<FirebaseViewTracker> secondaryProvider) {
        // These null checks run only when the JVM has assertions enabled; otherwise a null
        // provider is stored and fails later at get().
        assert primaryProvider != null;
        this.primaryProvider = primaryProvider;
        assert secondaryProvider != null;
        this.secondaryProvider = secondaryProvider;
    }

    public static MembersInjector<StartActivity> create(
            Provider<LoginController> primaryProvider,
            Provider<FirebaseViewTracker> secondaryProvider) {
        return new StartActivityInjector(primaryProvider, secondaryProvider);
    }

    @Override
    public void injectMembers(StartActivity instance) {
        injectStartActivity(instance);
    }

    /**
     * Injects members into the provided {@code StartActivity} instance.
     */
    public void injectStartActivity(StartActivity target) {
        // A null target is rejected before any provider is asked for a value.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        target.sessionManager = primaryProvider.get();
        target.analyticsTracker = secondaryProvider.get();
    }
}
