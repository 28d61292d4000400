/*
 * Dagger factory for ImpressionService. Each get pulls a RestAdapter from its provider and has
 * ServiceModule create the service proxy from it, throwing a NullPointerException if the module
 * returns null.
 */
package com.symedex.mylockscreen.di.network;

import com.symedex.mylockscreen.services.impression.ImpressionService;

import retrofit.RestAdapter;

public final class ImpressionServiceFactory implements dagger.internal.Factory {
  private final ServiceModule module;
  private final javax.inject.Provider<RestAdapter> restAdapterProvider;

  public ImpressionServiceFactory(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    // Only enforced when assertions are enabled; otherwise a null shows up at get.
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  public static dagger.internal.Factory<ImpressionService> create(ServiceModule module, javax.inject.Provider<RestAdapter> restAdapterProvider) {
    return new ImpressionServiceFactory(module, restAdapterProvider);
  }

  /**
   * Every call fetches the adapter anew, so the proxy follows whatever adapter the provider yields
   * then.
   */
  public ImpressionService provideImpressionService() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideImpressionService(restAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideImpressionService();
  }
}
