/*
 * Shows a first- and last-name question with two text fields. Both fields are watched by one
 * NameTextWatcher and read by NameNextListener, which saves them and advances. The fields are
 * filled from the names stored on the shared SDK instance only after the watchers are attached, so
 * the restored text passes through the watchers.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendSdk;

public class NameFragment extends QuestionFragment {

    /**
     * Package-visible field holding the Continue button.
     */
    Button continueButton;

    public NameFragment() {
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
        View v = inflater.inflate(R.layout.adscend_fragment_your_name, container, false);
        TextView txt = (TextView) v.findViewById(R.id.adscend_fragment_your_name_questionno);
        // The number shown is one less than questionIndex.
        txt.setText(String.format(questionFormat, questionIndex-1));
        TextInputEditText firstName = (TextInputEditText) v.findViewById(R.id.adscend_fragment_your_name_first);
        TextInputEditText lastName = (TextInputEditText) v.findViewById(R.id.adscend_fragment_your_name_last);
        continueButton = (Button) v.findViewById(R.id.adscend_fragment_your_name_continuebtn);
        continueButton.setOnClickListener(new NameNextListener(this,firstName,lastName));
        Button backButton = (Button) v.findViewById(R.id.adscend_fragment_your_name_previousbtn);
        backButton.setOnClickListener(new NameBackListener(this));
        NameTextWatcher validator = new NameTextWatcher(this, firstName, lastName);
        // Sets Continue from the fields as inflated, before any stored name is written. It is on
        // only if both trimmed fields are non-empty.
        if(firstName.getText().toString().trim().length() > 0 && lastName.getText().toString().trim().length() > 0) {
            continueButton.setEnabled(true);
        } else {
            continueButton.setEnabled(false);
        }
        firstName.addTextChangedListener(validator);
        lastName.addTextChangedListener(validator);
        // Each setText here fires the watchers attached just above.
        firstName.setText(AdscendSdk.getInstance().firstname);
        lastName.setText(AdscendSdk.getInstance().lastname);
        return v;
    }

}
