/*
 * Binds a Transaction to an offer-history row; its children are found once after inflation and
 * then filled in by setModel.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.model.Transaction;

/**
 * A row of the offer history: name, day, reward and status.
 */
public class TransactionView extends LinearLayout {
    TextView nameView;
    TextView dateView;
    TextView payoutView;
    TextView statusView;

    public TransactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.adscend_list_item_transaction_name);
        dateView = findViewById(R.id.adscend_list_item_transaction_date);
        payoutView = findViewById(R.id.adscend_list_item_transaction_payout);
        statusView = findViewById(R.id.adscend_list_item_transaction_status);
    }

    public void setModel(Transaction transaction) {
        nameView.setText(transaction.name);
        // The date and the status are shown exactly as the model holds them; only the payout is
        // formatted, through adscend_payout.
        dateView.setText(transaction.date);
        payoutView.setText(getResources().getString(R.string.adscend_payout, transaction.payout));
        statusView.setText(transaction.status);
    }
}
