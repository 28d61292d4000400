/*
 * Binds a Survey to a row: its child views are looked up once after inflation, and setModel fills
 * them in.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.model.Survey;

/**
 * A cell of the survey wall: title, length and reward; startButton opens the survey.
 */
public class SurveyView extends LinearLayout {
    TextView titleView;
    TextView minutesView;
    TextView payoutView;
    /**
     * Public so whoever builds the row can attach the start action; nothing here sets a listener
     * on it.
     */
    public View startButton;

    public SurveyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.adscend_surveys_list_item_title);
        minutesView = findViewById(R.id.adscend_surveys_list_item_minutes);
        payoutView = findViewById(R.id.adscend_surveys_list_item_payout);
        startButton = findViewById(R.id.adscend_surveys_list_item_start);
    }

    public void setModel(Survey survey) {
        titleView.setText(survey.title);
        // Minutes and payout go through format strings; for example, a survey of 10 minutes passes
        // 10 as the argument of adscend_survey_minutes.
        minutesView.setText(getResources().getString(R.string.adscend_survey_minutes, survey.minutes));
        payoutView.setText(getResources().getString(R.string.adscend_payout, survey.payout));
    }
}
