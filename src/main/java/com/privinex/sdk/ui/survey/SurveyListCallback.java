/*
 * Applies the result of a survey fetch to the list fragment's views. Surveys are appended to the
 * list the adapter shows, so each successful call adds to what is already there.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

import com.privinex.sdk.rest.callback.ResponseCallback;

import java.util.List;

class SurveyListCallback implements ResponseCallback {
    final SurveyListFragment listFragment;

    SurveyListCallback(SurveyListFragment listFragment) {
        this.listFragment = listFragment;
    }

    // 404 closes, otherwise add the surveys
    @Override
    public void onSuccess(int status, Object data) {
        // A 404 asks the host activity to close instead of showing an empty list.
        if (status == 404) {
            listFragment.surveyListener.onClose();
        } else {
            // The data is cast to a List and appended to the existing surveys rather than
            // replacing them.
            listFragment.surveys.addAll((List) data);
            listFragment.adapter.notifyDataSetChanged();
            // An empty result shows the not-available text and leaves the title unchanged.
            if (listFragment.surveys.size() == 0) {
                listFragment.notAvailableText.setVisibility(View.VISIBLE);
            } else {
                listFragment.notAvailableText.setVisibility(View.GONE);
                listFragment.getActivity().setTitle("Choose From Available Surveys");
            }
        }

        // This runs after both branches, so the progress bar is hidden even when the host is asked
        // to close.
        listFragment.progressBar.setVisibility(View.GONE);
    }

    // show retry, failed message & whoops image
    // hide spinner
    @Override
    public void onFailure(int statusCode, Object errorResponse) {
        // loadSurveys hides these failure views again and shows the progress bar when it is next
        // called.
        listFragment.progressBar.setVisibility(View.GONE);
        listFragment.retryButton.setVisibility(View.VISIBLE);
        listFragment.failedText.setVisibility(View.VISIBLE);
        listFragment.whoopsImage.setVisibility(View.VISIBLE);
    }
}
