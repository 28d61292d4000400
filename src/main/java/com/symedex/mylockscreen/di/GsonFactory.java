/*
 * Dagger factory for Gson: each get calls NetworkModule.provideGson and throws a
 * NullPointerException if the module returns null. Since the module builds a new GsonBuilder each
 * time, every get yields a separate Gson instance.
 */
package com.symedex.mylockscreen.di;

import com.google.gson.Gson;

public final class GsonFactory implements dagger.internal.Factory {
  private final NetworkModule module;

  public GsonFactory(NetworkModule module) {
    // Java assertions run only with -ea, so without it a null module is accepted here and fails
    // later at get.
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<Gson> create(NetworkModule module) {
    return new GsonFactory(module);
  }

  public Gson provideGson() {
    return dagger.internal.Preconditions.checkNotNull(module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideGson();
  }
}
