/*
 * Handles the category list reply. It caches the list in OffersActivity's static categories, then
 * asks the filters screen to apply it with the category given at construction. A failure logs and
 * shows the fetch error.
 */
package com.privinex.sdk.ui;

import android.util.Log;

import com.privinex.sdk.rest.callback.ResponseCallback;
import com.privinex.sdk.rest.model.Category;

import java.util.List;

class CategoryFetchCallback implements ResponseCallback {
    final FiltersActivity activity;
    final Category category;

    CategoryFetchCallback(FiltersActivity activity, Category category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public void onSuccess(int statusCode, Object responseObject) {
        // Unchecked cast; the response object must be a List of Category.
        OffersActivity.categories = (List<Category>) responseObject;
        activity.applyCategories(OffersActivity.categories, category);
    }

    @Override
    public void onFailure(int statusCode, Object responseObject) {
        Log.d(activity.logTag, "Failed fetchCategories ");
        activity.showFetchError();
    }
}
