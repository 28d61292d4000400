/*
 * Feeds FAQ rows to a list, pairing entry i of the support questions array with entry i of the
 * support answers array. Both arrays are read from resources once, in the constructor, and getView
 * binds one pair onto each row.
 */
package com.privinex.sdk.ui.survey;

import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privinex.sdk.AppResources;
import com.privinex.sdk.ui.FAQView;

class FaqAdapter extends BaseAdapter {

    final FaqFragment fragment;
    private TypedArray questions;
    private TypedArray answers;

    public FaqAdapter(FaqFragment f) {
        fragment = f;

        questions = fragment.getResources().obtainTypedArray(AppResources.ArrayRes.support_questions);
        answers = fragment.getResources().obtainTypedArray(AppResources.ArrayRes.support_answers);

    }

    /**
     * Answers are read at the same positions, so the answers array needs at least as many entries
     * as questions.
     */
    @Override // returns number of questions
    public int getCount() {

        return questions.length();
    }

    @Override
    public Object getItem(int position) {
        // The position itself serves as both item and id; the row text is fetched in getView.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled row is cast and reused; only when none is offered is a new one inflated, with
        // no parent.
        FAQView faqview = (FAQView) view;
        if (faqview == null) {
            faqview = (FAQView) LayoutInflater.from(fragment.getActivity()).inflate(AppResources.LayoutRes.adscend_list_item_faq, null);
        }

        // bind content on both new and recycled views
        String question = questions.getString(position);
        String answer = answers.getString(position);
        faqview.setQuestionAndAnswer(question, answer);
        faqview.resetState();
        return faqview;
    }
}
