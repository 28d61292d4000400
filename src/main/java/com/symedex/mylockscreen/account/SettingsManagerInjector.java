/*
 * Copies five dependencies into SettingsManager's package-visible fields, one from each Provider.
 * The two StringPref providers are told apart only by position: sessionProvider fills session and
 * statusProvider fills userState, so swapping the arguments would swap the cached-settings and
 * user-state preferences. cacheProvider fills syncClock.
 */
package com.symedex.mylockscreen.account;

import com.symedex.mylockscreen.di.prefs.LongPref;
import com.symedex.mylockscreen.di.prefs.StringPref;
import com.symedex.mylockscreen.services.settings.ConfigService;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsManagerInjector implements MembersInjector {
  private final Provider<ConfigService> apiProvider;
  private final Provider<StringPref> sessionProvider;
  private final Provider<StringPref> statusProvider;
  private final Provider<LongPref> cacheProvider;
  private final Provider<Gson> gsonProvider;

  public SettingsManagerInjector(Provider<ConfigService> apiProvider,
      Provider<StringPref> sessionProvider, 
      Provider<StringPref> statusProvider, 
      Provider<LongPref> cacheProvider, 
      Provider<Gson> gsonProvider) {
    // These asserts only run when JVM assertions are enabled.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert statusProvider != null;
    this.statusProvider = statusProvider;
    assert cacheProvider != null;
    this.cacheProvider = cacheProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<SettingsManager> create(
      Provider<ConfigService> apiProvider,
      Provider<StringPref> sessionProvider, 
      Provider<StringPref> statusProvider, 
      Provider<LongPref> cacheProvider, 
      Provider<Gson> gsonProvider) {    
    return new SettingsManagerInjector(apiProvider, sessionProvider, statusProvider, cacheProvider, gsonProvider);
  }

  /**
   * Calls get() on each provider once; a null instance throws NullPointerException before any
   * field is set.
   */
  public void injectFields(SettingsManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.session = sessionProvider.get();
    instance.userState = statusProvider.get();
    instance.syncClock = cacheProvider.get();
    instance.gson = gsonProvider.get();
  }

@Override
public void injectMembers(Object target) {
    // A target that is not a SettingsManager throws ClassCastException.
    injectFields((SettingsManager)target);
}

}
