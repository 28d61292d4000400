/*
 * Dagger factory for an IntPref. get() asks the SharedPreferences provider for the preferences and
 * passes them to provideTodaysAdsCount on the module, whose result it returns. provideSessionStore
 * simply calls get().
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * A {@link Factory} for {@link IntPref}, provided by {@link PreferencesModule}.
 */
public final class SessionStoreProvider implements Factory<IntPref> {
  private final PreferencesModule module;
  private final Provider<SharedPreferences> preferencesProvider;

  public SessionStoreProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static Factory<IntPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new SessionStoreProvider(module, preferencesProvider);
  }

  @Override
  public IntPref get() {
    // The module is asked on every call, and a null result throws NullPointerException instead of
    // reaching the caller.
    return Preconditions.checkNotNull(module.provideTodaysAdsCount(preferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /** Proxies to {@link PreferencesModule#provideTodaysAdsCount(SharedPreferences)}. */
  public IntPref provideSessionStore() {
    return get();
  }
}
