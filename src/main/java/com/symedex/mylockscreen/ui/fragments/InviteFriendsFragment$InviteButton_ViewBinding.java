/*
 * Connects an invite-button row's icon and label views to the InviteButton holder's fields by id,
 * and releases them again on unbind. Each lookup throws if its id is missing under the source view
 * or the view there has another type. Unbind may run only once, because a second call throws.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class InviteFriendsFragment$InviteButton_ViewBinding implements Unbinder
{
  private InviteFriendsFragment.InviteButton target;

  public InviteFriendsFragment$InviteButton_ViewBinding(InviteFriendsFragment.InviteButton target, View source)
  {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.account_button_icon, "field 'iconImageView'", ImageView.class);
    target.textTextView = Utils.findRequiredViewAsType(source, R.id.account_button_text, "field 'textTextView'", TextView.class);
  }

  @Override public void unbind()
  {
    InviteFriendsFragment.InviteButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.textTextView = null;
  }
}
