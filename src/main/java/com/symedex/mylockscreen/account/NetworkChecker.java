/*
 * Reports on the default EventBus whether an int preference holds a value. If it does, it posts an
 * AuthToken carrying that value as text; otherwise it posts an AccountSession with
 * ErrorType.DATA_INPUT.
 */
package com.symedex.mylockscreen.account;

import android.content.Context;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.di.ErrorType;
import com.symedex.mylockscreen.di.prefs.IntPref;
import com.symedex.mylockscreen.net.session.AccountSession;
import com.symedex.mylockscreen.net.session.AuthToken;

public class NetworkChecker {

    IntPref networkInfo;

    public NetworkChecker(Context context) {
        MyLockscreenApplication.from(context).getAppServices().inject(this);
    }

    public void checkNetwork() {
        if (networkInfo.contains()) {
            // Prefixing an empty string turns the int into decimal text, e.g. 7 becomes "7".
            de.greenrobot.event.EventBus.getDefault().post(new AuthToken("" + networkInfo.getValue()));
        } else {
            de.greenrobot.event.EventBus.getDefault().post(new AccountSession(ErrorType.DATA_INPUT));
        }
    }
}
