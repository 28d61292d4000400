/*
 * Opens a survey's click URL with whichever app handles ACTION_VIEW for it, started through the
 * list fragment. The survey is looked up from the adapter by position at click time, not when the
 * listener is built.
 */
package com.privinex.sdk.ui.survey;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.privinex.sdk.rest.model.Survey;

class SurveyClickListener implements View.OnClickListener {
    final SurveyListAdapter adapter; // view source
    final int position; // survey index

    SurveyClickListener(SurveyListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // get survey cell info
        Survey info = adapter.getItem(position);
        Log.d("clicked url: ", info.clickURL);

        // open clickURL in browser
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.clickURL));
        adapter.listFragment.startActivity(intent);
    }
}
