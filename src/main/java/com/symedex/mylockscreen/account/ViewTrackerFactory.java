/*
 * Exposes ProviderModule.provideViewTracker as a Dagger Factory that hands out a new
 * FirebaseViewTracker on every get call.
 */
package com.symedex.mylockscreen.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewTrackerFactory implements Factory {
    private final ProviderModule module;

    public ViewTrackerFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    public FirebaseViewTracker provide() {
        // A null from the module throws NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideViewTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }

    public static Factory<FirebaseViewTracker> create(ProviderModule module) {
        return new ViewTrackerFactory(module);
    }
}
