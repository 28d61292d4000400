/*
 * Supplies the StringPref for login_token via PreferencesModule.provideLoginToken, which uses the
 * two-argument constructor. As a result, getValue() returns null, not an empty string, when no
 * token is stored.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoginTokenProvider implements Factory<StringPref> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public LoginTokenProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPref get() {
    // The null check covers the wrapper only; the token value it reads may still be null.
    return Preconditions.checkNotNull(
        module.provideLoginToken(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StringPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new LoginTokenProvider(module, preferencesProvider);
  }
}
