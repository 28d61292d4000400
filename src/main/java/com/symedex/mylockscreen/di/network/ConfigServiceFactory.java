package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.settings.ConfigService;

import retrofit.RestAdapter;

/**
 * Creates ConfigService from the RestAdapter provider.
 */
public final class ConfigServiceFactory implements b.a.b_2 {
  private final ServiceModule module;
  /**
   * Resolved lazily, once for each call of provideConfigService.
   */
  private final javax.a.a_2<RestAdapter> restAdapterProvider;

  public ConfigServiceFactory(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static b.a.b_2<ConfigService> create(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    return new ConfigServiceFactory(module, restAdapterProvider);
  }

  public ConfigService provideConfigService() {
    // A new service proxy on every call.
    return b.a.c_2.a(
        module.provideConfigService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideConfigService();
  }
}
