/*
 * Pollfish survey-not-available listener that captures an EarnMoreFragment and an Android Handler
 * at create time. When Pollfish reports no survey, it passes both to the static
 * EarnMoreFragment.access$6300, so each instance stays tied to that one fragment and handler pair.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.os.Handler;

import com.pollfish.interfaces.PollfishSurveyNotAvailableListener;

final class EarnMoreSurveyNotAvailableListener implements PollfishSurveyNotAvailableListener {
  private final EarnMoreFragment fragment;

  private final Handler handler;

  private EarnMoreSurveyNotAvailableListener(EarnMoreFragment fragment, Handler handler) {
    this.fragment = fragment;
    this.handler = handler;
  }

  @Override
  public void onPollfishSurveyNotAvailable() {
    EarnMoreFragment.access$6300(fragment, handler);
  }

  public static PollfishSurveyNotAvailableListener create(EarnMoreFragment fragment,
      Handler handler) {
    return new EarnMoreSurveyNotAvailableListener(fragment, handler);
  }
}
