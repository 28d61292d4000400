/*
 * Runnable that calls showNoSurveyCrouton on the EarnMoreFragment captured by create each time it
 * runs, so that call can be posted or scheduled.
 */
package com.symedex.mylockscreen.ui.fragments;

final class EarnMoreRunnable implements Runnable {
  private final EarnMoreFragment fragment;

  private EarnMoreRunnable(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    fragment.showNoSurveyCrouton();
  }

  public static Runnable create(EarnMoreFragment fragment) {
    return new EarnMoreRunnable(fragment);
  }
}
