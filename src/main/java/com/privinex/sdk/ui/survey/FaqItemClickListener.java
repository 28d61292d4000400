/*
 * Handles a tap on an FAQ row by calling toggleAnswer on the tapped view, which must be the
 * FAQView that FaqAdapter supplies.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;
import android.widget.AdapterView;

import com.privinex.sdk.ui.FAQView;

class FaqItemClickListener implements AdapterView.OnItemClickListener {

    final FaqFragment fragment;

    FaqItemClickListener(FaqFragment f) {
        fragment = f;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((FAQView)view).toggleAnswer();
    }
}
