/*
 * Subclasses supply only the view through getAdView; onCreate reads both extras and wraps that
 * view in a CloseableContainer whose close button finishes the activity, and onDestroy reports the
 * close as a local broadcast whose action is the listener id.
 */
package com.soltebex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.soltebex.sdk.util.AdMessage;
import com.soltebex.sdk.util.AdPosition;
import com.soltebex.sdk.view.CloseableContainer;
import com.soltebex.sdk.vpaid.CloseListener;

/**
 * Full-screen activity that shows the ad of its intent ("ad_extra") under a close button, and
 * broadcasts clicks and its closing to the listener id of its intent ("ad_listener_id").
 */
public abstract class BaseAdActivity extends Activity {

    protected CloseableContainer mCloseableContainer;
    protected MNGAdResponse mAdResponse;
    private String listenerId;

    public abstract View getAdView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first; the window
        // then also covers the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mAdResponse = (MNGAdResponse) getIntent().getSerializableExtra("ad_extra");
        listenerId = getIntent().getStringExtra("ad_listener_id");
        // With no ad there is nothing to show, so the activity ends at once, and onDestroy then
        // sends no closed message.
        if (mAdResponse == null) {
            finish();
            return;
        }
        mCloseableContainer = new CloseableContainer(this, new CloseListener() {
            @Override
            public void onClose() {
                finish();
            }
        }, AdPosition.TOPRIGHT);
        // getAdView is called only after mAdResponse is set, so a subclass can build its view from
        // the response.
        mCloseableContainer.addView(getAdView(), new CloseableContainer.LayoutParams(
                CloseableContainer.LayoutParams.MATCH_PARENT, CloseableContainer.LayoutParams.MATCH_PARENT));
        setContentView(mCloseableContainer);
    }

    protected void notfiyAdClicked() {
        broadcast(AdMessage.CLICKED);
    }

    protected void hideInterstitialCloseButton() {
        mCloseableContainer.setVisibility(false);
    }

    protected void showInterstitialCloseButton() {
        mCloseableContainer.setVisibility(true);
    }

    @Override
    protected void onDestroy() {
        if (mAdResponse != null) {
            broadcast(AdMessage.ClOSED);
        }
        super.onDestroy();
    }

    /**
     * The listener id is the broadcast action and the AdMessage goes in the "message" extra;
     * without an id nothing is sent.
     */
    private void broadcast(AdMessage message) {
        if (listenerId != null) {
            Intent intent = new Intent(listenerId);
            intent.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
