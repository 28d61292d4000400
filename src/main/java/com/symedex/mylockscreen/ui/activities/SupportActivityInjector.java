/*
 * Fills three fields of a SupportActivity from Dagger providers when injectMembers is called:
 * IntPref goes into userAccount, StringPref into userProfile and FirebaseViewTracker into
 * analyticsTracker. The constructor and create only keep the providers, so values are taken from
 * them at injection time rather than at construction.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.StringPref;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code SupportActivity}.
 */
public final class SupportActivityInjector implements MembersInjector<SupportActivity> {
    private final Provider<IntPref> sessionProvider;
    private final Provider<StringPref> prefsProvider;
    private final Provider<FirebaseViewTracker> userProvider;

    public SupportActivityInjector(
            Provider<IntPref> sessionProvider,
            Provider<StringPref> prefsProvider,
            Provider<FirebaseViewTracker> userProvider) {
        // The asserts reject null providers only when assertions are enabled at runtime.
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
        assert prefsProvider != null;
        this.prefsProvider = prefsProvider;
        assert userProvider != null;
        this.userProvider = userProvider;
    }

    public static MembersInjector<SupportActivity> create(
            Provider<IntPref> sessionProvider,
            Provider<StringPref> prefsProvider,
            Provider<FirebaseViewTracker> userProvider) {
        return new SupportActivityInjector(
                sessionProvider, prefsProvider, userProvider);
    }

    @Override
    public void injectMembers(SupportActivity instance) {
        injectSupportActivity(instance);
    }

    /**
     * Injects members into the provided {@code SupportActivity} instance.
     */
    public void injectSupportActivity(SupportActivity target) {
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Fields are set in this order; if one get() throws, the fields before it are already
        // assigned and the rest stay untouched.
        target.userAccount = sessionProvider.get();
        target.userProfile = prefsProvider.get();
        target.analyticsTracker = userProvider.get();
    }
}
