/*
 * Records which radio button in the group was clicked. It stores the button's child position in
 * the group as the marital answer index on the shared SDK instance.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privinex.sdk.rest.AdscendSdk;

class MaritalAnswerListener implements View.OnClickListener {
    final MaritalFragment host;
    final RadioGroup group;

    MaritalAnswerListener(MaritalFragment host, RadioGroup group) {
        this.host = host;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        // Is the view now checked?
        boolean checked = ((RadioButton) v).isChecked();
        // An unchecked click leaves the stored index as it was, but Continue is still enabled
        // below.
        if (checked) {
            AdscendSdk.getInstance().maritalAnswerIndex = this.group.indexOfChild((RadioButton)v);
        }
        host.continueButton.setEnabled(true);
    }
}
