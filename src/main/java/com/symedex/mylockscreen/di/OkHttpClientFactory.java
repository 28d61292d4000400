package com.symedex.mylockscreen.di;

import android.app.Application;

import com.e.a.t;

/**
 * Hands out the HTTP client from NetworkModule, building a new one for each request.
 */
public final class OkHttpClientFactory implements b.a.b_2 {
  private final NetworkModule module;
  /**
   * The Application is fetched again on every call, not held.
   */
  private final javax.a.a_2<Application> applicationProvider;

  public OkHttpClientFactory(NetworkModule module, javax.a.a_2<Application> applicationProvider) {
    // Checked only when assertions are enabled, so nulls can pass in release builds.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static b.a.b_2<t> create(NetworkModule module, javax.a.a_2<Application> applicationProvider) {
    return new OkHttpClientFactory(module, applicationProvider);
  }

  public t provideOkHttpClient() {
    // Each call creates a new client.
    return b.a.c_2.a(
        module.provideOkHttpClient(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideOkHttpClient();
  }
}
