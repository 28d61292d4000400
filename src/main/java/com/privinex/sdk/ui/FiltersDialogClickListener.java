/*
 * No-op button listener for dialogs on the filters screen; it never reads which and never touches
 * the activity.
 */
package com.privinex.sdk.ui;

import android.content.DialogInterface;

class FiltersDialogClickListener implements DialogInterface.OnClickListener {
    final FiltersActivity activity;

    FiltersDialogClickListener(FiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing to do, just close dialog
    }
}
