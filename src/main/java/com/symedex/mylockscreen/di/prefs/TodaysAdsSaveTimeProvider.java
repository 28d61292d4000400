/*
 * Supplies the LongPref for todays_ads_save_time via PreferencesModule.provideTodaysAdsSaveTime.
 * Its default is the clock time when the wrapper is built, so an unset key reads as the moment
 * get() was called.
 */
package com.symedex.mylockscreen.di.prefs;

import android.content.SharedPreferences;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TodaysAdsSaveTimeProvider implements Factory<LongPref> {
  private final PreferencesModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public TodaysAdsSaveTimeProvider(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public LongPref get() {
    // A new wrapper per call means a new default: on an unset key, calls 1 s apart read values
    // about 1000 ms apart.
    return Preconditions.checkNotNull(
        module.provideTodaysAdsSaveTime(preferencesProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LongPref> create(
      PreferencesModule module, Provider<SharedPreferences> preferencesProvider) {
    return new TodaysAdsSaveTimeProvider(module, preferencesProvider);
  }
}
