/*
 * Wraps a ProviderModule as a Dagger Factory. Each get call asks the module for a new
 * SignUpController and rejects a null result.
 */
package com.symedex.mylockscreen.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiServiceFactory implements Factory {
    private final ProviderModule module;

    public ApiServiceFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    public SignUpController provide() {
        // Preconditions.checkNotNull throws NullPointerException with this message if the module
        // returns null.
        return Preconditions.checkNotNull(module.provideApiService(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }

    public static Factory<SignUpController> create(ProviderModule module) {
        return new ApiServiceFactory(module);
    }
}
