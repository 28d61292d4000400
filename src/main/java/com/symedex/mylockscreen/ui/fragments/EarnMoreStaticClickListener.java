/*
 * Shared, stateless click listener that sends every click, with the clicked view, to the static
 * EarnMoreFragment.onCompleteProfileClicked; no fragment instance is captured.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

final class EarnMoreStaticClickListener implements View.OnClickListener {
  private static final EarnMoreStaticClickListener INSTANCE = new EarnMoreStaticClickListener();

  private EarnMoreStaticClickListener() {
  }

  @Override
  public void onClick(View view) {
    EarnMoreFragment.onCompleteProfileClicked(view);
  }

  public static View.OnClickListener getInstance() {
    return INSTANCE;
  }
}
