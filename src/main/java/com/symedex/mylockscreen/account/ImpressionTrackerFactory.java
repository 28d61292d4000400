/*
 * Exposes ProviderModule.provideImpressionTracker as a Dagger Factory. Each get call builds a new
 * ImpressionTracker, whose constructor runs its own field injection.
 */
package com.symedex.mylockscreen.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ImpressionTrackerFactory implements Factory {
    private final ProviderModule module;

    public ImpressionTrackerFactory(ProviderModule module) {
        assert module != null;
        this.module = module;
    }

    public ImpressionTracker provide() {
        // A null from the module throws NullPointerException with this message instead of being
        // passed on.
        return Preconditions.checkNotNull(module.provideImpressionTracker(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }

    public static Factory<ImpressionTracker> create(ProviderModule module) {
        return new ImpressionTrackerFactory(module);
    }
}
