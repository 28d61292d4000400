/*
 * Dagger factory for ConfigService. Each get obtains a RestAdapter from its provider and has
 * ServiceModule create the service proxy, throwing a NullPointerException if the module returns
 * null.
 */
package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.settings.ConfigService;

import retrofit.RestAdapter;

public final class ConfigServiceFactory implements dagger.internal.Factory {
  private final ServiceModule module;
  private final javax.inject.Provider<RestAdapter> restAdapterProvider;

  public ConfigServiceFactory(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    // Only checked when assertions are enabled at runtime.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static dagger.internal.Factory<ConfigService> create(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    return new ConfigServiceFactory(module, restAdapterProvider);
  }

  /**
   * The RestAdapter provider is consulted on each call rather than once, so repeated gets can
   * produce distinct proxies.
   */
  public ConfigService provideConfigService() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideConfigService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideConfigService();
  }
}
