/*
 * Exposes ProviderModule.provideStorage as a Dagger Factory that hands out a new SettingsManager
 * on every get call.
 */
package com.symedex.mylockscreen.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageFactory implements Factory {
    private final ProviderModule module;

    public StorageFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    public SettingsManager provide() {
        // Fails fast with NullPointerException if the module returns null.
        return Preconditions.checkNotNull(module.provideStorage(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }

    public static Factory<SettingsManager> create(ProviderModule module) {
        return new StorageFactory(module);
    }
}
