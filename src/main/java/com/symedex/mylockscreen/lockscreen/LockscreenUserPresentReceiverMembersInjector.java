/*
 * Dagger members injector for LockscreenUserPresentReceiver. Each time injectMembers runs, it sets
 * the receiver's settings field from the LoginController provider.
 */
package com.symedex.mylockscreen.lockscreen;

import com.symedex.mylockscreen.account.LoginController;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LockscreenUserPresentReceiverMembersInjector implements MembersInjector<LockscreenUserPresentReceiver> {
  private final Provider<LoginController> loginControllerProvider;

  /**
   * The assert guards against a null provider only when assertions are enabled.
   */
  public LockscreenUserPresentReceiverMembersInjector(
      Provider<LoginController> loginControllerProvider) {
    assert loginControllerProvider != null;
    this.loginControllerProvider = loginControllerProvider;
  }

  public static MembersInjector<LockscreenUserPresentReceiver> create(
      Provider<LoginController> loginControllerProvider) {
    // Static factory that only forwards to the constructor.
    return new LockscreenUserPresentReceiverMembersInjector(loginControllerProvider);
  }

  @Override
  public void injectMembers(LockscreenUserPresentReceiver instance) {
    // A null receiver raises NullPointerException before the provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The receiver's field named settings receives the LoginController instance.
    instance.settings = loginControllerProvider.get();
  }
}
