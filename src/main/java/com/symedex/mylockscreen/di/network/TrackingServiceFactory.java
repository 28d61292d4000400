package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.tracking.TrackingService;

import retrofit.RestAdapter;

/**
 * Creates TrackingService from the RestAdapter provider.
 */
public final class TrackingServiceFactory implements b.a.b_2 {
  private final ServiceModule module;
  /**
   * Resolved lazily, once for each call of provideTrackingService.
   */
  private final javax.a.a_2<RestAdapter> restAdapterProvider;

  public TrackingServiceFactory(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    // Checked only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static b.a.b_2<TrackingService> create(ServiceModule module, javax.a.a_2<RestAdapter> restAdapterProvider) {
    return new TrackingServiceFactory(module, restAdapterProvider);
  }

  public TrackingService provideTrackingService() {
    // A new service proxy on every call, built from the current adapter.
    return b.a.c_2.a(
        module.provideTrackingService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideTrackingService();
  }
}
