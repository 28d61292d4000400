/*
 * Populates an EarnMoreFragment's dependency fields through Dagger's MembersInjector contract. The
 * five providers are stored by create or the constructor and are queried only inside
 * injectMembers, which reads each one once and assigns the result to a package-visible field. The
 * mapping goes by type: FirebaseViewTracker to navigator, AccountService to userSession,
 * LoginController to facebookManager, SettingsManager to remoteConfig and BooleanPref to
 * rewardManager.
 */
package com.symedex.mylockscreen.ui.fragments;

import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.di.prefs.BooleanPref;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EarnMoreFragment_MembersInjector implements MembersInjector<EarnMoreFragment> {
  private final Provider<FirebaseViewTracker> sessionProvider;

  private final Provider<AccountService> accountProvider;

  private final Provider<LoginController> preferencesProvider;

  private final Provider<SettingsManager> userProvider;

  private final Provider<BooleanPref> analyticsProvider;

  public EarnMoreFragment_MembersInjector(Provider<FirebaseViewTracker> sessionProvider,
      Provider<AccountService> accountProvider, Provider<LoginController> preferencesProvider,
      Provider<SettingsManager> userProvider, Provider<BooleanPref> analyticsProvider) {
    // These asserts take effect only with assertions enabled; without them a null provider is
    // accepted and fails with a NullPointerException once injectMembers calls get() on it.
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert accountProvider != null;
    this.accountProvider = accountProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<EarnMoreFragment> create(
      Provider<FirebaseViewTracker> sessionProvider, Provider<AccountService> accountProvider,
      Provider<LoginController> preferencesProvider, Provider<SettingsManager> userProvider,
      Provider<BooleanPref> analyticsProvider) {
    return new EarnMoreFragment_MembersInjector(
        sessionProvider,
        accountProvider,
        preferencesProvider,
        userProvider,
        analyticsProvider);
  }

  @Override
  public void injectMembers(EarnMoreFragment instance) {
    // Rejecting null up front means no provider is queried for an injection that cannot complete.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this fixed order, so an exception from one provider leaves the later
    // fields at their previous values.
    instance.navigator = sessionProvider.get();
    instance.userSession = accountProvider.get();
    instance.facebookManager = preferencesProvider.get();
    instance.remoteConfig = userProvider.get();
    instance.rewardManager = analyticsProvider.get();
  }
}
