/*
 * Receives the result of the transaction request made by OfferHistoryFragment.loadHistory and
 * fills the fragment's list on success. In both outcomes it hides the progress bar that
 * loadHistory showed.
 */
package com.privinex.sdk.ui.survey;

import android.util.Log;
import android.view.View;

import com.privinex.sdk.rest.callback.ResponseCallback;
import com.privinex.sdk.rest.model.Transaction;

import java.util.List;

class OfferHistoryCallback implements ResponseCallback {

        final OfferHistoryFragment fragment;

        OfferHistoryCallback(OfferHistoryFragment offerHistoryFragment) {
            this.fragment = offerHistoryFragment;
        }

        @Override
        public void onSuccess(int code, Object response) {

            // The response is expected to be a List of Transaction; each success builds a new
            // adapter over it.
            List<Transaction> transactions = (List<Transaction>) response;
            this.fragment.listView.setAdapter(new TransactionAdapter(this.fragment, this.fragment.getActivity(), 0, transactions));
            this.fragment.progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onFailure(int code, Object response) {

            // A failure only logs, and the list keeps whatever adapter it had before.
            Log.d(this.fragment.tag, "loadTransactionHistory onFailure()");
            this.fragment.progressBar.setVisibility(View.INVISIBLE);
        }
    }
