/*
 * Creates a SurveyListFragment once, passes the intent's optional-params string through to it as
 * an argument, and finishes when told to close.
 */
package com.privinex.sdk.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.privinex.sdk.R;
import com.privinex.sdk.ui.survey.SurveyListFragment;

/**
 * Hosts the survey wall; closes when the wall closes. An extra "request_optional_params" (a JSON
 * object of strings) is added to the survey request.
 */
public class SurveyListActivity extends AppCompatActivity implements CloseListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adscend_activity_container);
        // After recreation the restored fragment is already in place; adding another would stack a
        // second wall on top of it.
        if (savedInstanceState == null) {
            SurveyListFragment fragment = new SurveyListFragment();
            Bundle arguments = new Bundle();
            // Passed on as is, so a missing extra becomes a null argument.
            arguments.putString("request_optional_params", getIntent().getStringExtra("request_optional_params"));
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.adscend_activity_container_content, fragment).commit();
        }
    }

    @Override
    public void onClose() {
        finish();
    }
}
