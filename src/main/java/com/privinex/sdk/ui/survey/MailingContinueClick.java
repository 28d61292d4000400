/*
 * Saves the five address inputs to the shared AdscendSdk fields and then asks the fragment's
 * listener to continue, so the stored address changes only when the user moves forward.
 */
package com.privinex.sdk.ui.survey;

import android.support.design.widget.TextInputEditText;
import android.view.View;

import com.privinex.sdk.rest.AdscendSdk;

class MailingContinueClick implements View.OnClickListener {

    final MailingAddressFragment fragment;
    final TextInputEditText address1Input;
    final TextInputEditText address2Input;
    final TextInputEditText cityInput;
    final TextInputEditText stateInput;
    final TextInputEditText zipInput;

    /**
     * Holds the input views the fragment created; the fragment builds a new instance of this
     * handler each time its view is built.
     */
    MailingContinueClick(MailingAddressFragment mailingAddressFragment, TextInputEditText address1, TextInputEditText address2, TextInputEditText city, TextInputEditText state, TextInputEditText zip) {
        this.fragment = mailingAddressFragment;
        this.address1Input = address1;
        this.address2Input = address2;
        this.cityInput = city;
        this.stateInput = state;
        this.zipInput = zip;
    }

    @Override
    public void onClick(View view) {
        // Values are stored as typed, without trimming, and address2 may be empty; saving comes
        // before onContinue so the next step already sees the new address.
        AdscendSdk.getInstance().address1 = this.address1Input.getText().toString();
        AdscendSdk.getInstance().address2 = this.address2Input.getText().toString();
        AdscendSdk.getInstance().city = this.cityInput.getText().toString();
        AdscendSdk.getInstance().state = this.stateInput.getText().toString();
        AdscendSdk.getInstance().zip = this.zipInput.getText().toString();
        this.fragment.listener.onContinue(this.fragment.questionIndex);
    }
}
