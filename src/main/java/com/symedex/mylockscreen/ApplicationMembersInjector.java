/*
 * Fills the application's viewTracker field from a FirebaseViewTracker provider;
 * DaggerAppComponent creates it with the memoized tracker and calls it from
 * inject(MyLockscreenApplication).
 */
package com.symedex.mylockscreen;

import com.symedex.mylockscreen.account.FirebaseViewTracker;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ApplicationMembersInjector implements MembersInjector<MyLockscreenApplication> {
  private final Provider<FirebaseViewTracker> provider;

  public ApplicationMembersInjector(Provider<FirebaseViewTracker> provider) {
    assert provider != null;
    this.provider = provider;
  }

  public static MembersInjector<MyLockscreenApplication> create(Provider<FirebaseViewTracker> provider) {
    return new ApplicationMembersInjector(provider);
  }

  @Override
  public void injectMembers(MyLockscreenApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Calls provider.get on each injection; with the component's memoized provider every call
    // assigns the same tracker.
    instance.viewTracker = provider.get();
  }
}
