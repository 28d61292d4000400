/*
 * Shows the Hispanic-descent survey question as a radio group whose buttons come from the layout
 * and whose labels come from a string array. When an option is clicked, HispanicOptionClick stores
 * it as hispanicIndex on the shared AdscendSdk instance and enables continue. onCreateView reads
 * that index back to re-check the matching button when the page is shown again. onCreate must fill
 * options before onCreateView runs.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.AdscendSdk;

import java.util.ArrayList;
import java.util.Arrays;

public class HispanicFragment extends QuestionFragment {
    /**
     * Package-visible so HispanicOptionClick can enable it after a choice.
     */
    Button continueButton;

    public HispanicFragment() {
        // Selects this question's text from the "questions_list" argument in onCreate.
        this.questionPosition = 6;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.questionIndex = getArguments().getInt("index");
            String[] answers = getResources().getStringArray(AppResources.ArrayRes.survey_profile_hispanic_answers);
            this.options = new ArrayList<>(Arrays.asList(answers));
            questionText = getArguments().getStringArrayList("questions_list").get(questionPosition);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.LayoutRes.adscend_fragment_hispanic_descent, container, false);

        TextView number = v.findViewById(AppResources.IdRes.adscend_fragment_hispanic_descent_questionno);
        number.setText(String.format(questionFormat, questionIndex-1));

        TextView question = v.findViewById(AppResources.IdRes.adscend_fragment_hispanic_descent_question);
        question.setText(this.questionText);

        continueButton = v.findViewById(AppResources.IdRes.adscend_fragment_hispanic_descent_continuebtn);
        continueButton.setOnClickListener(new HispanicContinueClick(this ));

        Button backButton = v.findViewById(AppResources.IdRes.adscend_fragment_hispanic_descent_previousbtn);
        backButton.setOnClickListener(new HispanicBackClick(this ));

        RadioGroup radioGroup = v.findViewById(AppResources.IdRes.adscend_fragment_hispanic_descent_radiogroup);
        // A single listener serves every radio button and finds the clicked one by its position in
        // the group.
        HispanicOptionClick listener = new HispanicOptionClick( this, radioGroup);
        continueButton.setEnabled(false); //disable continue before a choice is made!
        //the radio buttons come from the layout; only their texts are set here
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton tempBtn = (RadioButton) radioGroup.getChildAt(i);
            // Labels are matched by position, so the layout must not hold more radio buttons than
            // there are options.
            tempBtn.setText(options.get(i));
            tempBtn.setOnClickListener(listener);

            // A stored index of -1 matches no button and leaves continue disabled; a stored 1
            // checks the second button and enables continue.
            if (AdscendSdk.getInstance().hispanicIndex == i) {
                tempBtn.setChecked(true);
                continueButton.setEnabled(true); //if return to this page, user can continue!
            }
        }

        return v;
    }

}
