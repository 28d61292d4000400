/*
 * Continue-button handler for PreTaxIncomeFragment that passes its questionIndex to the listener's
 * onContinue; the fragment keeps the button disabled until an income option is chosen.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class PreTaxContinueClick implements View.OnClickListener {

        final PreTaxIncomeFragment fragment;

        PreTaxContinueClick(PreTaxIncomeFragment preTaxIncomeFragment) {
            this.fragment = preTaxIncomeFragment;
        }

        @Override
        public void onClick(View view) {
            this.fragment.listener.onContinue(this.fragment.questionIndex);
        }
    }
