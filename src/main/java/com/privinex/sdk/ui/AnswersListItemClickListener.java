/*
 * On a row click, shows the footer, records the position as selectedIndex and refreshes the list
 * so the adapter redraws the highlight.
 */
package com.privinex.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

class AnswersListItemClickListener implements AdapterView.OnItemClickListener {
    final AnswersListActivity activity;

    AnswersListItemClickListener(AnswersListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.footerView.setVisibility(View.VISIBLE);
        activity.selectedIndex = position;
        activity.adapter.notifyDataSetChanged();
    }
}
