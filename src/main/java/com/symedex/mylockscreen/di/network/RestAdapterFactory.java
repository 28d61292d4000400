package com.symedex.mylockscreen.di.network;

import retrofit.Endpoint;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.converter.Converter;

/**
 * Assembles the RestAdapter from the endpoint, client and converter providers.
 */
public final class RestAdapterFactory implements b.a.b_2 {
  private final ServiceModule module;
  /**
   * All three providers are read only when an adapter is requested.
   */
  private final javax.a.a_2<Endpoint> endpointProvider;
  private final javax.a.a_2<Client> clientProvider;
  private final javax.a.a_2<Converter> converterProvider;

  public RestAdapterFactory(ServiceModule module, javax.a.a_2<Endpoint> endpointProvider, javax.a.a_2<Client> clientProvider, javax.a.a_2<Converter> converterProvider) {
    // Assertions run only when enabled, so in normal builds null providers are stored as given.
    assert module != null;
    this.module = module;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
  }

  public static b.a.b_2<RestAdapter> create(ServiceModule module, javax.a.a_2<Endpoint> endpointProvider, javax.a.a_2<Client> clientProvider, javax.a.a_2<Converter> converterProvider) {
    return new RestAdapterFactory(module, endpointProvider, clientProvider, converterProvider);
  }

  public RestAdapter provideRestAdapter() {
    // Arguments are fetched in order endpoint, client, converter; each fetch may build new
    // objects, so one adapter costs a new HTTP client and Gson unless the providers cache them.
    return b.a.c_2.a(
        module.provideRestAdapter(endpointProvider.get(), clientProvider.get(), converterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideRestAdapter();
  }
}
