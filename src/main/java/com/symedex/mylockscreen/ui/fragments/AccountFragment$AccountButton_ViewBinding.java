/*
 * Connects an AccountFragment.AccountButton holder to its layout. The constructor finds the icon
 * and text views inside the source view by id, and Utils.findRequiredViewAsType fails if either
 * one is missing or has the wrong type. unbind clears both fields and the target, so only the
 * first call succeeds and a second one throws.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class AccountFragment$AccountButton_ViewBinding implements Unbinder {
  private AccountFragment.AccountButton target;

  public AccountFragment$AccountButton_ViewBinding(AccountFragment.AccountButton target,
      View source) {
    this.target = target;

    target.iconImageView = Utils.findRequiredViewAsType(source, R.id.account_button_icon, "field 'iconImageView'", ImageView.class);
    target.textTextView = Utils.findRequiredViewAsType(source, R.id.account_button_text, "field 'textTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountFragment.AccountButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconImageView = null;
    target.textTextView = null;
  }
}
