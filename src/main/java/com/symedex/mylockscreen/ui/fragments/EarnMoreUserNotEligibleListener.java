/*
 * Pollfish user-not-eligible listener that holds the EarnMoreFragment and Handler given to create.
 * On the not-eligible event it hands both to the static EarnMoreFragment.access$7100 and does
 * nothing else.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.os.Handler;

import com.pollfish.interfaces.PollfishUserNotEligibleListener;

final class EarnMoreUserNotEligibleListener implements PollfishUserNotEligibleListener {
  private final EarnMoreFragment fragment;

  private final Handler handler;

  private EarnMoreUserNotEligibleListener(EarnMoreFragment fragment, Handler handler) {
    this.fragment = fragment;
    this.handler = handler;
  }

  @Override
  public void onUserNotEligible() {
    EarnMoreFragment.access$7100(fragment, handler);
  }

  public static PollfishUserNotEligibleListener create(EarnMoreFragment fragment, Handler handler) {
    return new EarnMoreUserNotEligibleListener(fragment, handler);
  }
}
