/*
 * Binds offers to rows and triggers paging: binding the last row while the activity still has more
 * offers asks it to load the next page.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.model.Offer;

import java.util.List;

class OffersAdapter extends ArrayAdapter<Offer> {
    final OffersActivity activity;

    public OffersAdapter(OffersActivity activity, final Context context, final int resource, final List objects) {
        super(context, resource, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        OfferView view = (OfferView) convertView;

        if (view == null) {
            view = (OfferView) LayoutInflater.from(getContext()).inflate(AppResources.LayoutRes.adscend_offers_list_item, null);
        }

        Offer offer = getItem(position);
        view.setModel(offer);

        // A new listener is set on every bind because a recycled view may now show a different
        // position.
        view.clickArea.setOnClickListener(new OfferClickListener(this, position));

        // load more when at end of list
        if (position == (OffersActivity.offers.size() - 1) && (activity.hasMore)) {
            // The end is measured on the static OffersActivity.offers list. With 20 offers,
            // binding position 19 calls loadOffers when hasMore is true.
            activity.loadOffers();
        }

        return view;
    }
}
