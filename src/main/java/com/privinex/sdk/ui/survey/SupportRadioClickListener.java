/*
 * Reacts to the yes/no answer to the offer completion question shown for subject 1. Yes reveals
 * the offer name, completion date, message and send button, then moves focus to the date button.
 * No shows the unable text and hides all of those, which leaves no way to send. validateForm and
 * the send listener read these visibilities, so this answer decides which offer fields are checked
 * and sent.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.RadioButton;

import com.privinex.sdk.R;

class SupportRadioClickListener implements View.OnClickListener {
    final SupportFragment fragment;

    SupportRadioClickListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The listener acts only when the clicked button ends up checked. Any other click changes
        // nothing.
        boolean checked = ((RadioButton) v).isChecked();
        if (v.getId() == R.id.fragment_support_yes_radiobtn && checked) {
            // field for offer name and date completed visible
            fragment.unableText.setVisibility(View.GONE);
            fragment.sendButton.setVisibility(View.VISIBLE);
            fragment.messageLayout.setVisibility(View.VISIBLE);
            fragment.offerNameLayout.setVisibility(View.VISIBLE);
            fragment.offerDateButton.setVisibility(View.VISIBLE);
            fragment.completedDateLabel.setVisibility(View.VISIBLE);
            fragment.offerDateButton.requestFocus();
        } else if (v.getId() == R.id.fragment_support_no_radiobtn && checked) {
            // button and offer completed stuff hidden
            fragment.unableText.setVisibility(View.VISIBLE);
            fragment.sendButton.setVisibility(View.GONE);
            fragment.messageLayout.setVisibility(View.GONE);
            fragment.offerNameLayout.setVisibility(View.GONE);
            fragment.offerDateButton.setVisibility(View.GONE);
            fragment.completedDateLabel.setVisibility(View.GONE);
        }
    }
}
