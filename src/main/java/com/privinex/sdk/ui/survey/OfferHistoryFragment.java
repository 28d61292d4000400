/*
 * Lists the user's transaction history. onCreateView finds the list and progress bar, then calls
 * loadHistory, which shows the bar and asks AdscendSdk for transactions using fixed type, filter
 * and page constants. OfferHistoryCallback later fills the list through TransactionAdapter and
 * hides the bar. loadHistory needs those views, so it must not run before onCreateView.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.util.IoUtils;

public class OfferHistoryFragment extends Fragment {
    /**
     * Package-visible so OfferHistoryCallback can set the adapter and hide the progress bar.
     */
    ListView listView;
    ProgressBar progressBar;
    final String tag = IoUtils.toTag(getClass().getSimpleName());

    public OfferHistoryFragment() {
        // Required empty public constructor
    }

    public static OfferHistoryFragment newInstance() {
        OfferHistoryFragment fragment = new OfferHistoryFragment();
        return fragment;
    }

    public void loadHistory() {
        //this may take time
        progressBar.setVisibility(View.VISIBLE);

        AdscendSdk
                .getInstance()
                .getTransactions(AdscendSdk.HISTORY_TYPE, AdscendSdk.HISTORY_FILTER, AdscendSdk.HISTORY_PAGE, new OfferHistoryCallback(this));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(AppResources.LayoutRes.adscend_fragment_offer_history, container, false);

        //set up list view
        listView = rootView.findViewById(AppResources.IdRes.fragment_offer_history_list);
        progressBar = rootView.findViewById(AppResources.IdRes.fragment_offer_history_progressbar);

        Log.d(tag, "onCreateView");
        // Every view creation starts a new request, so returning to this page reloads the history.
        loadHistory();
        return rootView;
    }
}
