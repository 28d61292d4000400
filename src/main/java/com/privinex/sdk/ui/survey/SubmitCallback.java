/*
 * Handles the profile submission result for ProcessAnswersFragment. On success it clears loading
 * and reports the question index as selected if a listener is still set. On failure it clears
 * loading and, while the fragment is added, shows the error widgets with text chosen by status
 * code.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.callback.ResponseCallback;

class SubmitCallback implements ResponseCallback {

    final ProcessAnswersFragment fragment;

    SubmitCallback(ProcessAnswersFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(int code, Object raw)
    {
        fragment.loading = false;

        if (fragment.listener != null) {
            fragment.listener.onItemSelected(fragment.questionIndex);
        }
    }

    @Override
    public void onFailure(int code, Object raw)
    {
        // A fragment that is not added gets no widget updates, since getResources needs an
        // attached fragment.
        if (!fragment.isAdded()) {
            fragment.loading = false;
            return;
        }

        // Status 409 shows the email-exists message and relabels the button to go back.
        // RetryClickListener checks that label to decide between going back and retrying.
        if (code == 409) {
            fragment.retryButton.setText(fragment.getResources().getString(
                    AppResources.StringRes.go_back));
            fragment.errorText.setText(fragment.getResources().getString(
                    AppResources.StringRes.email_exists));
        } else {
            fragment.retryButton.setText(fragment.getResources().getString(
                    AppResources.StringRes.retry));
            fragment.errorText.setText(fragment.getResources().getString(
                    AppResources.StringRes.request_failed));
        }

        fragment.loading = false;
        fragment.progressBar.setVisibility(View.INVISIBLE);
        fragment.retryButton.setVisibility(View.VISIBLE);
        fragment.errorText.setVisibility(View.VISIBLE);
        fragment.errorImage.setVisibility(View.VISIBLE);
    }
}
