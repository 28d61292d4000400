/*
 * Finds the icon and title views of a drawer row inside the source view and stores them on the
 * ViewHolder; unbind reverses this by clearing both fields.
 */
package com.symedex.mylockscreen.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class NavigationDrawerAdapter$ViewHolder_ViewBinding implements Unbinder {
  private NavigationDrawerAdapter.ViewHolder target;

  public NavigationDrawerAdapter$ViewHolder_ViewBinding(NavigationDrawerAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Both views are required, so a missing id fails at bind time.
    target.icon = Utils.findRequiredViewAsType(source, R.id.nav_item_icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.nav_item_title, "field 'title'", TextView.class);
  }

  @Override
  public void unbind() {
    NavigationDrawerAdapter.ViewHolder target = this.target;
    // A second unbind fails because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
  }
}
