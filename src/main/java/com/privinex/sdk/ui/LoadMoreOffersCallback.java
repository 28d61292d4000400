package com.privinex.sdk.ui;

import android.util.Log;
import android.view.View;

import com.privinex.sdk.rest.callback.ResponseCallback;
import com.privinex.sdk.rest.model.Offer;

import java.util.List;

/**
 * Appends a page of offers. A 204 marks the end, after which scrolling stops requesting more. The
 * answer to a page of a filter that was since replaced is dropped.
 */
class LoadMoreOffersCallback implements ResponseCallback {
    final OffersActivity activity;

    LoadMoreOffersCallback(OffersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Object responseObject) {
        if (activity.pageCallback != this) {
            return;
        }
        // A 204 stops further paging; the empty view shows when no offer came at all.
        if (statusCode == 204) {
            activity.hasMore = false;
            activity.isLoading = false;
            activity.loadingView.setVisibility(View.INVISIBLE);
            activity.emptyView.setVisibility(OffersActivity.offers.size() == 0 ? View.VISIBLE : View.INVISIBLE);
            Log.d(activity.logTag, "204 Received, Offers Complete");

        } else {
            activity.hasMore = true;
            // Unchecked cast: the response object must be a List of Offer. Adding to the shared
            // static list before notifying keeps the adapter in sync.
            OffersActivity.offers.addAll((List<Offer>) responseObject);
            activity.offerAdapter.notifyDataSetChanged();
            activity.isLoading = false;
            activity.loadingView.setVisibility(View.INVISIBLE);

            // The empty view is shown only when there are still no offers after a successful page.
            if (OffersActivity.offers.size() == 0) {
                activity.emptyView.setVisibility(View.VISIBLE);
            } else {
                activity.emptyView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Object responseObject) {
        if (activity.pageCallback != this) {
            return;
        }
        Log.d(activity.logTag, "loadMoreOffers onFailure()");
        activity.isLoading = false;
        activity.loadingView.setVisibility(View.INVISIBLE);
        activity.showLoadError();
    }
}
