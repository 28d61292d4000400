/*
 * Finishes the rewarded video activity on click, closing the screen.
 */
package com.privinex.sdk.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final RewardedVideoActivity activity;

    CloseClickListener(RewardedVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
