/*
 * Pollfish opened listener bound to one EarnMoreFragment; each opened event goes to that
 * fragment's onPollfishOpened, so the fragment stays referenced as long as the listener is
 * reachable.
 */
package com.symedex.mylockscreen.ui.fragments;

import com.pollfish.interfaces.PollfishOpenedListener;

final class EarnMoreOpenedListener implements PollfishOpenedListener {
  private final EarnMoreFragment fragment;

  private EarnMoreOpenedListener(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onPollfishOpened() {
    fragment.onPollfishOpened();
  }

  public static PollfishOpenedListener create(EarnMoreFragment fragment) {
    return new EarnMoreOpenedListener(fragment);
  }
}
