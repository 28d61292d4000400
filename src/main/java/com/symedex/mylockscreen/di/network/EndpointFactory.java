/*
 * Dagger factory for the Retrofit Endpoint; each get calls ServiceModule.provideEndpoint and
 * throws a NullPointerException if it returns null.
 */
package com.symedex.mylockscreen.di.network;

import retrofit.Endpoint;

public final class EndpointFactory implements dagger.internal.Factory {
  private final ServiceModule module;

  public EndpointFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  public static dagger.internal.Factory<Endpoint> create(ServiceModule module) {
    return new EndpointFactory(module);
  }

  public Endpoint provideEndpoint() {
    // Takes no providers, because the base URL comes from a system property read on each call.
    return dagger.internal.Preconditions.checkNotNull(module.provideEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideEndpoint();
  }
}
