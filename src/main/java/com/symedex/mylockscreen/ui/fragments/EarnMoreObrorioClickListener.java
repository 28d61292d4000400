package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

/**
 * Forwards view clicks to the fragment's Obrorio handler; holds a strong reference to the
 * fragment.
 */
final class EarnMoreObrorioClickListener implements View.OnClickListener {
  private final EarnMoreFragment fragment;

  private EarnMoreObrorioClickListener(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onObrorioClicked(view);
  }

  public static View.OnClickListener create(EarnMoreFragment fragment) {
    return new EarnMoreObrorioClickListener(fragment);
  }
}
