/*
 * Back-button handler for ChildrenFragment that reports the fragment's questionIndex to its
 * listener's onBack, leaving navigation to that listener.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class ChildrenBackClick implements View.OnClickListener {

        final ChildrenFragment fragment;

        ChildrenBackClick(ChildrenFragment childrenFragment) {
            this.fragment = childrenFragment;
        }

        @Override
        public void onClick(View view) {
            this.fragment.listener.onBack(this.fragment.questionIndex);
        }
    }
