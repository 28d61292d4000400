/*
 * Supplies one SurveyView row per survey for the list fragment's grid. It wraps the fragment's
 * surveys list, so surveys appended later appear after notifyDataSetChanged.
 */
package com.privinex.sdk.ui.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.model.Survey;
import com.privinex.sdk.ui.SurveyView;

import java.util.List;

class SurveyListAdapter extends ArrayAdapter<Survey> {
    final SurveyListFragment listFragment;

    // init
    public SurveyListAdapter(SurveyListFragment listFragment, Context context, int resource, List surveys) {
        super(context, resource, surveys);
        this.listFragment = listFragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row from the grid is reused as it is. The cast depends on every row being a
        // SurveyView inflated below.
        SurveyView surveyView = (SurveyView) convertView;

        if (surveyView == null) { // new
            surveyView = (SurveyView) LayoutInflater.from(getContext())
                    .inflate(R.layout.adscend_surveys_list_item, null);
        }

        surveyView.setModel(getItem(position)); // set info
        // A new listener is attached on every bind and replaces the one from the row's earlier
        // position, so a recycled row opens the survey it now shows.
        surveyView.startButton.setOnClickListener(new SurveyClickListener(this, position)); // click

        return surveyView;
    }
}
