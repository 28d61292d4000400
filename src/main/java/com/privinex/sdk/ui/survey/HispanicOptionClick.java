/*
 * Click handler shared by the Hispanic radio buttons that saves the checked button's position in
 * the group as hispanicIndex and enables the fragment's continue button.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privinex.sdk.rest.AdscendSdk;

class HispanicOptionClick implements View.OnClickListener {
        final HispanicFragment fragment;
        final RadioGroup radioGroup;

        HispanicOptionClick(HispanicFragment hispanicFragment, RadioGroup radioGroup) {
            this.fragment = hispanicFragment;
            this.radioGroup = radioGroup;
        }

        @Override
        public void onClick(View view) {
            // Only a checked button is recorded, so a click that leaves the button unchecked
            // changes nothing.
            boolean checked = ((RadioButton) view).isChecked();
            if (checked) {
                AdscendSdk.getInstance().hispanicIndex = this.radioGroup.indexOfChild((RadioButton) view);
                this.fragment.continueButton.setEnabled(true);
            }
        }
    }
