/*
 * The final confirmation step of the profile survey. It reads its question index from the
 * arguments and shows a single continue button, whose ContinueClickListener reports that index as
 * selected.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.privinex.sdk.AppResources;

public class ProfileSuccessFragment extends QuestionFragment {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments, questionIndex stays 0, and that is the value reported on
            // continue.
            questionIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(
                AppResources.LayoutRes.adscend_fragment_profile_success, container, false);
        Button continueButton = (Button) view.findViewById(
                AppResources.IdRes.adscend_fragment_profile_success_continuebtn);
        continueButton.setOnClickListener(new ContinueClickListener(this));

        return view;
    }
}
