/*
 * Shows a multi-select pet question split across two columns of checkboxes. Answers come from a
 * string array resource, and selections live in one flat boolean array on the shared SDK instance.
 * Left boxes map to indices 0 through L-1 and right boxes to L onward, where L is the left
 * column's child count. The view build, both box listeners and updateContinueState all rely on
 * that mapping, and Continue is enabled while at least one box is checked.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendSdk;

import java.util.ArrayList;
import java.util.Arrays;

public class PetFragment extends QuestionFragment {

    /**
     * Package-visible so the box listeners can turn a box's position in its column into a flat
     * index.
     */
    ViewGroup leftBoxes;
    ViewGroup rightBoxes;
    private Button continueButton;

    public PetFragment() {
        // Position 7 selects this question's text out of questions_list.
        questionPosition = 7;
    }

    /**
     * Turns Continue off, then back on if any box in either column is checked. The result is on
     * exactly when one or more boxes are checked.
     */
    public void updateContinueState() {
        continueButton.setEnabled(false);
        for(int i = 0; i < leftBoxes.getChildCount(); i++ ) {
            if(((CheckBox)(leftBoxes.getChildAt(i))).isChecked()) {
                continueButton.setEnabled(true);
            }
        }
        for(int i = 0; i < rightBoxes.getChildCount(); i++ ) {
            if(((CheckBox)(rightBoxes.getChildAt(i))).isChecked()) {
                continueButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
            // Options and question text load only when arguments exist.
            String[] strArray = getResources().getStringArray(R.array.survey_profile_pets_answers);
            options = new ArrayList<>(Arrays.asList(strArray));
            questionText = getArguments().getStringArrayList("questions_list").get(questionPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.adscend_fragment_what_pet, container, false);
        TextView txt = (TextView) v.findViewById(R.id.adscend_fragment_what_pet_questionno);
        // The number shown is one less than questionIndex.
        txt.setText(String.format(questionFormat, questionIndex-1));
        continueButton = (Button) v.findViewById(R.id.adscend_fragment_what_pet_continuebtn);
        continueButton.setOnClickListener(new PetNextListener(this));
        Button backButton = (Button) v.findViewById(R.id.adscend_fragment_what_pet_previousbtn);
        backButton.setOnClickListener(new PetBackListener(this));
        txt = (TextView) v.findViewById(R.id.adscend_fragment_what_pet_question);
        txt.setText(questionText);
        leftBoxes = (ViewGroup) v.findViewById(R.id.adscend_fragment_what_pet_leftboxes);
        rightBoxes = (ViewGroup) v.findViewById(R.id.adscend_fragment_what_pet_rightboxes);
        View.OnClickListener onClick = new PetLeftBoxListener(this);
        // Continue starts off, and each restored checked box turns it on.
        continueButton.setEnabled(false);
        for(int i = 0 ; i < leftBoxes.getChildCount() ; i++ ) {
            CheckBox box = (CheckBox)leftBoxes.getChildAt(i);
            // Left box i shows options[i] and reads petIndices[i].
            box.setText(options.get(i));
            box.setOnClickListener(onClick);
            if(AdscendSdk.getInstance().petIndices[i]) {
                box.setChecked(true);
                continueButton.setEnabled(true);
            } else {
                // Each box is set explicitly so the column matches the stored array.
                box.setChecked(false);
            }
        }
        onClick = new PetRightBoxListener(this);
        for(int i = 0 ; i < rightBoxes.getChildCount() ; i++ ) {
            CheckBox box = (CheckBox)rightBoxes.getChildAt(i);
            // Right boxes are offset by the left count. With 4 left boxes, right box 1 uses
            // options[5] and petIndices[5].
            box.setText(options.get(leftBoxes.getChildCount() + i));
            box.setOnClickListener(onClick);
            if(AdscendSdk.getInstance().petIndices[leftBoxes.getChildCount() + i]) {
                box.setChecked(true);
                continueButton.setEnabled(true);
            } else {
                box.setChecked(false);
            }
        }
        return v;
    }

}
