/*
 * Connects an AccountFragment.DialogViewHolder to the privacy dialog layout. The constructor finds
 * the privacy and newsletter check boxes and the read-privacy text inside the source view, and
 * Utils.findRequiredViewAsType fails if one is absent or has another type. unbind nulls all three
 * fields and the target, so only the first call succeeds and a second one throws.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class AccountFragment$DialogViewHolder_ViewBinding implements Unbinder {
  private AccountFragment.DialogViewHolder target;

  public AccountFragment$DialogViewHolder_ViewBinding(AccountFragment.DialogViewHolder target,
      View source) {
    this.target = target;

    target.privacyCheckBox = Utils.findRequiredViewAsType(source, R.id.privacy, "field 'privacyCheckBox'", CheckBox.class);
    target.privacyTextView = Utils.findRequiredViewAsType(source, R.id.read_privacy, "field 'privacyTextView'", TextView.class);
    target.newsletterCheckBox = Utils.findRequiredViewAsType(source, R.id.newsletter, "field 'newsletterCheckBox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AccountFragment.DialogViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.privacyCheckBox = null;
    target.privacyTextView = null;
    target.newsletterCheckBox = null;
  }
}
