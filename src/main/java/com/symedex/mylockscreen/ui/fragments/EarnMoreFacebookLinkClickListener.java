/*
 * Forwards each view click to onFacebookLinkClicked on the EarnMoreFragment given to create; each
 * listener is tied to that one fragment instance and keeps it referenced.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;

final class EarnMoreFacebookLinkClickListener implements View.OnClickListener {
  private final EarnMoreFragment fragment;

  private EarnMoreFacebookLinkClickListener(EarnMoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    fragment.onFacebookLinkClicked(view);
  }

  public static View.OnClickListener create(EarnMoreFragment fragment) {
    return new EarnMoreFacebookLinkClickListener(fragment);
  }
}
