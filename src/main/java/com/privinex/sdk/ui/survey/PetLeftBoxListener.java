/*
 * Writes a left-column checkbox's new state into petIndices at its child position in the left
 * column. The host then recomputes Continue.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.CheckBox;

import com.privinex.sdk.rest.AdscendSdk;

class PetLeftBoxListener implements View.OnClickListener {
    final PetFragment host;

    PetLeftBoxListener(PetFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        boolean checked = ((CheckBox)v).isChecked();
        AdscendSdk.getInstance().petIndices[host.leftBoxes.indexOfChild((CheckBox)v)] = checked;
        host.updateContinueState();
    }

}
