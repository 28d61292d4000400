/*
 * Requests a Kwizzad ad for the placement named default and follows its states until the ad is
 * shown or turns out to be unavailable. onCreate injects the AccountService, sets the user id and
 * sends the request. onResume subscribes onStateChanged to the placement's state stream, and
 * onPause cancels that subscription. A NOFILL or DISMISSED state finishes the activity.
 */
package com.symedex.mylockscreen.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.account.AccountService;
import com.kwizzad.Kwizzad;
import com.kwizzad.model.PlacementModel;

import javax.inject.Inject;

import rx.Subscription;

public class KwizzAdActivity extends AppCompatActivity {
    @Inject AccountService accountService;

    private Subscription subscription;
    private String placementId;

    public static Intent createIntent(Context context, String placementId) {
        Intent intent = new Intent(context, KwizzAdActivity.class);

        intent.putExtra("PLACEMENT_ID", placementId);

        return intent;
    }

    /**
     * A received ad is prepared first; only when it reports AD_READY is it shown as a dialog
     * fragment tagged ad, carrying the user id as a custom parameter.
     */
    final void onStateChanged(final PlacementModel.State state) {
        switch (state.adState) {
            case NOFILL:
                finish();
                break;
            case RECEIVED_AD:
                Kwizzad.prepare(placementId, this);
                break;
            case AD_READY:
                Kwizzad.createAdViewBuilder()
                        .setPlacementId(placementId)
                        .setCustomParameter("userId", "" + accountService.getUserId())
                        .dialogFragment()
                        .show(getFragmentManager(), "ad");
                break;
            case DISMISSED:
                finish();
                break;
            default:
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyLockscreenApplication.from(this).getAppServices().inject(this);

        placementId = "default";

        // Injection above must come first, because the user id is read from the injected
        // AccountService.
        Kwizzad.getUserData().setUserId("" + accountService.getUserId());

        Kwizzad.requestAd(placementId);
    }

    @Override protected void onPause() {
        super.onPause();

        // subscription is always set here, because onResume, which assigns it, runs before every
        // onPause.
        subscription.unsubscribe();
    }

    @Override protected void onResume() {
        super.onResume();
        // A fresh subscription is made on each resume and paired with the unsubscribe in onPause.
        subscription =
                Kwizzad.getPlacementModel(placementId)
                        .observeState()
                        .subscribe(this::onStateChanged);
    }
}
