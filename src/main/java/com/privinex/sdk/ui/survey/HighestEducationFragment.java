/*
 * Shows the highest education question with previous, continue and answer buttons; the answer
 * button opens a picker. The choice is kept as an index into options in
 * AdscendSdk.getInstance().highestEducationIndex, where -1 means no answer yet. onActivityResult
 * writes that index when the picker returns, and onCreateView reads it to restore the button.
 * onCreate must run first, because it fills options and questionText.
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

public class HighestEducationFragment extends QuestionFragment {

    private Button answerButton;
    private Button continueButton;

    public HighestEducationFragment() {
        questionPosition = 1; // index of 'highest education' question in 'questions_list'
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 50 is handled, matching the code HighestEducationAnswerListener starts
        // the picker with; any other request is ignored.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            // The "selected_answer" extra is used directly as an index into options, so it must
            // lie within the list's size.
            int userChoice = data.getExtras().getInt("selected_answer");
            answerButton.setText(options.get(userChoice));
            // Saving the choice on the shared instance lets onCreateView restore it when the view
            // is rebuilt.
            AdscendSdk.getInstance().highestEducationIndex = userChoice;
            continueButton.setEnabled(true);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black)); // from secondary to primary

            Log.d(tag, "user made a choice: " + userChoice);
        } else if (requestCode == 50 && resultCode == Activity.RESULT_CANCELED) {
            Log.d(tag, "User did not choose anything");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, options and questionText are not filled here, yet onCreateView still
        // reads both.
        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
            String[] answers = getResources().getStringArray(AppResources.ArrayRes.survey_profile_highest_education);
            options = new ArrayList<>(Arrays.asList(answers));
            // The text is taken from the "questions_list" argument at questionPosition 1, so that
            // list needs at least two entries.
            questionText = getArguments().getStringArrayList("questions_list").get(questionPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(AppResources.LayoutRes.adscend_fragment_highest_education, container, false);

        // update question number label
        TextView textview_question_format = view.findViewById(AppResources.IdRes.adscend_fragment_highest_education_questionno);
        // The label shows one less than the index argument; for example, an index of 3 formats
        // questionFormat with 2.
        textview_question_format.setText(String.format(questionFormat, questionIndex - 1));

        // update actual question
        TextView textview_question_text = view.findViewById(AppResources.IdRes.adscend_fragment_highest_education_question);
        textview_question_text.setText(questionText);

        // setup continue button, disabled until an answer is chosen
        continueButton = view.findViewById(AppResources.IdRes.adscend_fragment_highest_education_continuebtn);
        continueButton.setOnClickListener(new HighestEducationContinueListener(this));

        // setup previous button
        Button prev_button = view.findViewById(AppResources.IdRes.adscend_fragment_highest_education_previousbtn);
        // Unlike the other question screens, previous here is handled by a SurveyHostClickListener
        // rather than a dedicated previous listener.
        prev_button.setOnClickListener(new SurveyHostClickListener(this));

        // setup answer button
        answerButton = view.findViewById(AppResources.IdRes.adscend_fragment_highest_education_answerbtn);
        answerButton.setOnClickListener(new HighestEducationAnswerListener(this));
        // With a saved answer, its text is shown and the continue button keeps its inflated state.
        // With -1, continue is disabled and the text is greyed until onActivityResult records a
        // choice.
        if (AdscendSdk.getInstance().highestEducationIndex != -1) {
            answerButton.setText(options.get(AdscendSdk.getInstance().highestEducationIndex));
        } else {
            continueButton.setEnabled(false);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.light_text_color)); // from primary to secondary
        }

        return view;
    }
}
