/*
 * Hands out the BooleanPref for the facebook_login key, created by
 * PreferencesModule.provideFacebookLogin with a default of true, so getValue() returns true until
 * false is stored.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FacebookLoginProvider implements Factory<BooleanPref> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public FacebookLoginProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    // Checked only when assertions are enabled; otherwise a null module or provider is kept and
    // the failure moves to get().
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BooleanPref get() {
    return Preconditions.checkNotNull(
        module.provideFacebookLogin(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BooleanPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new FacebookLoginProvider(module, preferencesProvider);
  }
}
