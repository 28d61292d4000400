/*
 * Click listener that captures one EarnMoreFragment via create and delegates every click, with its
 * view, to that fragment's onFyberClicked.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

final class EarnMoreFyberClickListener implements View.OnClickListener {
  private final EarnMoreFragment fragment;

  private EarnMoreFyberClickListener(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onFyberClicked(view);
  }

  public static View.OnClickListener create(EarnMoreFragment fragment) {
    return new EarnMoreFyberClickListener(fragment);
  }
}
