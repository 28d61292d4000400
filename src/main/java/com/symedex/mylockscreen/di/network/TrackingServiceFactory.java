/*
 * Dagger factory for TrackingService. Each get pulls a RestAdapter from its provider and has
 * ServiceModule create the service proxy from it, throwing a NullPointerException if the module
 * returns null.
 */
package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.tracking.TrackingService;

import retrofit.RestAdapter;

public final class TrackingServiceFactory implements dagger.internal.Factory {
  private final ServiceModule module;
  private final javax.inject.Provider<RestAdapter> restAdapterProvider;

  public TrackingServiceFactory(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    // Only active with assertions enabled; a null otherwise passes and fails at get.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static dagger.internal.Factory<TrackingService> create(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    return new TrackingServiceFactory(module, restAdapterProvider);
  }

  /**
   * Resolves the adapter on every call, so each get may produce a new proxy.
   */
  public TrackingService provideTrackingService() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideTrackingService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideTrackingService();
  }
}
