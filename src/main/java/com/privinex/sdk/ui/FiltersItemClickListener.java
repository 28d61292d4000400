/*
 * Shows the result view, then stores the clicked position as leftSelection when it is before
 * dividerIndex, otherwise as rightSelection, and refreshes the list. For dividerIndex 3, position
 * 2 sets left and position 4 sets right.
 */
package com.privinex.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

class FiltersItemClickListener implements AdapterView.OnItemClickListener {
    final FiltersActivity activity;

    FiltersItemClickListener(FiltersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.resultView.setVisibility(View.VISIBLE);

        if (position < activity.dividerIndex)
            activity.leftSelection = position;
        else
            activity.rightSelection = position;

        activity.adapter.notifyDataSetChanged();
    }
}
