/*
 * Finishes the video activity when any button of the dialog it is attached to is pressed; which is
 * ignored.
 */
package com.privinex.sdk.ui;

import android.content.DialogInterface;

class CloseDialogClickListener implements DialogInterface.OnClickListener {
    final RewardedVideoActivity activity;

    CloseDialogClickListener(RewardedVideoActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
