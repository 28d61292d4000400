/*
 * Stateless singleton Pollfish survey-received listener. Each event forwards the playful flag and
 * survey price as given to the static EarnMoreFragment.logPollfishReceived, holding no reference
 * to any fragment.
 */
package com.symedex.mylockscreen.ui.fragments;

import com.pollfish.interfaces.PollfishSurveyReceivedListener;

final class EarnMoreSurveyReceivedListener implements PollfishSurveyReceivedListener {
  private static final EarnMoreSurveyReceivedListener INSTANCE = new EarnMoreSurveyReceivedListener();

  private EarnMoreSurveyReceivedListener() {
  }

  @Override
  public void onPollfishSurveyReceived(boolean playfulSurvey, int surveyPrice) {
    EarnMoreFragment.logPollfishReceived(playfulSurvey, surveyPrice);
  }

  public static PollfishSurveyReceivedListener getInstance() {
    return INSTANCE;
  }
}
