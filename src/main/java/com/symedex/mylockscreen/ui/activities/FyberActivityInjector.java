/*
 * Dagger MembersInjector for FyberActivity. It is built through create or the constructor with a
 * provider, and each injectMembers call asks that provider for an AccountService and writes it
 * into the activity's accountService field. This AccountService comes from the account package,
 * not the Retrofit interface of the same name under services.account.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.account.AccountService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code FyberActivity}.
 */
public final class FyberActivityInjector implements MembersInjector<FyberActivity> {
    /**
     * get is called on every injection, so whether activities share one instance depends on the
     * binding behind the provider.
     */
    private final Provider<AccountService> accountServiceProvider;

    public FyberActivityInjector(Provider<AccountService> accountServiceProvider) {
        // Only checked with assertions enabled; a null provider fails at injection time instead.
        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
    }

    public static MembersInjector<FyberActivity> create(Provider<AccountService> accountServiceProvider) {
        return new FyberActivityInjector(accountServiceProvider);
    }

    @Override
    public void injectMembers(FyberActivity instance) {
        injectFyberActivity(instance);
    }

    /**
     * Injects members into the provided {@code FyberActivity} instance.
     */
    public void injectFyberActivity(FyberActivity target) {
        // A null activity fails at once with a clear message.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The field is assigned directly, so it must stay visible to this package.
        target.accountService = accountServiceProvider.get();
    }
}
