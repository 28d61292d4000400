/*
 * View click listener bound to one EarnMoreFragment that passes every click, with the clicked
 * view, to that fragment's onAdscendClicked; it is built only through create.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

final class EarnMoreAdscendClickListener implements View.OnClickListener {
  private final EarnMoreFragment fragment;

  private EarnMoreAdscendClickListener(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onAdscendClicked(view);
  }

  public static View.OnClickListener create(EarnMoreFragment fragment) {
    return new EarnMoreAdscendClickListener(fragment);
  }
}
