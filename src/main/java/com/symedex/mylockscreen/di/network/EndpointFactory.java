package com.symedex.mylockscreen.di.network;

import retrofit.Endpoint;

/**
 * Hands out the fixed API endpoint from ServiceModule.
 */
public final class EndpointFactory implements b.a.b_2 {
  private final ServiceModule module;

  public EndpointFactory(ServiceModule module) {
    // Checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  public static b.a.b_2<Endpoint> create(ServiceModule module) {
    return new EndpointFactory(module);
  }

  public Endpoint provideEndpoint() {
    // Each call creates a new Endpoint for the same URL.
    return b.a.c_2.a(module.provideEndpoint(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override public Object get() {
    return provideEndpoint();
  }
}
