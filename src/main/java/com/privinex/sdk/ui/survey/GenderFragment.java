/*
 * Shows a two-choice gender question made of two radio buttons that share one
 * GenderChangeListener. That listener stores the answer and enables Continue. When the view is
 * built, the gender stored on the shared SDK instance restores the checked button and the Continue
 * state. GenderNextListener then advances.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendSdk;

public class GenderFragment extends QuestionFragment {

    /**
     * Package-visible so GenderChangeListener can enable it after a choice.
     */
    Button continueButton;

    public GenderFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            questionIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.adscend_fragment_what_gender, container, false);
        TextView txt = (TextView) v.findViewById(R.id.adscend_fragment_what_gender_questionno);
        // The number shown is one less than questionIndex.
        txt.setText(String.format(questionFormat, (questionIndex-1)));
        continueButton = (Button) v.findViewById(R.id.adscend_fragment_what_gender_continuebtn);
        RadioButton male = (RadioButton) v.findViewById(R.id.adscend_fragment_what_gender_male);
        RadioButton female = (RadioButton) v.findViewById(R.id.adscend_fragment_what_gender_female);
        continueButton.setOnClickListener(new GenderNextListener(this));
        GenderChangeListener changeListener = new GenderChangeListener(this);
        male.setOnClickListener(changeListener);
        female.setOnClickListener(changeListener);
        // Any non-null stored value enables Continue; only "m" or "f" also checks a button.
        if(AdscendSdk.getInstance().gender != null) {
            if(AdscendSdk.getInstance().gender.equals("m")) {
                male.setChecked(true);
            } else if (AdscendSdk.getInstance().gender.equals("f")) {
                female.setChecked(true);
            }
            continueButton.setEnabled(true);
        } else {
            // With nothing stored, Continue waits for a click on either radio button.
            continueButton.setEnabled(false);
        }
        return v;
    }

}
