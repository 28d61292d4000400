/*
 * Opens AnswersListActivity so the user can pick a highest education answer. It passes the answer
 * list, the question text and the saved choice, then waits for the result under request code 50.
 */
package com.privinex.sdk.ui.survey;

import android.content.Intent;
import android.view.View;

import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.ui.AnswersListActivity;

import java.util.ArrayList;

class HighestEducationAnswerListener implements View.OnClickListener {

    final HighestEducationFragment fragment;

    HighestEducationAnswerListener(HighestEducationFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.getContext(), AnswersListActivity.class);

        // The options are copied into an ArrayList because putStringArrayListExtra takes that
        // type.
        ArrayList<String> arrayList = new ArrayList<>(fragment.options);
        intent.putStringArrayListExtra("data_source", arrayList);
        intent.putExtra("question", fragment.questionText);
        intent.putExtra("selected_answer", AdscendSdk.getInstance().highestEducationIndex);

        fragment.startActivityForResult(intent, 50);
    }
}
