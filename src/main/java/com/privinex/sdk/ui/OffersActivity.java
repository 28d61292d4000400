package com.privinex.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.privinex.sdk.R;
import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.rest.callback.RestClient;
import com.privinex.sdk.rest.model.Category;
import com.privinex.sdk.rest.model.Offer;
import com.privinex.sdk.util.IoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer wall: lists the wall's offers page by page, filtered by category and sorted as chosen
 * in FiltersActivity, and opens the rewarded video, surveys, profile questionnaire and support.
 */
public class OffersActivity extends AppCompatActivity implements View.OnClickListener {
    static final String EXTRA_PUBLISHER_ID = "publisher_id";
    static final String EXTRA_ADWALL_ID = "adwall_id";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_CATEGORY = "category";
    static final String EXTRA_SORT = "sort";
    static final int REQUEST_FILTERS = 10;

    static String adId;
    static String limitAdTracking;
    /** The wall's categories once fetched; null until then. */
    static List<Category> categories;
    /** The offers loaded so far, in the adapter's order. */
    static List<Offer> offers = new ArrayList<>();

    final String logTag = IoUtils.toTag(getClass().getSimpleName());
    boolean hasMore = true;
    boolean isLoading;
    /** The answer awaited for the page on its way; an answer to an earlier request is dropped. */
    LoadMoreOffersCallback pageCallback;
    View loadingView;
    View emptyView;
    OffersAdapter offerAdapter;
    /** Current filter; null for all offers. */
    Category category;
    /** Current sort, a position in adscend_offer_sort_keys. */
    int sort;

    /**
     * The intent that opens the offer wall of the given publisher and wall for the given user.
     */
    public static Intent newIntent(Context context, String publisherId, String adwallId, String userId) {
        Intent intent = new Intent(context, OffersActivity.class);
        intent.putExtra(EXTRA_PUBLISHER_ID, publisherId);
        intent.putExtra(EXTRA_ADWALL_ID, adwallId);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adscend_activity_offers);

        String publisherId = getIntent().getStringExtra(EXTRA_PUBLISHER_ID);
        String adwallId = getIntent().getStringExtra(EXTRA_ADWALL_ID);
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        AdscendSdk.publisherId = publisherId;
        AdscendSdk.adwallId = adwallId;
        AdscendSdk.surveyWallId = adwallId;
        AdscendSdk.appId = adwallId;
        AdscendSdk.subId = userId;
        RestClient.publisherId = publisherId;
        RestClient.appId = adwallId;
        RestClient.subId = userId;
        RestClient.prodChannel = AdscendSdk.prodChannel;

        offers.clear();
        categories = null;

        loadingView = findViewById(R.id.adscend_activity_offers_loading);
        emptyView = findViewById(R.id.adscend_activity_offers_empty);
        ListView listView = findViewById(R.id.adscend_activity_offers_list);
        offerAdapter = new OffersAdapter(this, this, 0, offers);
        listView.setAdapter(offerAdapter);

        findViewById(R.id.adscend_activity_offers_filters).setOnClickListener(this);
        findViewById(R.id.adscend_activity_offers_video).setOnClickListener(this);
        findViewById(R.id.adscend_activity_offers_surveys).setOnClickListener(this);
        findViewById(R.id.adscend_activity_offers_profile).setOnClickListener(this);
        findViewById(R.id.adscend_activity_offers_support).setOnClickListener(this);

        // The first page loads once the device id is known.
        loadingView.setVisibility(View.VISIBLE);
        new AdIdLoadTask(this).execute();
    }

    /**
     * Requests the next page, unless one is on its way or the last page has come.
     */
    void loadOffers() {
        if (isLoading || !hasMore) {
            return;
        }
        isLoading = true;
        loadingView.setVisibility(View.VISIBLE);
        String sortKey = getResources().getStringArray(R.array.adscend_offer_sort_keys)[sort];
        AdscendSdk.getInstance().fetchOffers(this, AdscendSdk.publisherId, AdscendSdk.adwallId, AdscendSdk.subId,
                adId, limitAdTracking, category, sortKey, offers.size(), pageCallback = new LoadMoreOffersCallback(this));
    }

    void showLoadError() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.adscend_offers_error_title)
                .setMessage(R.string.adscend_offers_error)
                .setPositiveButton(R.string.ok, new OffersDialogClickListener(this))
                .show();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.adscend_activity_offers_filters) {
            Intent intent = new Intent(this, FiltersActivity.class);
            intent.putExtra(EXTRA_CATEGORY, category);
            intent.putExtra(EXTRA_SORT, sort);
            startActivityForResult(intent, REQUEST_FILTERS);
        } else if (id == R.id.adscend_activity_offers_video) {
            startActivity(new Intent(this, RewardedVideoActivity.class));
        } else if (id == R.id.adscend_activity_offers_surveys) {
            startActivity(new Intent(this, SurveyListActivity.class));
        } else if (id == R.id.adscend_activity_offers_profile) {
            startActivity(new Intent(this, ProfileQuestionsActivity.class));
        } else if (id == R.id.adscend_activity_offers_support) {
            startActivity(new Intent(this, SupportActivity.class));
        }
    }

    /**
     * A new filter starts the list over from its first page, even while a page of the old one is
     * on its way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILTERS && resultCode == Activity.RESULT_OK) {
            category = (Category) data.getSerializableExtra(EXTRA_CATEGORY);
            sort = data.getIntExtra(EXTRA_SORT, 0);
            offers.clear();
            offerAdapter.notifyDataSetChanged();
            emptyView.setVisibility(View.INVISIBLE);
            hasMore = true;
            isLoading = false;
            loadOffers();
        }
    }
}
