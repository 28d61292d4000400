/*
 * Single shared Pollfish survey-completed listener with no fields. It passes the playful flag and
 * the survey price unchanged to the static EarnMoreFragment.logPollfishCompleted, so it works
 * without any fragment instance.
 */
package com.symedex.mylockscreen.ui.fragments;

import com.pollfish.interfaces.PollfishSurveyCompletedListener;

final class EarnMoreSurveyCompletedListener implements PollfishSurveyCompletedListener {
  private static final EarnMoreSurveyCompletedListener INSTANCE = new EarnMoreSurveyCompletedListener();

  private EarnMoreSurveyCompletedListener() {
  }

  @Override
  public void onPollfishSurveyCompleted(boolean playfulSurvey, int surveyPrice) {
    EarnMoreFragment.logPollfishCompleted(playfulSurvey, surveyPrice);
  }

  public static PollfishSurveyCompletedListener getInstance() {
    return INSTANCE;
  }
}
