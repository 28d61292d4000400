/*
 * Continue-button handler for ChildrenFragment that passes its questionIndex to the listener's
 * onContinue; the fragment keeps the button disabled until the answer is complete.
 */
package com.privinex.sdk.ui.survey;

import android.view.View;

class ChildrenContinueClick implements View.OnClickListener {

        final ChildrenFragment fragment;

        ChildrenContinueClick(ChildrenFragment childrenFragment) {
            this.fragment = childrenFragment;
        }

        @Override
        public void onClick(View view) {
            this.fragment.listener.onContinue(this.fragment.questionIndex);
        }
    }
