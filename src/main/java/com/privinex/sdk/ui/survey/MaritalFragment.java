/*
 * Shows a single-choice marital question. Its text comes from the questions_list argument and its
 * answers come from a string array resource, one per radio button. The answer index stored on the
 * shared SDK instance decides which button starts checked. MaritalAnswerListener updates that
 * index and enables Continue, while the back and continue listeners move between questions.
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

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendSdk;

import java.util.ArrayList;
import java.util.Arrays;

public class MaritalFragment extends QuestionFragment {

    /**
     * Package-visible so MaritalAnswerListener can enable it.
     */
    Button continueButton;

    public MaritalFragment() {
        // Position 0 picks this question's text out of questions_list in onCreate.
        questionPosition = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
            // Options and question text load only when arguments exist, and onCreateView reads
            // both.
            String[] strArray = getResources().getStringArray(R.array.survey_profile_marital_answers);
            options = new ArrayList<>(Arrays.asList(strArray));
            questionText = getArguments().getStringArrayList("questions_list").get(questionPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.adscend_fragment_what_relationship, container, false);
        TextView txt = (TextView) v.findViewById(R.id.adscend_fragment_what_relationship_questionno);
        // The number shown is one less than questionIndex.
        txt.setText(String.format(questionFormat, questionIndex-1));
        continueButton = (Button) v.findViewById(R.id.adscend_fragment_what_relationship_continuebtn);
        continueButton.setOnClickListener(new MaritalNextListener(this));
        Button backButton = (Button) v.findViewById(R.id.adscend_fragment_what_relationship_previousbtn);
        backButton.setOnClickListener(new MaritalBackListener(this));
        txt = (TextView) v.findViewById(R.id.adscend_fragment_what_relationship_question);
        txt.setText(questionText);
        RadioGroup group = (RadioGroup) v.findViewById(R.id.adscend_fragment_what_relationship_radiogroup);
        View.OnClickListener onClick = new MaritalAnswerListener(this, group);
        // Continue starts off and is enabled only if the stored index equals some child index. For
        // example, a stored 2 checks the third button.
        continueButton.setEnabled(false);
        for(int i = 0 ; i < group.getChildCount() ; i++ ) {
            RadioButton button = (RadioButton)group.getChildAt(i);
            // Button i shows options[i], so the array needs at least as many entries as the group
            // has buttons.
            button.setText(options.get(i));
            button.setOnClickListener(onClick);
            if(AdscendSdk.getInstance().maritalAnswerIndex == i) {
                button.setChecked(true);
                continueButton.setEnabled(true);
            }
        }
        return v;
    }

}
