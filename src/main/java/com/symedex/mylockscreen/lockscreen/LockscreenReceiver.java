/*
 * Opens the lockscreen activity when the screen turns off, but only for a logged-in user and not
 * during a call.
 */
package com.symedex.mylockscreen.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.di.prefs.BooleanPref;

public class LockscreenReceiver extends BroadcastReceiver {

    LoginController userSession;

    BooleanPref featureFlags;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Fields are injected on every broadcast, because a receiver instance gets no other setup.
        MyLockscreenApplication.from(context).getAppServices().inject(this);

        // only start lockscreen if we are logged in
        if (userSession.isLoggedIn()) {
            // Screen-on, boot and user-present broadcasts reach this receiver too, but only
            // screen-off acts.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // CALL_STATE_OFFHOOK means a call is active, so the lockscreen stays away during a
                // call; without a TelephonyManager nothing starts.
                if (tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_OFFHOOK) {
                    AdManager.getInstance().clearAdListeners();
                    Intent i = new Intent(context, LockscreenActivity.class);
                    // Starting an activity from a receiver's context needs a new task.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if(featureFlags.getValue()) {
                        i.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
                    }
                    i.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
                    context.startActivity(i);
                }
            }
        }
    }
}
