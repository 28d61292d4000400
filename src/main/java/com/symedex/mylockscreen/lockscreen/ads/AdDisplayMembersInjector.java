/*
 * Dagger members injector that fills AdDisplay's package-private counter, store and configStore
 * fields from three providers. create() wraps the providers. injectMembers() delegates to
 * injectFields(), which calls each provider's get() on every injection, so whether instances are
 * shared depends on how the providers are bound.
 */
package com.symedex.mylockscreen.lockscreen.ads;

import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.LongPref;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A {@link MembersInjector} implementation that injects the members of {@link AdDisplay}.
 */
public final class AdDisplayMembersInjector implements MembersInjector<AdDisplay> {
    private final Provider<IntPref> counterProvider;
    private final Provider<LongPref> storeProvider;
    private final Provider<SettingsManager> configProvider;

    public AdDisplayMembersInjector(Provider<IntPref> counterProvider, Provider<LongPref> storeProvider, Provider<SettingsManager> configProvider) {
        // These asserts only run when JVM assertions are enabled. Otherwise a null provider shows
        // up as a NullPointerException during injection.
        assert counterProvider != null;
        this.counterProvider = counterProvider;
        assert storeProvider != null;
        this.storeProvider = storeProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    public static MembersInjector<AdDisplay> create(Provider<IntPref> counterProvider, Provider<LongPref> storeProvider, Provider<SettingsManager> configProvider) {
        return new AdDisplayMembersInjector(counterProvider, storeProvider, configProvider);
    }

    @Override
    public void injectMembers(AdDisplay instance) {
        injectFields(instance);
    }

    public void injectFields(AdDisplay instance) {
        // A null instance fails before any provider is queried.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.counter = counterProvider.get();
        instance.store = storeProvider.get();
        instance.configStore = configProvider.get();
    }
}
