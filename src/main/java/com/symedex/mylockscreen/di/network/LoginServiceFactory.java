/*
 * Dagger factory for LoginService. Each get obtains a RestAdapter from its provider and asks
 * ServiceModule to build the service proxy, throwing a NullPointerException if the module returns
 * null.
 */
package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.user.LoginService;

import retrofit.RestAdapter;

public final class LoginServiceFactory implements dagger.internal.Factory {
  private final ServiceModule module;
  private final javax.inject.Provider<RestAdapter> restAdapterProvider;

  public LoginServiceFactory(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    // Checked only with assertions enabled, so production builds may pass null here unnoticed.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static dagger.internal.Factory<LoginService> create(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    return new LoginServiceFactory(module, restAdapterProvider);
  }

  /**
   * The provider is queried per call, not at construction, so the adapter is created lazily.
   */
  public LoginService provideLoginService() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideLoginService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideLoginService();
  }
}
