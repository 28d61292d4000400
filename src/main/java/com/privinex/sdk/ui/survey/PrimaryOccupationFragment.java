/*
 * Shows one survey question about the user's primary occupation and records the chosen answer.
 * onCreate reads the question text and its index from the arguments and loads the answer options
 * from a string array. onCreateView builds the screen and restores any earlier answer.
 * onActivityResult takes a new choice. The chosen option's index lives in the AdscendSdk
 * singleton's occupationIndex, where -1 means no answer, so it outlasts this fragment instance.
 */
package com.privinex.sdk.ui.survey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.AdscendSdk;

import java.util.ArrayList;
import java.util.Arrays;

public class PrimaryOccupationFragment extends QuestionFragment {
    private Button answerButton;
    private Button continueButton;

    public PrimaryOccupationFragment() {
        // Selects the sixth entry (index 5) of the questions_list argument in onCreate.
        questionPosition = 5;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // See which child activity is calling us back.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            // The extra is a position in options, so options must hold the same list as when the
            // answers were offered or get() may throw.
            int selectedAnswer = data.getExtras().getInt("selected_answer");
            answerButton.setText(options.get(selectedAnswer));
            // Stored in the singleton so that onCreateView, when the view is rebuilt, shows this
            // answer again instead of the placeholder.
            AdscendSdk.getInstance().occupationIndex = selectedAnswer;
            continueButton.setEnabled(true);
            // Replaces the light placeholder colour that onCreateView set while no answer existed.
            answerButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            Log.d(tag, "user made a choice: " + selectedAnswer);
        } else if (requestCode == 50 && resultCode == Activity.RESULT_CANCELED) {
            Log.d(tag, "User did not choose anything");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
            // options is only filled when arguments exist, and onCreateView calls options.get(),
            // so arguments are needed before the view is built.
            String[] pol = getResources().getStringArray(AppResources.ArrayRes.survey_primary_occupation);
            options = new ArrayList<>(Arrays.asList(pol));
            questionText = getArguments().getStringArrayList("questions_list").get(questionPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(AppResources.LayoutRes.adscend_fragment_primary_occupation, container, false);

        TextView questionNo = (TextView) rootView.findViewById(AppResources.IdRes.adscend_fragment_primary_occupation_questionno);
        // The number shown is one less than the index, so an index of 7 is shown as 6.
        questionNo.setText(String.format(questionFormat, (questionIndex - 1)));

        TextView question = (TextView) rootView.findViewById(AppResources.IdRes.adscend_fragment_primary_occupation_question);
        question.setText(questionText);

        continueButton = (Button) rootView.findViewById(AppResources.IdRes.adscend_fragment_primary_occupation_continuebtn);
        continueButton.setOnClickListener(new OccupationContinueClickListener(this));

        Button previousButton = (Button) rootView.findViewById(AppResources.IdRes.adscend_fragment_primary_occupation_previousbtn);
        previousButton.setOnClickListener(new PreviousClickListener(this));

        answerButton = (Button) rootView.findViewById(AppResources.IdRes.adscend_fragment_primary_occupation_answerbtn);
        answerButton.setOnClickListener(new OpenAnswersListListener(this));

        // A restored answer keeps continue enabled; with none, continue is disabled until
        // onActivityResult and the placeholder colour is used.
        if (AdscendSdk.getInstance().occupationIndex != -1) {
            answerButton.setText(options.get(AdscendSdk.getInstance().occupationIndex));
        } else {
            continueButton.setEnabled(false);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.light_text_color));
        }
        return rootView;
    }
}
