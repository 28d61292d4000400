/*
 * Back-button handler for PreTaxIncomeFragment that reports the fragment's questionIndex to its
 * listener's onBack, leaving navigation to that listener.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class PreTaxBackClick implements View.OnClickListener {

        final PreTaxIncomeFragment fragment;

        PreTaxBackClick(PreTaxIncomeFragment preTaxIncomeFragment) {
            this.fragment = preTaxIncomeFragment;
        }

        @Override
        public void onClick(View view) {
            this.fragment.listener.onBack(this.fragment.questionIndex);
        }
    }
