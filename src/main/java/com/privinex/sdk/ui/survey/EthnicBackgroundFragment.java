/*
 * Shows the ethnic background question with previous, continue and answer buttons; the answer
 * button opens a picker. The choice is kept as an index into options in
 * AdscendSdk.getInstance().ethnicIndex, where -1 means no answer yet. onActivityResult writes that
 * index when the picker returns, and onCreateView reads it to restore the button. onCreate must
 * run first, because it fills options and questionText.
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

public class EthnicBackgroundFragment extends QuestionFragment {

    private Button answerButton;
    private Button continueButton;

    public EthnicBackgroundFragment() {
        questionPosition = 9; // index of 'ethnic background' question in 'questions_list'
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 50 is handled, matching the code EthnicBackgroundAnswerListener starts
        // the picker with; any other request is ignored.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            // The "selected_answer" extra is used directly as an index into options, so it must
            // lie within the list's size.
            int userChoice = data.getExtras().getInt("selected_answer");
            answerButton.setText(options.get(userChoice));
            // Saving the choice on the shared instance lets onCreateView restore it when the view
            // is rebuilt.
            AdscendSdk.getInstance().ethnicIndex = userChoice;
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
            String[] answers = getResources().getStringArray(AppResources.ArrayRes.survey_profile_ethnic_answers);
            options = new ArrayList<>(Arrays.asList(answers));
            // The text is taken from the "questions_list" argument at questionPosition 9, so that
            // list needs at least ten entries.
            questionText = getArguments().getStringArrayList("questions_list").get(questionPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(AppResources.LayoutRes.adscend_fragment_ethnic_background, container, false);

        // update question number label
        TextView textview_question_format = view.findViewById(AppResources.IdRes.adscend_fragment_ethnic_background_questionno);
        // The label shows one less than the index argument; for example, an index of 10 formats
        // questionFormat with 9.
        textview_question_format.setText(String.format(questionFormat, questionIndex - 1));

        // update actual question
        TextView textview_question_text = view.findViewById(AppResources.IdRes.adscend_fragment_ethnic_background_question);
        textview_question_text.setText(questionText);

        // setup continue button, disabled until an answer is chosen
        continueButton = view.findViewById(AppResources.IdRes.adscend_fragment_ethnic_background_continuebtn);
        continueButton.setOnClickListener(new EthnicBackgroundContinueListener(this));

        // setup previous button
        Button prev_button = view.findViewById(AppResources.IdRes.adscend_fragment_ethnic_background_previousbtn);
        prev_button.setOnClickListener(new EthnicBackgroundPreviousListener(this));

        // setup answer button
        answerButton = view.findViewById(AppResources.IdRes.adscend_fragment_ethnic_background_answerbtn);
        answerButton.setOnClickListener(new EthnicBackgroundAnswerListener(this));
        // With a saved answer, its text is shown and the continue button keeps its inflated state.
        // With -1, continue is disabled and the text is greyed until onActivityResult records a
        // choice.
        if (AdscendSdk.getInstance().ethnicIndex != -1) {
            answerButton.setText(options.get(AdscendSdk.getInstance().ethnicIndex));
        } else {
            continueButton.setEnabled(false);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.light_text_color)); // from primary to secondary
        }

        return view;
    }
}
