/*
 * Exposes ProviderModule.provideNetworkChecker as a Dagger Factory that builds a new
 * NetworkChecker on each get call.
 */
package com.symedex.mylockscreen.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkCheckerFactory implements Factory {
    private final ProviderModule module;

    public NetworkCheckerFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    public NetworkChecker provide() {
        // Throws NullPointerException with this message if the module returns null.
        return Preconditions.checkNotNull(module.provideNetworkChecker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }

    public static Factory<NetworkChecker> create(ProviderModule module) {
        return new NetworkCheckerFactory(module);
    }
}
