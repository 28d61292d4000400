/*
 * An activity with no layout: onCreate shows a long toast and finishes at once, so the screen
 * never appears.
 */
package com.symedex.mylockscreen.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.symedex.mylockscreen.R;

/**
 * The Adwork offer: no Adwork content is offered (its row in "earn more" is hidden), so the screen
 * says so and closes.
 */
public class AdworkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Toast.makeText(this, R.string.earn_more_content_not_available, Toast.LENGTH_LONG).show();
        // Called inside onCreate, so the activity closes before it is drawn; the toast stays up on
        // its own.
        finish();
    }
}
