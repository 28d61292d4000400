/*
 * Supplies the StringPref for rating_asked_date, an empty string when unset, through
 * PreferencesModule.provideRatingAskedDate. The date is stored as plain text in whatever form
 * callers write.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RatingAskedDateProvider implements Factory<StringPref> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public RatingAskedDateProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPref get() {
    // New wrapper on every call, over SharedPreferences fetched from the provider; a null from the
    // module throws NullPointerException.
    return Preconditions.checkNotNull(
        module.provideRatingAskedDate(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<StringPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new RatingAskedDateProvider(module, preferencesProvider);
  }
}
