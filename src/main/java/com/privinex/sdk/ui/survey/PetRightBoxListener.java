/*
 * Writes a right-column checkbox's new state into petIndices at its child position plus the left
 * column's child count. The host then recomputes Continue.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.CheckBox;

import com.privinex.sdk.rest.AdscendSdk;

class PetRightBoxListener implements View.OnClickListener {
    final PetFragment host;

    PetRightBoxListener(PetFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        boolean checked = ((CheckBox)v).isChecked();
        AdscendSdk.getInstance().petIndices[host.rightBoxes.indexOfChild((CheckBox)v) + host.leftBoxes.getChildCount()] = checked;
        host.updateContinueState();
    }

}
