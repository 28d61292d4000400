/*
 * Opens the SponsorPay offer wall for the current user each time the activity resumes, and
 * finishes as soon as the wall returns or cannot be opened. onCreate must inject the
 * AccountService first, since onResume reads the user id from it.
 */
package com.symedex.mylockscreen.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import javax.inject.Inject;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.account.AccountService;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;

public class FyberActivity extends Activity {
    @Inject
    AccountService accountService;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3000 identifies the offer wall; the wall's own result code is ignored and
        // RESULT_OK is passed on.
        if (requestCode == 3000) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLockscreenApplication.from(this).getAppServices().inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        SponsorPay.start(
                "YOUR_FYBER_APP_ID",
                "" + accountService.getUserId(),
                "YOUR_FYBER_SECURITY_TOKEN",
                this
        );

        // If the offer wall intent cannot be built or started, the error is logged and the
        // activity closes with no result set.
        try {
            startActivityForResult(
                    SponsorPayPublisher.getIntentForOfferWallActivity(this, true),
                    3000
            );
        } catch (RuntimeException e) {
            Log.e("Runtime",e.getMessage()+" - "+e.getLocalizedMessage());
            finish();
        }
    }
}
