/*
 * Continue-button handler for HispanicFragment that hands its questionIndex to the listener's
 * onContinue; the fragment enables the button once a radio option is checked.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class HispanicContinueClick implements View.OnClickListener {

        final HispanicFragment fragment;

        HispanicContinueClick(HispanicFragment hispanicFragment) {
            this.fragment = hispanicFragment;
        }

        @Override
        public void onClick(View view) {
            this.fragment.listener.onContinue(this.fragment.questionIndex);
        }
    }
