/*
 * Relays each click on its view to onPollfishClicked of the EarnMoreFragment supplied to create,
 * holding a strong reference to that fragment for the listener's lifetime.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

final class EarnMorePollfishClickListener implements View.OnClickListener {
  private final EarnMoreFragment fragment;

  private EarnMorePollfishClickListener(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onPollfishClicked(view);
  }

  public static View.OnClickListener create(EarnMoreFragment fragment) {
    return new EarnMorePollfishClickListener(fragment);
  }
}
