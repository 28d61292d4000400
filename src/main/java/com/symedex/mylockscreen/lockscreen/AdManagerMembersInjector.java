/*
 * Dagger members injector that fills AdManager's two package-private fields: adRepository from the
 * SettingsManager provider and adConfigRepository from the AccountService provider. Each
 * injectMembers call asks both providers again.
 */
package com.symedex.mylockscreen.lockscreen;

import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.SettingsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AdManagerMembersInjector implements MembersInjector<AdManager> {
  private final Provider<SettingsManager> settingsProvider;
  private final Provider<AccountService> accountServiceProvider;

  /**
   * These asserts reject a null provider only when the JVM runs with assertions enabled. Otherwise
   * a null provider is stored and fails at the first injection.
   */
  public AdManagerMembersInjector(
      Provider<SettingsManager> settingsProvider,
      Provider<AccountService> accountServiceProvider) {
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert accountServiceProvider != null;
    this.accountServiceProvider = accountServiceProvider;
  }

  /**
   * Static factory that only forwards to the constructor.
   */
  public static MembersInjector<AdManager> create(
      Provider<SettingsManager> settingsProvider,
      Provider<AccountService> accountServiceProvider) {
    return new AdManagerMembersInjector(settingsProvider, accountServiceProvider);
  }

  @Override
  public void injectMembers(AdManager instance) {
    // Rejects a null target before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.adRepository = settingsProvider.get();
    instance.adConfigRepository = accountServiceProvider.get();
  }
}
