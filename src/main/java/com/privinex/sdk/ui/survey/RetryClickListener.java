package com.privinex.sdk.ui.survey;

import android.view.View;

import com.privinex.sdk.AppResources;

/**
 * The retry button has two roles, told apart only by its current label.
 */
class RetryClickListener implements View.OnClickListener {

    final ProcessAnswersFragment fragment;

    RetryClickListener(ProcessAnswersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        String backString = fragment.getResources().getString(AppResources.StringRes.go_back);

        // The label is set to go_back by SubmitCallback on a 409 response; any other label means
        // retry.
        if (fragment.retryButton.getText().toString().equals(backString)) {
            //  Tell the host activity that the user selected to go back
            if (fragment.listener != null) {
                fragment.listener.onItemError(fragment.questionIndex);
            }
        } else {
            //  Try submitting the answers again
            fragment.submitAnswers();
        }
    }
}
