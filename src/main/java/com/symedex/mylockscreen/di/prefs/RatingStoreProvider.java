/*
 * Dagger factory for a BooleanPref. get() fetches SharedPreferences from the injected provider and
 * hands them to provideShowNotification on the module, so the preference it returns is built over
 * whatever preferences that provider supplies. provideRatingStore is only another name for get().
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * A {@link Factory} for {@link BooleanPref}, provided by {@link PreferencesModule}.
 */
public final class RatingStoreProvider implements Factory<BooleanPref> {
  private final PreferencesModule module;
  private final Provider<SharedPreferences> preferencesProvider;

  public RatingStoreProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static Factory<BooleanPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new RatingStoreProvider(module, preferencesProvider);
  }

  @Override
  public BooleanPref get() {
    // Null from the module throws NullPointerException with this message. Nothing is cached here,
    // so each call builds through the module again.
    return Preconditions.checkNotNull(module.provideShowNotification(preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /** Proxies to {@link PreferencesModule#provideShowNotification(SharedPreferences)}. */
  public BooleanPref provideRatingStore() {
    return get();
  }
}
