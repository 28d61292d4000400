/*
 * Shows the create profile screen, whose only control is a next button. The button reports this
 * fragment's questionIndex to the survey listener through CreateProfileNextListener.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privinex.sdk.AppResources;

/**
 * Profile creation screen with a single next button.
 */
public class CreateProfileFragment extends QuestionFragment {

    public CreateProfileFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // questionIndex comes from the "index" argument; without arguments it is not set here.
        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(AppResources.LayoutRes.adscend_fragment_create_profile, container, false);

        Button nextButton = view.findViewById(AppResources.IdRes.adscend_fragment_create_profile_nextbtn);
        // The listener holds this fragment, so questionIndex is read at click time, not when the
        // button is wired.
        nextButton.setOnClickListener(new CreateProfileNextListener(this));
        return view;
    }
}
