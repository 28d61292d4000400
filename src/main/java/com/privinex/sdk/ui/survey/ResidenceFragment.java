/*
 * Shows the residence question as a radio group whose button labels come from a string array
 * resource. The question text is taken from the "questions_list" argument at questionPosition,
 * which the constructor sets, and the saved answer comes from the SDK singleton's residenceIndex.
 * Continue starts disabled and becomes enabled either when the stored index matches a button or
 * when a choice is tapped. Previous reports an error so the host can step back.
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

public class ResidenceFragment extends QuestionFragment {

    Button continueButton;

    public ResidenceFragment()
    {
        questionPosition = 3; //  This value corresponds to the residence question in the
        // questions list
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
            String[] residences = getResources().
                    getStringArray(AppResources.ArrayRes.survey_profile_residence);
            // Copied into a mutable ArrayList; entry i becomes the label of radio button i below.
            options = new ArrayList<>(Arrays.asList(residences));
            // Whenever arguments are present, they must include a "questions_list" with more than
            // three entries.
            questionText = getArguments().getStringArrayList("questions_list").
                    get(questionPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(AppResources.LayoutRes.adscend_fragment_residence,
                                     container, false);

        TextView questionNumberView = (TextView) view.findViewById(
                AppResources.IdRes.adscend_fragment_residence_questionno);
        // For example, index 5 shows "Question 4 of 17".
        questionNumberView.setText(String.format(questionFormat, questionIndex - 1));
        TextView questionTextView = (TextView) view.findViewById(
                AppResources.IdRes.adscend_fragment_residence_question);
        questionTextView.setText(questionText);

        continueButton = (Button) view.findViewById(
                AppResources.IdRes.adscend_fragment_residence_continuebtn);
        continueButton.setOnClickListener(new ResidenceContinueListener(this));

        Button previousButton = (Button) view.findViewById(
                AppResources.IdRes.adscend_fragment_residence_previousbtn);
        previousButton.setOnClickListener(new ResidencePreviousListener(this));

        RadioGroup radioGroup = (RadioGroup) view.findViewById(
                AppResources.IdRes.adscend_fragment_residence_radiogroup);
        RadioButton choiceButton;
        ResidenceChoiceListener choiceListener = new ResidenceChoiceListener(this, radioGroup);

        // Disabled before the loop so it is enabled only if the stored answer matches one of the
        // buttons.
        continueButton.setEnabled(false);

        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            choiceButton = (RadioButton) radioGroup.getChildAt(i);
            // The group must not hold more buttons than the array has entries, or get throws.
            choiceButton.setText(options.get(i));
            choiceButton.setOnClickListener(choiceListener);

            if (AdscendSdk.getInstance().residenceIndex == i) {
                choiceButton.setChecked(true);
                continueButton.setEnabled(true);
            }
        }

        return view;
    }
}
