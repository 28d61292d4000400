/*
 * Builds a support or feedback form and hands its text to a mail app. onCreate injects the prefs
 * and tracker before anything reads them, picks title and hint from the "extra_open_feedback"
 * flag, logs the title as a viewed item, then wires the send button. A tap fills an ACTION_SENDTO
 * mail from the typed message plus the account and profile values read at that moment. The screen
 * closes only when a mail app accepted the mail.
 */
package com.symedex.mylockscreen.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.R;
import com.symedex.mylockscreen.account.FirebaseViewTracker;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.di.prefs.StringPref;

/**
 * Writes to the support team by e-mail, with the user's id and address in the mail; opened with
 * "extra_open_feedback" it asks for feedback on the app instead.
 */
public class SupportActivity extends BaseActivity {

    /**
     * These three fields are filled by the inject call in onCreate and are null before it.
     */
    IntPref userAccount;
    StringPref userProfile;
    FirebaseViewTracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the tracker is used below and before any tap reads the prefs.
        MyLockscreenApplication.from(this).getAppServices().inject(this);
        initContentLayout();

        // An absent extra reads as false, so the plain support form is the default.
        final boolean feedback = getIntent().getBooleanExtra("extra_open_feedback", false);
        final String title = getString(feedback ? R.string.support_feedback_title : R.string.support_title);
        setToolbarTitle(title);
        analyticsTracker.trackViewItem(title);

        // Inflated without attaching, since setContentLayout places it in the container.
        View content = getLayoutInflater().inflate(R.layout.activity_support, getContentContainer(), false);
        setContentLayout(content);
        final EditText message = content.findViewById(R.id.support_message);
        message.setHint(feedback ? R.string.support_feedback_hint : R.string.support_hint);
        content.findViewById(R.id.support_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto: address limits the choice to mail apps.
                Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
                // The account value is read at tap time: a title "Help" with account 17 gives the
                // subject "Help (17)".
                mail.putExtra(Intent.EXTRA_SUBJECT, title + " (" + userAccount.getValue() + ")");
                mail.putExtra(Intent.EXTRA_TEXT, message.getText() + "\n\n" + getString(R.string.support_user,
                        userAccount.getValue(), userProfile.getValue()));
                try {
                    startActivity(mail);
                    // Finishing only after a mail app started keeps the typed message when none is
                    // found.
                    finish();
                } catch (ActivityNotFoundException e) {
                    // With no mail app the form stays open with its text.
                    Toast.makeText(SupportActivity.this, R.string.support_no_mail_app, Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
