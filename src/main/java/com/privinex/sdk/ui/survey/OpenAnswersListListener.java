/*
 * On click, opens AnswersListActivity for the occupation question. It passes a copy of the
 * fragment's options, the question text, and the SDK's stored occupationIndex as the preselected
 * answer.
 */
package com.privinex.sdk.ui.survey;

import android.content.Intent;
import android.view.View;

import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.ui.AnswersListActivity;

import java.util.ArrayList;

class OpenAnswersListListener implements View.OnClickListener {

    final PrimaryOccupationFragment fragment;

    OpenAnswersListListener(PrimaryOccupationFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(fragment.getContext(), AnswersListActivity.class);
        intent.putStringArrayListExtra(
                "data_source", new ArrayList<>(fragment.options));
        intent.putExtra("question", fragment.questionText);
        intent.putExtra(
                "selected_answer",
                AdscendSdk.getInstance().occupationIndex);
        // Started for a result with request code 50, so the answer comes back to this fragment's
        // onActivityResult under that code.
        fragment.startActivityForResult(intent, 50);
    }
}
