/*
 * Injects a BaseTabContainer's sessionManager with an AccountService and its resultHandler with a
 * LoginController. Each value comes from a provider that is stored at construction and read only
 * when injectMembers runs.
 */
package com.symedex.mylockscreen.ui.fragments;

import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.LoginController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseTabContainer_MembersInjector implements MembersInjector<BaseTabContainer> {
  private final Provider<AccountService> sessionProvider;

  private final Provider<LoginController> tabProvider;

  public BaseTabContainer_MembersInjector(Provider<AccountService> sessionProvider,
      Provider<LoginController> tabProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert tabProvider != null;
    this.tabProvider = tabProvider;
  }

  public static MembersInjector<BaseTabContainer> create(
      Provider<AccountService> sessionProvider, Provider<LoginController> tabProvider) {
    return new BaseTabContainer_MembersInjector(
        sessionProvider,
        tabProvider);
  }

  @Override
  public void injectMembers(BaseTabContainer instance) {
    // A null container throws before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // sessionManager is set before resultHandler, so a failure in the second get() leaves the
    // first field already assigned.
    instance.sessionManager = sessionProvider.get();
    instance.resultHandler = tabProvider.get();
  }
}
