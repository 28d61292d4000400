/*
 * Shows the get started screen, whose only control is a next button. The button hands this
 * fragment's questionIndex to the survey listener through GetStartedNextListener.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privinex.sdk.AppResources;

public class GetStartedFragment extends QuestionFragment {

    public GetStartedFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // questionIndex is read from the "index" argument; without arguments it is not set here,
        // and the next button reports whatever value it holds.
        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutRes.adscend_fragment_getstarted_profile, container, false);

        // setup nextButton
        Button nextButton = view.findViewById(AppResources.IdRes.adscend_fragment_getstarted_nextbtn);
        nextButton.setOnClickListener(new GetStartedNextListener(this));

        return view;
    }

}
