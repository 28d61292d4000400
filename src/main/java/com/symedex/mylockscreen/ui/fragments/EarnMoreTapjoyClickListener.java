/*
 * Click listener created for one EarnMoreFragment; every click passes the clicked view to that
 * fragment's onTapjoyClicked.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

final class EarnMoreTapjoyClickListener implements View.OnClickListener {
  private final EarnMoreFragment fragment;

  private EarnMoreTapjoyClickListener(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onTapjoyClicked(view);
  }

  public static View.OnClickListener create(EarnMoreFragment fragment) {
    return new EarnMoreTapjoyClickListener(fragment);
  }
}
