/*
 * Adapts ProviderModule.provideEventBus to Dagger's Factory interface, handing out a new
 * AccountService on every get call.
 */
package com.symedex.mylockscreen.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EventBusFactory implements Factory {
    private final ProviderModule module;

    public EventBusFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    public AccountService provide() {
        // The module builds a new AccountService per call, so nothing is cached here; a null
        // result throws NullPointerException.
        return Preconditions.checkNotNull(module.provideEventBus(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }

    public static Factory<AccountService> create(ProviderModule module) {
        return new EventBusFactory(module);
    }
}
