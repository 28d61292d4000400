/*
 * Shows an email question whose text field both gates and supplies the answer. EmailTextWatcher
 * enables Continue only for a valid address. EmailNextListener saves the trimmed text to the
 * shared SDK instance and advances, while EmailBackListener goes back.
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

public class EmailFragment extends QuestionFragment {

    public EmailFragment() {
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
        View v = inflater.inflate(R.layout.adscend_fragment_your_email, container, false);
        TextView txt = (TextView) v.findViewById(R.id.adscend_fragment_your_email_questionno);
        // The number shown is one less than questionIndex.
        txt.setText(String.format(questionFormat, questionIndex-1));
        TextInputEditText email = (TextInputEditText) v.findViewById(R.id.adscend_fragment_your_email_input);
        Button continueButton = (Button) v.findViewById(R.id.adscend_fragment_your_email_continuebtn);
        continueButton.setOnClickListener(new EmailNextListener(this,email));
        Button backButton = (Button) v.findViewById(R.id.adscend_fragment_your_email_previousbtn);
        backButton.setOnClickListener(new EmailBackListener(this));
        // The watcher is attached before the stored email is written into the field. That write
        // therefore runs the validation and sets Continue's starting state from the restored
        // value.
        EmailTextWatcher validator = new EmailTextWatcher(this, email, continueButton);
        email.addTextChangedListener(validator);
        email.setText(AdscendSdk.getInstance().email);
        return v;
    }

}
