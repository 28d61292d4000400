/*
 * Fills SettingsActivity's five injected fields from Dagger providers, asking each provider anew
 * on every injection. Three of the fields share the type BooleanPref, so each has its own
 * provider, and the constructor's argument order alone decides which stored flag lands in which
 * field. Swapping keyGuardProvider and lockscreenEnabledProvider would swap what the two
 * lockscreen switches control. The activity's fields stay null until this has run.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.di.prefs.BooleanPref;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code SettingsActivity}.
 */
public final class SettingsActivityInjector implements MembersInjector<SettingsActivity> {
    private final Provider<BooleanPref> keyGuardProvider;
    private final Provider<BooleanPref> lockscreenEnabledProvider;
    private final Provider<FirebaseViewTracker> analyticsTrackerProvider;
    private final Provider<AccountService> accountServiceProvider;
    private final Provider<BooleanPref> facebookLoginProvider;

    public SettingsActivityInjector(Provider<BooleanPref> keyGuardProvider, Provider<BooleanPref> lockscreenEnabledProvider, Provider<FirebaseViewTracker> analyticsTrackerProvider, Provider<AccountService> accountServiceProvider, Provider<BooleanPref> facebookLoginProvider) {
        // Only checked with assertions enabled; a null provider fails at injection time instead.
        assert keyGuardProvider != null;
        this.keyGuardProvider = keyGuardProvider;
        assert lockscreenEnabledProvider != null;
        this.lockscreenEnabledProvider = lockscreenEnabledProvider;
        assert analyticsTrackerProvider != null;
        this.analyticsTrackerProvider = analyticsTrackerProvider;
        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
        assert facebookLoginProvider != null;
        this.facebookLoginProvider = facebookLoginProvider;
    }

    /**
     * Same as calling the constructor; the BooleanPref arguments must keep the same order as in
     * the constructor.
     */
    public static MembersInjector<SettingsActivity> create(Provider<BooleanPref> keyGuardProvider, Provider<BooleanPref> lockscreenEnabledProvider, Provider<FirebaseViewTracker> analyticsTrackerProvider, Provider<AccountService> accountServiceProvider, Provider<BooleanPref> facebookLoginProvider) {
        return new SettingsActivityInjector(keyGuardProvider, lockscreenEnabledProvider, analyticsTrackerProvider, accountServiceProvider, facebookLoginProvider);
    }

    @Override
    public void injectMembers(SettingsActivity instance) {
        injectSettingsActivity(instance);
    }

    /**
     * Injects members into the provided {@code SettingsActivity} instance.
     */
    public void injectSettingsActivity(SettingsActivity target) {
        // A null target fails at once with a clear message instead of at the first field write.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Fields are written in declaration order, so a provider that throws leaves the fields
        // after it null.
        target.keyGuard = keyGuardProvider.get();
        target.lockscreenEnabled = lockscreenEnabledProvider.get();
        target.analyticsTracker = analyticsTrackerProvider.get();
        target.accountService = accountServiceProvider.get();
        target.facebookLogin = facebookLoginProvider.get();
    }
}
