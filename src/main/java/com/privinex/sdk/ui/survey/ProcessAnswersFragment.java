/*
 * Submits the collected profile as soon as its view is created and shows either progress or an
 * error with a retry button. submitAnswers sets loading, leaves only the progress bar visible, and
 * calls the SDK's submitProfile with the static publisher id, sub id and channel. SubmitCallback
 * then clears loading and either advances the survey or shows the error widgets. If the fragment
 * stops while a submission is still pending, the host activity is finished.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.AdscendSdk;

public class ProcessAnswersFragment extends QuestionFragment {

    ProgressBar progressBar;
    ImageView errorImage;
    TextView errorText;
    Button retryButton;

    /**
     * True from each submit call until SubmitCallback reports back; onStop reads it to decide
     * whether to finish the activity.
     */
    boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(
                AppResources.LayoutRes.adscend_fragment_process_answers, container, false);

        progressBar = (ProgressBar) view.findViewById(
                AppResources.IdRes.adscend_fragment_process_answers_progressbar);
        progressBar.setVisibility(View.VISIBLE);

        errorImage = (ImageView) view.findViewById(
                AppResources.IdRes.adscend_fragment_process_answers_whoops);
        errorText = (TextView) view.findViewById(
                AppResources.IdRes.adscend_fragment_process_answers_failed);
        retryButton = (Button) view.findViewById(
                AppResources.IdRes.adscend_fragment_process_answers_retrybtn);
        retryButton.setOnClickListener(new RetryClickListener(this));

        // Runs on every view creation, so recreating the view sends the profile again.
        submitAnswers();
        return view;
    }

    @Override
    public void onStop()
    {
        super.onStop();

        if (loading) {
            getActivity().finish();
        }
    }

    /**
     * Package-private so RetryClickListener can call it again; it first hides the widgets an
     * earlier failure made visible.
     */
    final void submitAnswers()
    {
        loading = true;

        progressBar.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.INVISIBLE);
        errorImage.setVisibility(View.INVISIBLE);

        //  Pass the current userProfile to the backend
        AdscendSdk.getInstance().submitProfile(getContext(),
                                             AdscendSdk.publisherId,
                                             AdscendSdk.subId,
                                             AdscendSdk.prodChannel,
                                             new SubmitCallback(this));
    }
}
