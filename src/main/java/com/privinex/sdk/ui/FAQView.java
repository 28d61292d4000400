/*
 * A list row holding a question and its answer, inflated from XML. Both TextViews are looked up in
 * onFinishInflate, so setQuestionAndAnswer only works after inflation has finished. resetState
 * closes the answer, and toggleAnswer flips it between shown and closed.
 */
package com.privinex.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privinex.sdk.R;

/**
 * A question of the FAQ whose answer opens and closes on tap; it starts closed.
 */
public class FAQView extends LinearLayout {
    TextView questionView;
    TextView answerView;

    public FAQView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        questionView = findViewById(R.id.adscend_list_item_faq_question);
        answerView = findViewById(R.id.adscend_list_item_faq_answer);
    }

    public void setQuestionAndAnswer(String question, String answer) {
        questionView.setText(question);
        answerView.setText(answer);
    }

    public void resetState() {
        // GONE rather than INVISIBLE, so a closed answer takes up no space in the row.
        answerView.setVisibility(View.GONE);
    }

    public void toggleAnswer() {
        // Any state other than VISIBLE opens the answer, so one tap always changes what is shown.
        answerView.setVisibility(answerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }
}
