/*
 * Forwards each click and its view to onAdworkClicked on the EarnMoreFragment captured by create,
 * keeping a strong reference to that fragment.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

final class EarnMoreAdworkClickListener implements View.OnClickListener {
  private final EarnMoreFragment fragment;

  private EarnMoreAdworkClickListener(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onAdworkClicked(view);
  }

  public static View.OnClickListener create(EarnMoreFragment fragment) {
    return new EarnMoreAdworkClickListener(fragment);
  }
}
