/*
 * Supplies a pager with three fragments (account, earn more and invite friends), titled from the
 * tab_items resource array. Titles are loaded once in the constructor and decide how many pages
 * getCount reports, while getItem maps each position to a fragment by index.
 */
package com.symedex.mylockscreen.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.ui.fragments.AccountFragment;
import com.symedex.mylockscreen.ui.fragments.EarnMoreFragment;
import com.symedex.mylockscreen.ui.fragments.InviteFriendsFragment;

import java.util.ArrayList;
import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<String> titles = new ArrayList<>();

    public MainPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        // Each tab_items entry is a string resource reference, resolved through getResourceId and
        // then getString into the title text.
        TypedArray array = context.getResources().obtainTypedArray(R.array.tab_items);
        final int length = array.length();
        for (int i = 0; i < length; i++) {
            // Tab count comes from tab_items, so it must not exceed the three fragments built in
            // getItem().
            titles.add(context.getString(array.getResourceId(i, 0)));
        }
        // A TypedArray must be recycled after use so the framework can reuse it.
        array.recycle();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // Positions outside 0 to 2 match no case and return null.
        switch (position) {
            case 0:
                fragment = new AccountFragment();
                break;
            case 1:
                fragment = new EarnMoreFragment();
                break;
            case 2:
                fragment = new InviteFriendsFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // Driven by the title list, not by the number of fragment cases in getItem().
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
