package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.impression.ImpressionService;

import retrofit.RestAdapter;

/**
 * Creates ImpressionService from the shared RestAdapter provider.
 */
public final class ImpressionServiceFactory implements b.a.b_2 {
  private final ServiceModule module;
  /**
   * Resolved on each request, so every service gets whatever adapter the provider yields.
   */
  private final javax.a.a_2<RestAdapter> restAdapterProvider;

  public ImpressionServiceFactory(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    // Assertions run only when enabled.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static b.a.b_2<ImpressionService> create(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    return new ImpressionServiceFactory(module, restAdapterProvider);
  }

  public ImpressionService provideImpressionService() {
    // Fetches the adapter and then creates the service, on every call.
    return b.a.c_2.a(
        module.provideImpressionService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideImpressionService();
  }
}
