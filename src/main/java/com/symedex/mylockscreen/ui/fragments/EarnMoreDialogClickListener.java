/*
 * Single shared dialog click listener that holds no state and hands the dialog and the pressed
 * button index straight to the static EarnMoreFragment.dismissDialog.
 */
package com.symedex.mylockscreen.ui.fragments;

import android.content.DialogInterface;

final class EarnMoreDialogClickListener implements DialogInterface.OnClickListener {
  private static final EarnMoreDialogClickListener INSTANCE = new EarnMoreDialogClickListener();

  private EarnMoreDialogClickListener() {
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    EarnMoreFragment.dismissDialog(dialog, which);
  }

  public static DialogInterface.OnClickListener getInstance() {
    return INSTANCE;
  }
}
