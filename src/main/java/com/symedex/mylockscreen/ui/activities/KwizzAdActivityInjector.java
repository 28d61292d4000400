/*
 * Dagger MembersInjector for KwizzAdActivity. Each injectMembers call takes one AccountService
 * from the provider given to create or the constructor and writes it into the activity's
 * accountService field. The type is the AccountService from the account package, not the Retrofit
 * interface under services.account.
 */
package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.account.AccountService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code KwizzAdActivity}.
 */
public final class KwizzAdActivityInjector implements MembersInjector<KwizzAdActivity> {
    /**
     * get is called on every injection; the binding behind the provider decides whether activities
     * share one instance.
     */
    private final Provider<AccountService> accountServiceProvider;

    public KwizzAdActivityInjector(Provider<AccountService> accountServiceProvider) {
        // Only checked with assertions enabled; a null provider fails at injection time instead.
        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
    }

    public static MembersInjector<KwizzAdActivity> create(Provider<AccountService> accountServiceProvider) {
        return new KwizzAdActivityInjector(accountServiceProvider);
    }

    @Override
    public void injectMembers(KwizzAdActivity instance) {
        injectKwizzAdActivity(instance);
    }

    /**
     * Injects members into the provided {@code KwizzAdActivity} instance.
     */
    public void injectKwizzAdActivity(KwizzAdActivity target) {
        // A null activity fails at once with a clear message.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Direct field assignment, so the field must stay visible to this package.
        target.accountService = accountServiceProvider.get();
    }
}
