/*
 * Connects an AccountFragment.HistoryItem to one payout history row. The constructor fills its
 * month, type and value text views from the source view, and fails when an id is missing or is not
 * a TextView. unbind releases the target and the three views, and calling it again throws because
 * the target is already null.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symedex.mylockscreen.R;

public class AccountFragment$HistoryItem_ViewBinding implements Unbinder {
  private AccountFragment.HistoryItem target;

  public AccountFragment$HistoryItem_ViewBinding(AccountFragment.HistoryItem target, View source) {
    this.target = target;

    target.month = Utils.findRequiredViewAsType(source, R.id.history_paid_month, "field 'month'", TextView.class);
    target.type = Utils.findRequiredViewAsType(source, R.id.history_paid_type, "field 'type'", TextView.class);
    target.value = Utils.findRequiredViewAsType(source, R.id.history_paid_value, "field 'value'", TextView.class);
  }

  @Override
  public void unbind() {
    AccountFragment.HistoryItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.month = null;
    target.type = null;
    target.value = null;
  }
}
