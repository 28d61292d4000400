/*
 * Dagger factory for Retrofit's Client: each get pulls an OkHttpClient from its provider and wraps
 * it through ServiceModule.provideClient, throwing a NullPointerException if the result is null.
 */
package com.symedex.mylockscreen.di.network;

import com.squareup.okhttp.OkHttpClient;

import retrofit.client.Client;

public final class ClientFactory implements dagger.internal.Factory {
  private final ServiceModule module;
  private final javax.inject.Provider<OkHttpClient> okHttpClientProvider;

  public ClientFactory(ServiceModule module, javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    // Enforced only with assertions enabled.
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static dagger.internal.Factory<Client> create(ServiceModule module, javax.inject.Provider<OkHttpClient> okHttpClientProvider) {
    return new ClientFactory(module, okHttpClientProvider);
  }

  /**
   * Whatever cache and settings the supplied OkHttpClient carries are inherited by every request
   * sent through the returned Client.
   */
  public Client provideClient() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideClient(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideClient();
  }
}
