/*
 * Sends the support form when the send button is pressed. Nothing happens unless validateForm
 * passes. A SupportRequest is then filled from the fields, with the offer name and completed date
 * set only when their views are visible and null otherwise. It goes to the SDK singleton along
 * with its static ids and a SupportSendCallback that reports back to the fragment.
 */
package com.privinex.sdk.ui.survey;

import android.util.Log;
import android.view.View;

import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.rest.request.SupportRequest;

import java.text.SimpleDateFormat;
import java.util.Locale;

class SupportSendClickListener implements View.OnClickListener {
    final SupportFragment fragment;

    SupportSendClickListener(SupportFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.validateForm()) {
            // build message data
            SupportRequest msg = new SupportRequest();
            msg.name = fragment.nameInput.getText().toString();
            // The subject is sent as the spinner position, not the label text; for example, the
            // third entry sends "2".
            msg.subject = "" + fragment.subjectSpinner.getSelectedItemPosition();
            msg.email = fragment.emailInput.getText().toString();
            msg.message = fragment.messageInput.getText().toString();

            // is offer name needed? (null if not)
            if (fragment.offerNameLayout.getVisibility() == View.VISIBLE) {
                msg.offerName = fragment.offerNameInput.getText().toString();
            } else {
                msg.offerName = null;
            }

            // is offer completed date needed? (null if not)
            if (fragment.offerDateButton.getVisibility() == View.VISIBLE) {
                // The request uses year-month-day, unlike the MM/dd/yy label on the button. Both
                // are formatted from the same shared calendar.
                msg.completedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(fragment.calendar.getTime());
                Log.d(fragment.tag, "completed at: " + msg.completedDate);
            } else {
                msg.completedDate = null;
            }

            // send message
            Log.d(fragment.tag, "SENT: " + msg.toString());
            AdscendSdk.getInstance()
                    .sendSupportMessage(msg, AdscendSdk.publisherId, AdscendSdk.adwallId, AdscendSdk.subId, new SupportSendCallback(this));
        }
    }
}
