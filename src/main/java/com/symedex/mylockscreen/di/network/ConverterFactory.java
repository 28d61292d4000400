/*
 * Dagger factory for Retrofit's Converter: each get takes a Gson from its provider and wraps it
 * through ServiceModule.provideConverter, throwing a NullPointerException on a null result.
 */
package com.symedex.mylockscreen.di.network;

import com.google.gson.Gson;

import retrofit.converter.Converter;

public final class ConverterFactory implements dagger.internal.Factory {
  private final ServiceModule module;
  private final javax.inject.Provider<Gson> gsonProvider;

  public ConverterFactory(ServiceModule module, javax.inject.Provider<Gson> gsonProvider) {
    // Active only when assertions are enabled.
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static dagger.internal.Factory<Converter> create(ServiceModule module, javax.inject.Provider<Gson> gsonProvider) {
    return new ConverterFactory(module, gsonProvider);
  }

  /**
   * The converter reuses whatever date format and settings the supplied Gson was built with.
   */
  public Converter provideConverter() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideConverter(gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideConverter();
  }
}
