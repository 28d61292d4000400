/*
 * Opens an offer's click URL with an ACTION_VIEW intent when its row area is tapped. The offer is
 * looked up by the position captured when the row was bound.
 */
package com.privinex.sdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.privinex.sdk.rest.model.Offer;

class OfferClickListener implements View.OnClickListener {

    final OffersAdapter adapter;
    final int position;
    OfferClickListener(OffersAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Offer offer = adapter.getItem(position);
        try {
            adapter.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.clickURL)));
        } catch (ActivityNotFoundException e) {
            // No installed app handles the offer's link.
        }
    }
}
