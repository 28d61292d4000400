/*
 * Opens AnswersListActivity for the children question. It passes the option labels, the question
 * text and the stored childrenAnswerIndex so the list can mark the current choice. Request code 50
 * sends the reply to ChildrenFragment.onActivityResult.
 */
package com.privinex.sdk.ui.survey;

import android.content.Intent;
import android.view.View;

import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.ui.AnswersListActivity;

import java.util.ArrayList;

class ChildrenAnswerClick implements View.OnClickListener {

        final ChildrenFragment fragment;

        ChildrenAnswerClick(ChildrenFragment childrenFragment) {
            this.fragment = childrenFragment;
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent(this.fragment.getContext(), AnswersListActivity.class);
            // The extra takes an ArrayList, so a copy of options is sent and the fragment's own
            // list is not handed over.
            intent.putStringArrayListExtra("data_source", new ArrayList<>(this.fragment.options));
            intent.putExtra("question", this.fragment.questionText);
            //pass the previously selected option so we can highlight
            intent.putExtra("selected_answer", AdscendSdk.getInstance().childrenAnswerIndex);

            this.fragment.startActivityForResult(intent, 50);
        }
    }
