/*
 * Shows the mailing-address page with five text inputs and back and continue buttons.
 * MailingContinueClick copies the inputs into the shared AdscendSdk fields only when continue is
 * pressed. This fragment writes those stored values back into the inputs each time the view is
 * built. MailingAddressWatcher is attached to the four inputs other than address2. The restore
 * check below also leaves address2 out.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.AdscendSdk;

public class MailingAddressFragment extends QuestionFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Unlike the other question pages, only the index is read here; no option list or
            // question text is loaded.
            this.questionIndex = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(AppResources.LayoutRes.adscend_fragment_mailing_address, container, false);

        TextView number = v.findViewById(AppResources.IdRes.adscend_fragment_mailing_address_questionno);
        // Shows questionIndex minus one, so an index of 7 appears as 6.
        number.setText(String.format(questionFormat, questionIndex-1));

        TextInputEditText address1 = v.findViewById(AppResources.IdRes.adscend_fragment_mailing_address_input_1);
        TextInputEditText address2 = v.findViewById(AppResources.IdRes.adscend_fragment_mailing_address_input_2);
        TextInputEditText cityInput = v.findViewById(AppResources.IdRes.adscend_fragment_mailing_address_city);
        TextInputEditText stateInput = v.findViewById(AppResources.IdRes.adscend_fragment_mailing_address_state);
        TextInputEditText zipInput = v.findViewById(AppResources.IdRes.adscend_fragment_mailing_zip_state);

        Button continueButton = v.findViewById(AppResources.IdRes.adscend_fragment_mailing_address_continuebtn);
        continueButton.setOnClickListener(new MailingContinueClick(this, address1, address2, cityInput, stateInput, zipInput));

        Button backButton = v.findViewById(AppResources.IdRes.adscend_fragment_mailing_address_previousbtn);
        backButton.setOnClickListener(new MailingBackClick(this));

        // The watcher is attached before the stored values are set, so the setText calls below
        // also reach it.
        MailingAddressWatcher watcher = new MailingAddressWatcher(this, address1, cityInput, stateInput, zipInput, continueButton);
        address1.addTextChangedListener(watcher);
        cityInput.addTextChangedListener(watcher);
        zipInput.addTextChangedListener(watcher);
        stateInput.addTextChangedListener(watcher);

        // Stored values refill the inputs on every view creation, including after coming back from
        // a later page.
        address1.setText(AdscendSdk.getInstance().address1);
        address2.setText(AdscendSdk.getInstance().address2);
        cityInput.setText(AdscendSdk.getInstance().city);
        stateInput.setText(AdscendSdk.getInstance().state);
        zipInput.setText(AdscendSdk.getInstance().zip);

        //since restored address, let's make sure it's valid again
        if (address1.getText().toString().trim().length() > 0 && cityInput.getText().toString().trim().length() > 0 && stateInput.getText().toString().trim().length() > 0 && zipInput.getText().toString().trim().length() > 0) {
            // Each value is trimmed before its length is checked, so text made only of spaces
            // counts as empty; address2 plays no part in this check.
            continueButton.setEnabled(true); //if return to this page, user can continue!
        } else {
            continueButton.setEnabled(false); //disable continue before a choice is made!
        }

        return v;
    }
}
