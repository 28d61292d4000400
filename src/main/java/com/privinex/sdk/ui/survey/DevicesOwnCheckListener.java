/*
 * Keeps devicesOwnIndex on the AdscendSdk instance in step with the tapped checkbox, then
 * refreshes the continue button.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.CheckBox;

import com.privinex.sdk.rest.AdscendSdk;

class DevicesOwnCheckListener implements View.OnClickListener {

    final DevicesOwnFragment fragment;

    DevicesOwnCheckListener(DevicesOwnFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // A checked box stores its own child position in its slot, and an unchecked box stores -1.
        // For example, checking the third box sets slot 2 to 2, and unchecking it sets slot 2 back
        // to -1.
        if (((CheckBox) v).isChecked()) {
            AdscendSdk.getInstance().devicesOwnIndex[fragment.checkboxGroup.indexOfChild((CheckBox) v)] = fragment.checkboxGroup.indexOfChild((CheckBox) v);
        } else {
            AdscendSdk.getInstance().devicesOwnIndex[fragment.checkboxGroup.indexOfChild((CheckBox) v)] = -1;
        }

        // update the ui
        fragment.updateContinueState();
    }
}
