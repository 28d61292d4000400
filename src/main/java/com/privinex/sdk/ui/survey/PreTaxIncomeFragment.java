/*
 * Shows the pre-tax income question as a button that opens AnswersListActivity with the income
 * options. onActivityResult stores the chosen position as preTaxIndex on the shared AdscendSdk
 * instance, and onCreateView reads it back. A stored -1 means nothing was chosen yet and keeps
 * continue disabled. onCreate fills options and questionText from resources and arguments, so it
 * must run before onCreateView. onActivityResult uses the buttons that onCreateView finds.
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

public class PreTaxIncomeFragment extends QuestionFragment {
    private Button answerButton;
    private Button continueButton;

    public PreTaxIncomeFragment() {
        super();
        // Picks this question's text from the "questions_list" argument in onCreate.
        questionPosition = 2;
    }

    /**
     * Only request code 50, the one PreTaxAnswerClick uses, is handled; any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Check which request we're responding to
        //Make sure the request was successful
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            // The returned position labels the answer button and is saved, so a result of 3 shows
            // options.get(3) and stores 3 as preTaxIndex.
            int selectedPosition = data.getExtras().getInt("selected_answer");
            answerButton.setText(options.get(selectedPosition));
            AdscendSdk.getInstance().preTaxIndex = selectedPosition;

            //continue can be clicked now that the user selected!
            continueButton.setEnabled(true);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            // The log records the position only; the label was already put on the button above.
            Log.d(tag, "user made a choice: " + selectedPosition);
        } else if (requestCode == 50 && resultCode == Activity.RESULT_CANCELED) {
            Log.d(tag, "User did not choose anything");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // options, questionText and questionIndex, which onCreateView relies on, are filled only
        // when arguments were supplied.
        if (getArguments() != null) {
            this.questionIndex = getArguments().getInt("index");
            String[] answers = getResources().getStringArray(AppResources.ArrayRes.survey_profile_pretax_income);
            // Arrays.asList gives a fixed-size view, so it is copied into a modifiable ArrayList.
            this.options = new ArrayList<>(Arrays.asList(answers));
            questionText = getArguments().getStringArrayList("questions_list").get(questionPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(AppResources.LayoutRes.adscend_fragment_pretax_income, container, false);

        //find question number text
        TextView number = v.findViewById(AppResources.IdRes.adscend_fragment_pretax_income_questionno);
        // The number shown is questionIndex minus one, so index 3 appears as 2.
        number.setText(String.format(this.questionFormat, questionIndex-1));

        //find question text
        TextView question = v.findViewById(AppResources.IdRes.adscend_fragment_pretax_income_question);
        question.setText(questionText);

        continueButton = v.findViewById(AppResources.IdRes.adscend_fragment_pretax_income_continuebtn);
        continueButton.setOnClickListener(new PreTaxContinueClick(this));

        Button backButton = v.findViewById(AppResources.IdRes.adscend_fragment_pretax_income_previousbtn);
        backButton.setOnClickListener(new PreTaxBackClick(this));

        answerButton = v.findViewById(AppResources.IdRes.adscend_fragment_pretax_income_answerbtn);
        // The answer button opens the list screen whose reply arrives in onActivityResult above.
        answerButton.setOnClickListener(new PreTaxAnswerClick(this));

        //restore if previously touched.
        if (AdscendSdk.getInstance().preTaxIndex != -1) {
            // This branch does not disable continue, so a restored answer leaves the button as the
            // layout set it.
            answerButton.setText(options.get(AdscendSdk.getInstance().preTaxIndex));
        } else {
            continueButton.setEnabled(false); //disable continue before a choice is made!

            // The light color marks the answer as a placeholder until onActivityResult turns it
            // black.
            answerButton.setTextColor(ContextCompat.getColor(getContext(), AppResources.ColorRes.light_text_color));
        }

        return v;

    }
}
