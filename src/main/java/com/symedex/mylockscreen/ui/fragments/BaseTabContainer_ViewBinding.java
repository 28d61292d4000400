/*
 * Binds BaseTabContainer's view pager and tab strip by id from its inflated layout, and clears
 * both fields on unbind. A second unbind throws IllegalStateException because the target is
 * already null.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.ui.custom.NewPagerSlidingTabStrip;

public class BaseTabContainer_ViewBinding implements Unbinder {
  private BaseTabContainer target;

  public BaseTabContainer_ViewBinding(BaseTabContainer target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager.class);
    target.mPagerSlidingTabStrip = Utils.findRequiredViewAsType(source, R.id.view_pager_tab_strip, "field 'mPagerSlidingTabStrip'", NewPagerSlidingTabStrip.class);
  }

  @Override
  public void unbind() {
    BaseTabContainer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields means any repeated unbind fails fast instead of
    // running again.
    this.target = null;

    target.mViewPager = null;
    target.mPagerSlidingTabStrip = null;
  }
}
