/*
 * Produces the LongPref for last_settings_update through
 * PreferencesModule.provideLastSettingsUpdate, with a default of 0 when the key is unset, using
 * SharedPreferences fetched from the injected provider.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LastSettingsUpdateProvider implements Factory<LongPref> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public LastSettingsUpdateProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LongPref get() {
    // Nothing is cached between calls; a null from the module method triggers NullPointerException
    // with the message below.
    return Preconditions.checkNotNull(
        module.provideLastSettingsUpdate(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LongPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new LastSettingsUpdateProvider(module, preferencesProvider);
  }
}
