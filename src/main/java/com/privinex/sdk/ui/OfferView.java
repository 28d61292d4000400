/*
 * Binds one Offer to a row laid out in XML. The views are found in onFinishInflate, so setModel
 * must only be called on an inflated view. clickArea is public so that the list code can attach
 * the listener that opens the offer; setModel itself only sets the three texts.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.model.Offer;

/**
 * A row of the offer wall: name, description and reward; clickArea opens the offer.
 */
public class OfferView extends LinearLayout {
    TextView nameView;
    TextView descriptionView;
    TextView payoutView;
    public View clickArea;

    public OfferView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        nameView = findViewById(R.id.adscend_offers_list_item_name);
        descriptionView = findViewById(R.id.adscend_offers_list_item_description);
        payoutView = findViewById(R.id.adscend_offers_list_item_payout);
        clickArea = findViewById(R.id.adscend_offers_list_item_earn);
    }

    public void setModel(Offer offer) {
        nameView.setText(offer.name);
        descriptionView.setText(offer.description);
        // The payout is passed as an int argument to the adscend_payout format string, so the
        // resource decides how the number and currency appear.
        payoutView.setText(getResources().getString(R.string.adscend_payout, offer.payout));
    }
}
