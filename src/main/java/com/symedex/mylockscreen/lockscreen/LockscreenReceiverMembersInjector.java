/*
 * Dagger members injector for LockscreenReceiver. Each time injectMembers runs, it sets
 * userSession from the LoginController provider and featureFlags from the BooleanPref provider.
 */
package com.symedex.mylockscreen.lockscreen;

import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.di.prefs.BooleanPref;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LockscreenReceiverMembersInjector implements MembersInjector<LockscreenReceiver> {
  private final Provider<LoginController> loginControllerProvider;
  private final Provider<BooleanPref> booleanPrefProvider;

  /**
   * With assertions disabled, a null provider is accepted here and fails only when injectMembers
   * calls it.
   */
  public LockscreenReceiverMembersInjector(
      Provider<LoginController> loginControllerProvider,
      Provider<BooleanPref> booleanPrefProvider) {
    assert loginControllerProvider != null;
    this.loginControllerProvider = loginControllerProvider;
    assert booleanPrefProvider != null;
    this.booleanPrefProvider = booleanPrefProvider;
  }

  /**
   * Static factory that keeps the constructor's argument order.
   */
  public static MembersInjector<LockscreenReceiver> create(
      Provider<LoginController> loginControllerProvider,
      Provider<BooleanPref> booleanPrefProvider) {
    return new LockscreenReceiverMembersInjector(loginControllerProvider, booleanPrefProvider);
  }

  @Override
  public void injectMembers(LockscreenReceiver instance) {
    // A null receiver raises NullPointerException before either field is read or set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userSession = loginControllerProvider.get();
    instance.featureFlags = booleanPrefProvider.get();
  }
}
