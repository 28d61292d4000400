/*
 * Sets the accountService field of a TapjoyActivity from a Provider<AccountService> each time
 * injectMembers is called; the provider is stored at construction and queried only during
 * injection.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.account.AccountService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code TapjoyActivity}.
 */
public final class TapjoyActivityInjector implements MembersInjector<TapjoyActivity> {
    private final Provider<AccountService> settingsProvider;

    public TapjoyActivityInjector(Provider<AccountService> settingsProvider) {
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }

    public static MembersInjector<TapjoyActivity> create(Provider<AccountService> settingsProvider) {
        return new TapjoyActivityInjector(settingsProvider);
    }

    @Override
    public void injectMembers(TapjoyActivity instance) {
        injectTapjoyActivity(instance);
    }

    /**
     * Injects members into the provided {@code TapjoyActivity} instance.
     */
    public void injectTapjoyActivity(TapjoyActivity target) {
        // A null target fails here with a NullPointerException before the provider is asked for
        // anything.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Whether this is a new or a shared AccountService depends on how the provider was bound.
        target.accountService = settingsProvider.get();
    }
}
