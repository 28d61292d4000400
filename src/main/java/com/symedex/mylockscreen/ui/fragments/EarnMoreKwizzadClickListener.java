/*
 * Per-fragment click listener: create binds an EarnMoreFragment, and each click on the attached
 * view calls that fragment's onKwizzadClicked with the view.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

final class EarnMoreKwizzadClickListener implements View.OnClickListener {
  private final EarnMoreFragment fragment;

  private EarnMoreKwizzadClickListener(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onKwizzadClicked(view);
  }

  public static View.OnClickListener create(EarnMoreFragment fragment) {
    return new EarnMoreKwizzadClickListener(fragment);
  }
}
