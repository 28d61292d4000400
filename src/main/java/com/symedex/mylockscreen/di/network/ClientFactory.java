package com.symedex.mylockscreen.di.network;

import com.e.a.t;

import retrofit.client.Client;

/**
 * Wraps the HTTP client from its provider as a Retrofit Client.
 */
public final class ClientFactory implements b.a.b_2 {
  private final ServiceModule module;
  /**
   * Read only when a Client is requested, not at construction.
   */
  private final javax.a.a_2<t> okHttpClientProvider;

  public ClientFactory(ServiceModule module, javax.a.a_2<t> okHttpClientProvider) {
    // Assertions run only when enabled.
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static b.a.b_2<Client> create(ServiceModule module, javax.a.a_2<t> okHttpClientProvider) {
    return new ClientFactory(module, okHttpClientProvider);
  }

  public Client provideClient() {
    // A new Client is built around whatever the provider returns at this moment.
    return b.a.c_2.a(
        module.provideClient(okHttpClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideClient();
  }
}
