/*
 * Dagger factory for the RestAdapter. On each get it pulls an Endpoint, a Client and a Converter
 * from their providers, in that order, and passes them to ServiceModule.provideRestAdapter,
 * throwing a NullPointerException on a null result. The four service factories consume adapters of
 * this type through their own providers.
 */
package com.symedex.mylockscreen.di.network;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

public final class RestAdapterFactory implements dagger.internal.Factory {
  private final ServiceModule module;
  /**
   * All three providers are read only inside provideRestAdapter, so building this factory creates
   * no network objects.
   */
  private final javax.inject.Provider<Endpoint> endpointProvider;
  private final javax.inject.Provider<Client> clientProvider;
  private final javax.inject.Provider<Converter> converterProvider;

  public RestAdapterFactory(ServiceModule module, javax.inject.Provider<Endpoint> endpointProvider, javax.inject.Provider<Client> clientProvider, javax.inject.Provider<Converter> converterProvider) {
    // With assertions disabled, any null here goes unnoticed until get is called.
    assert module != null;
    this.module = module;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
  }

  public static dagger.internal.Factory<RestAdapter> create(ServiceModule module, javax.inject.Provider<Endpoint> endpointProvider, javax.inject.Provider<Client> clientProvider, javax.inject.Provider<Converter> converterProvider) {
    return new RestAdapterFactory(module, endpointProvider, clientProvider, converterProvider);
  }

  public RestAdapter provideRestAdapter() {
    // Arguments are evaluated left to right, so the endpoint is resolved before the client and the
    // converter; a failing provider stops the later ones from being called.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideRestAdapter(endpointProvider.get(), clientProvider.get(), converterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideRestAdapter();
  }
}
