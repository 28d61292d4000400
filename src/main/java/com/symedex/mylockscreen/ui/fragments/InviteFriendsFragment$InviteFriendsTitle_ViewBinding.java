/*
 * Connects the title row's label and icon views to the InviteFriendsTitle holder's fields by id,
 * and releases them again on unbind. Each lookup throws if its id is absent under the source view
 * or points at a view of the wrong type.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class InviteFriendsFragment$InviteFriendsTitle_ViewBinding implements Unbinder
{
  private InviteFriendsFragment.InviteFriendsTitle target;

  public InviteFriendsFragment$InviteFriendsTitle_ViewBinding(InviteFriendsFragment.InviteFriendsTitle target, View source)
  {
    this.target = target;

    target.text = Utils.findRequiredViewAsType(source, R.id.earn_more_item_text, "field 'text'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.earn_more_item_icon, "field 'icon'", ImageView.class);
  }

  @Override public void unbind()
  {
    InviteFriendsFragment.InviteFriendsTitle target = this.target;
    // Clearing target first makes any later unbind throw instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.text = null;
    target.icon = null;
  }
}
