package com.symedex.mylockscreen.ui.activities;

import com.symedex.mylockscreen.di.prefs.IntPref;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code ObrorioActivity}.
 */
public final class ObrorioActivityInjector
        implements MembersInjector<ObrorioActivity> {
    private final Provider<IntPref> sessionProvider;

    public ObrorioActivityInjector(Provider<IntPref> sessionProvider) {
        // Only checked with assertions enabled; a null provider fails at injection time instead.
        assert sessionProvider != null;
        this.sessionProvider = sessionProvider;
    }

    public static MembersInjector<ObrorioActivity> create(Provider<IntPref> sessionProvider) {
        return new ObrorioActivityInjector(sessionProvider);
    }

    @Override
    public void injectMembers(ObrorioActivity instance) {
        injectObrorioActivity(instance);
    }

    /**
     * Injects members into the provided {@code ObrorioActivity} instance.
     */
    public void injectObrorioActivity(ObrorioActivity target) {
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Fetched on every injection; the provider's scope decides whether instances are shared.
        target.prefs = sessionProvider.get();
    }
}
