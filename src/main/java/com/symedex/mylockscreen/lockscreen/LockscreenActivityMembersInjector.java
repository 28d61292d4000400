/*
 * Fills the five injected fields of a LockscreenActivity from Dagger providers. The providers are
 * stored at construction and asked for values only when injectMembers runs, so each injection
 * calls get() once per field. Whether that yields a shared or a new object depends on how each
 * provider is bound.
 */
package com.symedex.mylockscreen.lockscreen;

import android.content.SharedPreferences;

import com.symedex.mylockscreen.account.ImpressionTracker;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.IntPref;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * One provider per injected member, in the same order as the constructor and create parameters.
 */
public final class LockscreenActivityMembersInjector implements MembersInjector<LockscreenActivity> {
  private final Provider<SettingsManager> repositoryProvider;
  private final Provider<ImpressionTracker> managerProvider;
  private final Provider<IntPref> configProvider;
  private final Provider<BooleanPref> storeProvider;
  private final Provider<SharedPreferences> preferencesProvider;

  /**
   * The asserts check for null only when the JVM runs with assertions enabled; otherwise a null
   * provider is stored and fails later with a NullPointerException in injectActivity.
   */
  public LockscreenActivityMembersInjector(Provider<SettingsManager> repositoryProvider, Provider<ImpressionTracker> managerProvider, Provider<IntPref> configProvider, Provider<BooleanPref> storeProvider, Provider<SharedPreferences> preferencesProvider) {
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  public static MembersInjector<LockscreenActivity> create(Provider<SettingsManager> repositoryProvider, Provider<ImpressionTracker> managerProvider, Provider<IntPref> configProvider, Provider<BooleanPref> storeProvider, Provider<SharedPreferences> preferencesProvider) {
    return new LockscreenActivityMembersInjector(repositoryProvider, managerProvider, configProvider, storeProvider, preferencesProvider);
  }

  @Override
  public void injectMembers(LockscreenActivity instance) {
    injectActivity(instance);
  }

  /**
   * Rejects a null activity first, then assigns the fields in order, so a provider that throws
   * leaves the fields after it unassigned.
   */
  public void injectActivity(LockscreenActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.adContentManager = repositoryProvider.get();
    instance.adTracker = managerProvider.get();
    instance.slideIndex = configProvider.get();
    instance.featureFlags = storeProvider.get();
    instance.prefs = preferencesProvider.get();
  }
}
