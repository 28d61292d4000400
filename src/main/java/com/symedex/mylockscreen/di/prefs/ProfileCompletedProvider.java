/*
 * Provides the BooleanPref for profile_completed, built by
 * PreferencesModule.provideProfileCompleted with a default of true, so getValue() reports a
 * completed profile until false is stored.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProfileCompletedProvider implements Factory<BooleanPref> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public ProfileCompletedProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    // Checked only with assertions enabled; otherwise a null argument is kept and the error
    // surfaces in get().
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BooleanPref get() {
    return Preconditions.checkNotNull(
        module.provideProfileCompleted(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BooleanPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new ProfileCompletedProvider(module, preferencesProvider);
  }
}
