/*
 * Click listener tied to one EarnMoreFragment. On each click it calls the static
 * EarnMoreFragment.access$8000 with that fragment and the clicked view, rather than calling an
 * instance method.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

final class EarnMoreFragmentClickListenerAccessor implements View.OnClickListener {
  private final EarnMoreFragment fragment;

  private EarnMoreFragmentClickListenerAccessor(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    EarnMoreFragment.access$8000(fragment, view);
  }

  public static View.OnClickListener create(EarnMoreFragment fragment) {
    return new EarnMoreFragmentClickListenerAccessor(fragment);
  }
}
