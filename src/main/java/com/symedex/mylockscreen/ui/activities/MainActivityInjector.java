/*
 * Fills MainActivity's SettingsManager and SharedPreferences from Dagger providers, asking each
 * provider anew on every injection. The SettingsManager is stored in the field the activity names
 * sessionManager.
 */
package com.symedex.mylockscreen.ui.activities;

import android.content.SharedPreferences;
import com.symedex.mylockscreen.account.SettingsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A class which can inject members into the fields of instances of {@code MainActivity}.
 */
public final class MainActivityInjector implements MembersInjector<MainActivity> {
    private final Provider<SettingsManager> sessionManagerProvider;
    private final Provider<SharedPreferences> preferencesProvider;

    public MainActivityInjector(Provider<SettingsManager> sessionManagerProvider, Provider<SharedPreferences> preferencesProvider) {
        // Only checked with assertions enabled; a null provider fails at injection time instead.
        assert sessionManagerProvider != null;
        this.sessionManagerProvider = sessionManagerProvider;
        assert preferencesProvider != null;
        this.preferencesProvider = preferencesProvider;
    }

    /**
     * Same as calling the constructor; it only returns the injector typed as a MembersInjector.
     */
    public static MembersInjector<MainActivity> create(Provider<SettingsManager> sessionManagerProvider, Provider<SharedPreferences> preferencesProvider) {
        return new MainActivityInjector(sessionManagerProvider, preferencesProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        injectMainActivity(instance);
    }

    /**
     * Injects members into the provided {@code MainActivity} instance.
     */
    public void injectMainActivity(MainActivity target) {
        // A null target fails at once with a clear message instead of at the first field write.
        if (target == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Written in this order, so if the first provider throws, preferences stays null.
        target.sessionManager = sessionManagerProvider.get();
        target.preferences = preferencesProvider.get();
    }
}
