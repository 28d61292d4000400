/*
 * Dagger factory for OkHttpClient. Each get asks the Application provider for the app, passes it
 * to NetworkModule.provideOkHttpClient, and throws a NullPointerException if the module returns
 * null. The factory keeps no client of its own, so each call to get yields a new client with its
 * own Cache object.
 */
package com.symedex.mylockscreen.di;

import android.app.Application;

import com.squareup.okhttp.OkHttpClient;

public final class OkHttpClientFactory implements dagger.internal.Factory {
  private final NetworkModule module;
  /**
   * Read only inside provideOkHttpClient, not at construction, so the Application is fetched
   * lazily on each get.
   */
  private final javax.inject.Provider<Application> applicationProvider;

  public OkHttpClientFactory(NetworkModule module, javax.inject.Provider<Application> applicationProvider) {
    // These asserts take effect only when assertions are enabled; otherwise a null argument
    // surfaces later as a NullPointerException in get.
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static dagger.internal.Factory<OkHttpClient> create(NetworkModule module, javax.inject.Provider<Application> applicationProvider) {
    return new OkHttpClientFactory(module, applicationProvider);
  }

  public OkHttpClient provideOkHttpClient() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideOkHttpClient(applicationProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideOkHttpClient();
  }
}
