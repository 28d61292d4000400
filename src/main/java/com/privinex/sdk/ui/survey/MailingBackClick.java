/*
 * Back-button handler for MailingAddressFragment; it passes questionIndex to the listener's onBack
 * without saving the typed address.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class MailingBackClick implements View.OnClickListener {

        final MailingAddressFragment fragment;

        MailingBackClick(MailingAddressFragment mailingAddressFragment) {
            this.fragment = mailingAddressFragment;
        }

        @Override
        public void onClick(View view) {
            this.fragment.listener.onBack(this.fragment.questionIndex);
        }
    }
