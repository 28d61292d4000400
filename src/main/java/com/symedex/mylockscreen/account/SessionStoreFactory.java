/*
 * Exposes ProviderModule.provideSessionStore as a Dagger Factory that hands out a new
 * LoginController on every get call.
 */
package com.symedex.mylockscreen.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionStoreFactory implements Factory {
    private final ProviderModule module;

    public SessionStoreFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    public LoginController provide() {
        // A null from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideSessionStore(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }

    public static Factory<LoginController> create(ProviderModule module) {
        return new SessionStoreFactory(module);
    }
}
