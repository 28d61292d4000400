package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.account.AccountService;

import retrofit.RestAdapter;

/**
 * Creates AccountService from the RestAdapter provider.
 */
public final class AccountServiceFactory implements b.a.b_2 {
  private final ServiceModule module;
  /**
   * Resolved lazily, once for each call of provideAccountService.
   */
  private final javax.a.a_2<RestAdapter> restAdapterProvider;

  public AccountServiceFactory(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static b.a.b_2<AccountService> create(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    return new AccountServiceFactory(module, restAdapterProvider);
  }

  public AccountService provideAccountService() {
    // A new service proxy on every call.
    return b.a.c_2.a(
        module.provideAccountService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideAccountService();
  }
}
