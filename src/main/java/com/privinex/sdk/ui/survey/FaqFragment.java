/*
 * Shows the FAQ screen as a list backed by FaqAdapter, with FaqItemClickListener handling row
 * taps.
 */
package com.privinex.sdk.ui.survey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.privinex.sdk.AppResources;

public class FaqFragment extends Fragment {

    public FaqFragment() {}

    /**
     * Nothing in this class reads arguments, so none are set.
     */
    public static FaqFragment newInstance() {
        FaqFragment fragment = new FaqFragment();
        // no arguments here
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(AppResources.LayoutRes.adscend_fragment_faq, container, false);
        ListView faq_list = view.findViewById(AppResources.IdRes.fragment_faq_list);
        // A new adapter is built each time the view is created, and it reads both FAQ arrays in
        // its constructor.
        FaqAdapter ac = new FaqAdapter(this); // wrap in adapter
        faq_list.setAdapter(ac);
        faq_list.setOnItemClickListener(new FaqItemClickListener(this));

        return view;
    }
}
