/*
 * Dagger members injector for LockscreenService that fills four fields from four providers on each
 * injectMembers call. Two of the providers both yield BooleanPref and are told apart only by
 * position: the first goes to featureFlags and the fourth to keyguardFlags. Swapping them in a
 * create call would still compile but would cross the two fields.
 */
package com.symedex.mylockscreen.lockscreen;

import com.symedex.mylockscreen.di.prefs.BooleanPref;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.LongPref;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LockscreenServiceMembersInjector implements MembersInjector<LockscreenService> {
  private final Provider<BooleanPref> featureFlagsProvider;
  private final Provider<IntPref> adCounterProvider;
  private final Provider<LongPref> adInfoStoreProvider;
  private final Provider<BooleanPref> keyguardFlagsProvider;

  /**
   * As in the other injectors, the null checks here are asserts, so they take effect only when
   * assertions are enabled.
   */
  public LockscreenServiceMembersInjector(
      Provider<BooleanPref> featureFlagsProvider,
      Provider<IntPref> adCounterProvider,
      Provider<LongPref> adInfoStoreProvider,
      Provider<BooleanPref> keyguardFlagsProvider) {
    assert featureFlagsProvider != null;
    this.featureFlagsProvider = featureFlagsProvider;
    assert adCounterProvider != null;
    this.adCounterProvider = adCounterProvider;
    assert adInfoStoreProvider != null;
    this.adInfoStoreProvider = adInfoStoreProvider;
    assert keyguardFlagsProvider != null;
    this.keyguardFlagsProvider = keyguardFlagsProvider;
  }

  /**
   * The argument order here must match the constructor, because the two BooleanPref parameters
   * share a type.
   */
  public static MembersInjector<LockscreenService> create(
      Provider<BooleanPref> featureFlagsProvider,
      Provider<IntPref> adCounterProvider,
      Provider<LongPref> adInfoStoreProvider,
      Provider<BooleanPref> keyguardFlagsProvider) {
    return new LockscreenServiceMembersInjector(
        featureFlagsProvider,
        adCounterProvider,
        adInfoStoreProvider,
        keyguardFlagsProvider);
  }

  @Override
  public void injectMembers(LockscreenService instance) {
    // A null service raises NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned in declaration order, with one get() call per provider per
    // injection.
    instance.featureFlags = featureFlagsProvider.get();
    instance.adCounter = adCounterProvider.get();
    instance.adInfoStore = adInfoStoreProvider.get();
    instance.keyguardFlags = keyguardFlagsProvider.get();
  }
}
