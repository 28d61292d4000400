/*
 * Dagger factory for AccountService. Each get fetches a RestAdapter from its provider and asks
 * ServiceModule to create the service proxy from it, throwing a NullPointerException if the module
 * returns null.
 */
package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.account.AccountService;

import retrofit.RestAdapter;

public final class AccountServiceFactory implements dagger.internal.Factory {
  private final ServiceModule module;
  private final javax.inject.Provider<RestAdapter> restAdapterProvider;

  public AccountServiceFactory(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    // Checked only with assertions enabled; a null is otherwise stored and fails at first use.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static dagger.internal.Factory<AccountService> create(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    return new AccountServiceFactory(module, restAdapterProvider);
  }

  /**
   * The adapter is taken from the provider on every call, so the service is bound to whatever
   * adapter the provider yields at that moment.
   */
  public AccountService provideAccountService() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideAccountService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideAccountService();
  }
}
