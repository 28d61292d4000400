/*
 * Dagger factory that turns a module method into a SharedPreferences source. Each get() first asks
 * the Application provider for the application, then passes it to provideSharedPreferences on the
 * module and rejects a null result. Build it through create or the constructor with both
 * collaborators set; the asserts run only when Java assertions are enabled.
 */
package com.symedex.mylockscreen.di.prefs;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * A {@link Factory} for {@link SharedPreferences}, provided by {@link PreferencesModule}.
 */
public final class PreferencesProvider implements Factory<SharedPreferences> {
  private final PreferencesModule module;
  private final Provider<Application> applicationProvider;

  public PreferencesProvider(
      PreferencesModule module, Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static Factory<SharedPreferences> create(
      PreferencesModule module, Provider<Application> applicationProvider) {
    return new PreferencesProvider(module, applicationProvider);
  }

  @Override
  public SharedPreferences get() {
    // Every call reaches the module again, so whether callers share one instance depends on the
    // module or the component. A null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideSharedPreferences(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /** Proxies to {@link PreferencesModule#provideSharedPreferences(Application)}. */
  public SharedPreferences providePreferences() {
    return get();
  }
}
