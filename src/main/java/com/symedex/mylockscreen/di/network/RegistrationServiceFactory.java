/*
 * Dagger factory for RegistrationService. Each get fetches a RestAdapter from its provider and has
 * ServiceModule create the service proxy, throwing a NullPointerException if the module returns
 * null.
 */
package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.registration.RegistrationService;

import retrofit.RestAdapter;

public final class RegistrationServiceFactory implements dagger.internal.Factory {
  private final ServiceModule module;
  private final javax.inject.Provider<RestAdapter> restAdapterProvider;

  public RegistrationServiceFactory(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    // These asserts run only with -ea; without it a null module or provider is stored and fails on
    // the first get.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static dagger.internal.Factory<RegistrationService> create(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    return new RegistrationServiceFactory(module, restAdapterProvider);
  }

  /**
   * A fresh adapter lookup happens on every call, so nothing here caches the service.
   */
  public RegistrationService provideRegistrationService() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideRegistrationService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideRegistrationService();
  }
}
