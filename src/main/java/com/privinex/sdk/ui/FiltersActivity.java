/*
 * Builds one list holding two single-choice groups: the sort options from adscend_offer_sorts,
 * then a categories header, an all-offers entry and the wall's categories. The categories come
 * from OffersActivity.categories when that is already filled; otherwise fetchCategories is called
 * with a CategoryFetchCallback that carries the current category. applyCategories fills items and
 * sets both selections. onClick maps the selections back to a sort index and a category and
 * returns them as the result.
 */
package com.privinex.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.rest.model.Category;
import com.privinex.sdk.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses how the offer wall is sorted (the left group) and which category it shows (the right
 * group); Apply hands both back to OffersActivity.
 */
public class FiltersActivity extends AppCompatActivity implements View.OnClickListener {
    final String logTag = IoUtils.toTag(getClass().getSimpleName());
    /** Headers are Strings; options are other objects. */
    List<Object> items = new ArrayList<>();
    /** Position of the categories header, between the two groups. */
    int dividerIndex;
    /**
     * Both selections are positions in items, so each is offset by the header rows above its
     * group.
     */
    int leftSelection = -1;
    int rightSelection = -1;
    View resultView;
    FiltersAdapter adapter;
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adscend_activity_filters);

        loadingView = findViewById(R.id.adscend_activity_filters_loading);
        resultView = findViewById(R.id.adscend_activity_filters_apply);
        resultView.setOnClickListener(this);
        adapter = new FiltersAdapter(this);
        ListView listView = findViewById(R.id.adscend_activity_filters_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FiltersItemClickListener(this));

        // The category the wall shows now, null for all offers; it decides which category row
        // starts selected.
        Category current = (Category) getIntent().getSerializableExtra(OffersActivity.EXTRA_CATEGORY);
        if (OffersActivity.categories != null) {
            applyCategories(OffersActivity.categories, current);
        } else {
            AdscendSdk.getInstance().fetchCategories(this, AdscendSdk.publisherId, AdscendSdk.adwallId,
                    new CategoryFetchCallback(this, current));
        }
    }

    /**
     * Lists the sort options, then "all offers" and the categories, with the current choices
     * selected.
     */
    void applyCategories(List<Category> categories, Category current) {
        loadingView.setVisibility(View.GONE);
        // Cleared first, so a second call replaces the groups instead of appending them again.
        items.clear();
        items.add(getString(R.string.adscend_filters_sort));
        for (String sort : getResources().getStringArray(R.array.adscend_offer_sorts)) {
            items.add(new SpannableString(sort));
        }
        // Row 0 is the sort header, so sort 0 is row 1; without an extra, the first sort is
        // selected.
        leftSelection = 1 + getIntent().getIntExtra(OffersActivity.EXTRA_SORT, 0);

        // The position of the categories header, for example 4 when there are three sort options.
        dividerIndex = items.size();
        items.add(getString(R.string.adscend_filters_categories));
        // A Category with a null id stands for all offers; it stays selected unless the current
        // category matches one in the list.
        Category all = new Category();
        all.name = getString(R.string.adscend_filters_all);
        items.add(all);
        rightSelection = items.size() - 1;
        for (Category category : categories) {
            items.add(category);
            // Matched by id rather than by reference; the last match wins if ids repeat.
            if (current != null && category.id.equals(current.id)) {
                rightSelection = items.size() - 1;
            }
        }
        adapter.notifyDataSetChanged();
    }

    void showFetchError() {
        loadingView.setVisibility(View.GONE);
        // The loading view is hidden before the dialog shows; its OK button goes to
        // FiltersDialogClickListener.
        new AlertDialog.Builder(this)
                .setTitle(R.string.adscend_offers_error_title)
                .setMessage(R.string.adscend_filters_error)
                .setPositiveButton(R.string.ok, new FiltersDialogClickListener(this))
                .show();
    }

    /**
     * Apply: returns the chosen category (null for all) and sort.
     */
    @Override
    public void onClick(View view) {
        Category category = (Category) items.get(rightSelection);
        Intent result = new Intent();
        // The all-offers entry, whose id is null, is returned as null, which OffersActivity treats
        // as no filter.
        result.putExtra(OffersActivity.EXTRA_CATEGORY, category.id == null ? null : category);
        // Removes the header shift, so row 2 returns sort 1.
        result.putExtra(OffersActivity.EXTRA_SORT, leftSelection - 1);
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
