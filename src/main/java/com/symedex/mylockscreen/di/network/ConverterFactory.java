package com.symedex.mylockscreen.di.network;

import com.google.gson.Gson;

import retrofit.converter.Converter;

/**
 * Wraps the Gson from its provider as a Retrofit Converter.
 */
public final class ConverterFactory implements b.a.b_2 {
  private final ServiceModule module;
  /**
   * Read on each request, not at construction.
   */
  private final javax.a.a_2<Gson> gsonProvider;

  public ConverterFactory(ServiceModule module, javax.a.a_2<Gson> gsonProvider) {
    // Assertions run only when enabled.
    assert module != null;
    this.module = module;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static b.a.b_2<Converter> create(ServiceModule module, javax.a.a_2<Gson> gsonProvider) {
    return new ConverterFactory(module, gsonProvider);
  }

  public Converter provideConverter() {
    // Each call builds a new converter.
    return b.a.c_2.a(
        module.provideConverter(gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideConverter();
  }
}
