/*
 * Shows one profile question and its answers in a single list, with the question as row 0, so
 * answer i sits at row i + 1. onCreate builds items from the intent and turns the incoming answer
 * index into a row. It shows the Done footer only when a row is selected, and hands this activity
 * to the adapter and the item click listener. onClick turns the row back into an answer index for
 * the caller.
 */
package com.privinex.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;

import com.privinex.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one answer of a profile question. Takes "question", "data_source" (the answers) and
 * "selected_answer" (-1 for none); Done returns RESULT_OK with "selected_answer", an index into
 * data_source.
 */
public class AnswersListActivity extends AppCompatActivity implements View.OnClickListener {
    /** The question as a header, then the answers. */
    List<Object> items = new ArrayList<>();
    /** Position in items; -1 for none. */
    int selectedIndex = -1;
    View footerView;
    AnswersListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adscend_activity_answers_list);

        items.add(getIntent().getStringExtra("question"));
        for (String answer : getIntent().getStringArrayListExtra("data_source")) {
            // Answers are not Strings, so that the adapter tells them from the header.
            items.add(new SpannableString(answer));
        }
        int selected = getIntent().getIntExtra("selected_answer", -1);
        // Shifts past the header row: answer 2 becomes row 3, and -1 stays -1.
        selectedIndex = selected < 0 ? -1 : selected + 1;

        footerView = findViewById(R.id.adscend_activity_answers_list_done);
        // Done stays hidden until a row is selected.
        footerView.setVisibility(selectedIndex < 0 ? View.GONE : View.VISIBLE);
        footerView.setOnClickListener(this);

        adapter = new AnswersListAdapter(this);
        ListView listView = findViewById(R.id.adscend_activity_answers_list_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AnswersListItemClickListener(this));
    }

    /**
     * Done: returns the selected answer.
     */
    @Override
    public void onClick(View view) {
        // Undoes the header shift, so row 3 returns answer 2.
        setResult(Activity.RESULT_OK, new Intent().putExtra("selected_answer", selectedIndex - 1));
        finish();
    }
}
