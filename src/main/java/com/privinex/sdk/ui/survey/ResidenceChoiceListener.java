/*
 * Stores the tapped residence button's position in the SDK singleton's residenceIndex, then
 * enables continue.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privinex.sdk.rest.AdscendSdk;

class ResidenceChoiceListener implements View.OnClickListener {

    final ResidenceFragment fragment;
    final RadioGroup group;

    ResidenceChoiceListener(ResidenceFragment fragment, RadioGroup group)
    {
        this.fragment = fragment;
        this.group = group;
    }

    @Override
    public void onClick(View view)
    {
        if (((RadioButton) view).isChecked()) {
            // The position comes from the child order in the group, so the third button stores 2,
            // matching option 2 in ResidenceFragment.
            AdscendSdk.getInstance().residenceIndex = group.indexOfChild((RadioButton) view);
        }

        fragment.continueButton.setEnabled(true);
    }
}
