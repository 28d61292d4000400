/*
 * Turns a list of Transaction models into TransactionView rows for the history list.
 * OfferHistoryCallback creates it, and getView inflates its own row layout rather than using the
 * resource id passed in.
 */
package com.privinex.sdk.ui.survey;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.model.Transaction;
import com.privinex.sdk.ui.TransactionView;

import java.util.List;

class TransactionAdapter extends ArrayAdapter<Transaction> {
        final OfferHistoryFragment fragment;

        public TransactionAdapter(OfferHistoryFragment offerHistoryFragment, Context context, int resource, List<Transaction> transactions) {
            super(context, resource, transactions);

            this.fragment = offerHistoryFragment;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row is reused and only gets a new model; the cast expects every row to
            // have come from this adapter.
            TransactionView transactionView = (TransactionView) view;

            if (transactionView == null) {
                // Inflated with no parent, so the row is not attached here; the layout's root must
                // be a TransactionView for the cast to hold.
                transactionView = (TransactionView) LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.adscend_list_item_transaction, null);
            }

            transactionView.setModel(getItem(position));

            return transactionView;
        }
    }
