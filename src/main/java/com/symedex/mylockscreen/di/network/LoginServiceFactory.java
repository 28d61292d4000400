package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.user.LoginService;

import retrofit.RestAdapter;

/**
 * Creates LoginService from the RestAdapter provider.
 */
public final class LoginServiceFactory implements b.a.b_2 {
  private final ServiceModule module;
  /**
   * Resolved lazily, once for each call of provideLoginService.
   */
  private final javax.a.a_2<RestAdapter> restAdapterProvider;

  public LoginServiceFactory(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static b.a.b_2<LoginService> create(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    return new LoginServiceFactory(module, restAdapterProvider);
  }

  public LoginService provideLoginService() {
    // A new service proxy on every call.
    return b.a.c_2.a(
        module.provideLoginService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideLoginService();
  }
}
