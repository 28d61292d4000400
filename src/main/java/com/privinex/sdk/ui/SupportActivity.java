/*
 * Sets up a ViewPager of support pages with its TabLayout, and puts focus on the contact form's
 * name field whenever that tab is selected.
 */
package com.privinex.sdk.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.privinex.sdk.R;
import com.privinex.sdk.ui.survey.SupportFragment;

/**
 * Support in three tabs: FAQ, offer history and the contact form, in the order of support_tabs.
 */
public class SupportActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Page positions; supportTab must match where SupportPagerAdapter places the contact form for
     * the focus to land there.
     */
    int faqTab = 0;
    int offerHistoryTab = 1;
    int supportTab = 2;
    /** The contact form while its page exists. */
    SupportFragment supportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adscend_activity_support);
        ViewPager pager = findViewById(R.id.adscend_activity_support_pager);
        // setupWithViewPager is called after the adapter is set, so the tabs take their titles
        // from that adapter.
        pager.setAdapter(new SupportPagerAdapter(this, getSupportFragmentManager()));
        pager.addOnPageChangeListener(this);
        TabLayout tabs = findViewById(R.id.adscend_activity_support_tabs);
        tabs.setupWithViewPager(pager);
    }

    /**
     * Opening the contact form puts the cursor in its first field.
     */
    @Override
    public void onPageSelected(int position) {
        // supportFragment can still be null if the pager has not built that page yet, and then
        // nothing is focused.
        if (position == supportTab && supportFragment != null) {
            supportFragment.focusNameField();
        }
    }

    /**
     * Required by OnPageChangeListener; only page selection matters here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
