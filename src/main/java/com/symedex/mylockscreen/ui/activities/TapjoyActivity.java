/*
 * Opens the offer wall in a fixed chain of callbacks: connect, tag the session with the account's
 * user id, request the "offerwall" placement, then show it once content is there. A progress bar
 * fills the screen meanwhile. Each end of the chain goes through finishWith, which sets the result
 * before finishing.
 */
package com.symedex.mylockscreen.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.account.AccountService;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

/**
 * Opens the Tapjoy offer wall for the user; the result tells the caller how it went: OK after the
 * wall was shown, 4001 when Tapjoy had no content, 4002 when Tapjoy failed.
 */
public class TapjoyActivity extends Activity {

    /**
     * Distinct from the platform's RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell
     * the outcomes apart.
     */
    public static final int RESULT_NO_CONTENT = 4001;
    public static final int RESULT_FAILED = 4002;

    /**
     * Injected in onCreate and read only after the connect succeeds.
     */
    AccountService accountService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLockscreenApplication.from(this).getAppServices().inject(this);
        // Stays until the wall appears or the activity finishes.
        setContentView(new ProgressBar(this));

        Tapjoy.connect(getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", null, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                // The id becomes a string by concatenation, so a numeric id 5 becomes "5".
                Tapjoy.setUserID("" + accountService.getUserId());
                new TJPlacement(TapjoyActivity.this, "offerwall", new TJPlacementListener() {
                    @Override
                    public void onRequestSuccess(TJPlacement placement) {
                        if (placement.isContentAvailable()) {
                            // The activity stays open under the wall and finishes when the wall is
                            // dismissed.
                            placement.showContent();
                        } else {
                            finishWith(RESULT_NO_CONTENT);
                        }
                    }

                    @Override
                    public void onRequestFailure(TJPlacement placement, TJError error) {
                        // A failed placement request reports the same result as a failed connect.
                        finishWith(RESULT_FAILED);
                    }

                    @Override
                    public void onContentDismiss(TJPlacement placement) {
                        finishWith(RESULT_OK);
                    }
                }).requestContent();
            }

            @Override
            public void onConnectFailure() {
                finishWith(RESULT_FAILED);
            }
        });
    }

    /**
     * setResult has to come before finish for the caller to receive the code.
     */
    private void finishWith(int result) {
        setResult(result);
        finish();
    }
}
