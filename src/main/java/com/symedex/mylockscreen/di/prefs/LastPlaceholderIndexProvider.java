/*
 * Supplies the IntPref for last_placeholder_index, which reads 0 when nothing is stored, by
 * passing the injected SharedPreferences to PreferencesModule.provideLastPlaceholderIndex.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LastPlaceholderIndexProvider implements Factory<IntPref> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public LastPlaceholderIndexProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public IntPref get() {
    // Each call builds a new IntPref; a null from the module throws NullPointerException with the
    // message below, so no null reaches the injected field.
    return Preconditions.checkNotNull(
        module.provideLastPlaceholderIndex(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<IntPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new LastPlaceholderIndexProvider(module, preferencesProvider);
  }
}
