/*
 * Runs a single Obrorio event and turns its outcome into the activity result. onCreate starts the
 * SDK with the stored int value as text, builds the event and listens for its status. Once offers
 * are ready, statusChanged fires the event, and the SDK then reports through the flow listener
 * whether the flow closed or was unavailable. Callbacks about any other event are ignored by
 * comparing against the event field.
 */
package com.symedex.mylockscreen.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import com.obrorio.android.AppEvent;
import com.obrorio.android.BaseObrorioManager;
import com.obrorio.android.Obrorio;
import com.obrorio.android.ObrorioEvent;
import com.obrorio.android.ObrorioEventStatusChangeListener;
import com.obrorio.android.TPEventStatus;
import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.di.prefs.IntPref;

/**
 * Opens the Obrorio offer flow for the signed-in user and closes itself once that flow is closed
 * (RESULT_OK) or has nothing to show (RESULT_CANCELED). Waits with a spinner until the SDK knows
 * the flow; back cancels.
 */
public class ObrorioActivity extends Activity implements BaseObrorioManager.FlowListener,
        ObrorioEventStatusChangeListener {
    IntPref prefs;

    private BaseObrorioManager obrorio;
    private ObrorioEvent event;
    /**
     * Guards event.fire so it runs once per activity instance; it is not saved, so a recreated
     * activity builds a new event and may fire again.
     */
    private boolean fired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLockscreenApplication.from(this).getAppServices().inject(this);
        setContentView(new ProgressBar(this));

        // The int preference becomes a string by concatenation, e.g. 42 is passed as "42".
        obrorio = Obrorio.init(this, "YOUR_OBRORIO_APP_KEY", "" + prefs.getValue());
        obrorio.setFlowListener(this);
        event = new AppEvent(obrorio).buttonClicked("earn_more");
        event.setOnStatusChangeListener(this);
    }

    @Override
    public void statusChanged(ObrorioEvent changed, TPEventStatus status) {
        // Fired once: the status is told again on every change of the offer.
        if (changed == event && status == TPEventStatus.HAS_OFFERS && !fired) {
            fired = true;
            event.fire();
        }
    }

    @Override
    public void onFlowClosed(ObrorioEvent closed) {
        // Only the flow of this activity's own event ends it; other events leave the screen open.
        if (closed == event) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onFlowUnavailable(ObrorioEvent unavailable) {
        // The result tells the caller that nothing was shown, as opposed to RESULT_OK after a
        // closed flow.
        if (unavailable == event) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onOpenFlow(ObrorioEvent opening, String flowName) {
        Log.d("Obrorio", "flow " + flowName + " is not one of this app's");
    }

    @Override
    protected void onDestroy() {
        // Cleared so that no flow callback reaches this activity after it is destroyed.
        obrorio.setFlowListener(null);
        super.onDestroy();
    }
}
