/*
 * Back-button handler for HispanicFragment that hands the fragment's questionIndex to its
 * listener's onBack.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class HispanicBackClick implements View.OnClickListener {

        final HispanicFragment fragment;

        HispanicBackClick(HispanicFragment hispanicFragment) {
            this.fragment = hispanicFragment;
        }

        @Override
        public void onClick(View view) {
            this.fragment.listener.onBack(this.fragment.questionIndex);
        }
    }
