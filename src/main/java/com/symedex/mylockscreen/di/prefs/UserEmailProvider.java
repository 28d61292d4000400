/*
 * Supplies the StringPref for user_email, an empty string by default, by passing SharedPreferences
 * from the injected provider to PreferencesModule.provideUserEmail.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class UserEmailProvider implements Factory<StringPref> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public UserEmailProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPref get() {
    // Nothing is cached; each call builds a new wrapper, and a null from the module throws
    // NullPointerException with the message below, so no null is injected.
    return Preconditions.checkNotNull(
        module.provideUserEmail(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StringPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new UserEmailProvider(module, preferencesProvider);
  }
}
