/*
 * Stateless Pollfish closed listener shared as one instance; each close event calls the static
 * EarnMoreFragment.closePollfish, so no fragment reference is held.
 */
package com.symedex.mylockscreen.ui.fragments;

import com.pollfish.interfaces.PollfishClosedListener;

final class EarnMoreClosedListener implements PollfishClosedListener {
  private static final EarnMoreClosedListener INSTANCE = new EarnMoreClosedListener();

  private EarnMoreClosedListener() {
  }

  @Override
  public void onPollfishClosed() {
    EarnMoreFragment.closePollfish();
  }

  public static PollfishClosedListener getInstance() {
    return INSTANCE;
  }
}
