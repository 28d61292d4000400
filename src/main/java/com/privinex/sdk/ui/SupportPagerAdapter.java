/*
 * Gives the support screen's pager its tab fragments, taking the tab count and titles from a
 * string array resource that is loaded once in the constructor. Each position is matched against
 * the tab indices held by SupportActivity. While the support tab's fragment exists, the adapter
 * keeps a reference to it in the activity's supportFragment field and clears it when that page is
 * destroyed.
 */
package com.privinex.sdk.ui;

import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.ui.survey.FaqFragment;
import com.privinex.sdk.ui.survey.OfferHistoryFragment;
import com.privinex.sdk.ui.survey.SupportFragment;

class SupportPagerAdapter extends FragmentStatePagerAdapter {

    final SupportActivity activity;
    private TypedArray tabTitles;

    public SupportPagerAdapter(SupportActivity activity, FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
        tabTitles = activity.getResources().obtainTypedArray(AppResources.ArrayRes.support_tabs);
    }

    //  Creates the fragment for the given tab position
    @Override
    public Fragment getItem(int position)
    {
        // A position that matches none of the three tab indices returns null.
        Fragment fragment = null;

        if (position == activity.faqTab) {
            fragment = FaqFragment.newInstance();
        } else if (position == activity.offerHistoryTab) {
            fragment = OfferHistoryFragment.newInstance();
        } else if (position == activity.supportTab) {
            fragment = SupportFragment.newInstance();
            activity.supportFragment = (SupportFragment) fragment; //  Keep a reference to the support fragment
        }

        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        super.destroyItem(container, position, object);

        // Clears the reference so the activity no longer holds a fragment the pager has torn down.
        if (position == activity.supportTab) {
            activity.supportFragment = null;
        }
    }

    @Override
    public int getCount()
    {
        return tabTitles.length();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return tabTitles.getString(position);
    }
}
