/*
 * Uses ButterKnife to bind a NavigationDrawerFragment's ExpandableListView by id at construction,
 * and clears that field again in unbind.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class NavigationDrawerFragment_ViewBinding implements Unbinder {
  private NavigationDrawerFragment target;

  public NavigationDrawerFragment_ViewBinding(NavigationDrawerFragment target, View source) {
    this.target = target;

    target.mDrawerExpandableListView = Utils.findRequiredViewAsType(source, R.id.navigation_drawer_expandable_listview, "field 'mDrawerExpandableListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerFragment target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDrawerExpandableListView = null;
  }
}
