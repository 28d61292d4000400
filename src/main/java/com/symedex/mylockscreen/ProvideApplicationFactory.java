/*
 * Adapts AppModule.provideApplication to Dagger's Factory interface, which DaggerAppComponent
 * wraps in DoubleCheck.
 */
package com.symedex.mylockscreen;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public ProvideApplicationFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public static Factory<Application> create(AppModule module) {
    return new ProvideApplicationFactory(module);
  }

  @Override
  public Application get() {
    // Each get asks the module again; a null result throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
