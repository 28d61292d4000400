/*
 * Reacts to the user unlocking the device when the account is logged in. It opens the single
 * pending URL stored by setPendingUrl, then starts LockscreenService if that service's running
 * flag is false. The URL and its handled flag are static, so every receiver instance shares them
 * and they persist between broadcasts.
 */
package com.symedex.mylockscreen.lockscreen;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.symedex.mylockscreen.MyLockscreenApplication;
import com.symedex.mylockscreen.account.LoginController;

import javax.inject.Inject;

public class LockscreenUserPresentReceiver extends BroadcastReceiver {

    private static String pendingUrl = null;
    private static boolean urlHandled = true;

    @Inject LoginController settings;

    public static void setPendingUrl(String url) {
        LockscreenUserPresentReceiver.urlHandled = false;
        pendingUrl = url;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // Injection has to run before settings is read, and it is repeated on every broadcast.
        MyLockscreenApplication.from(context).getAppServices().inject(this);
        if (settings.isLoggedIn()) {
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                if (!LockscreenUserPresentReceiver.urlHandled && pendingUrl != null) {
                    // The URL is marked handled before launching, so a URL with no matching
                    // activity is dropped rather than retried on the next unlock.
                    LockscreenUserPresentReceiver.urlHandled = true;
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(pendingUrl));
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    } catch (ActivityNotFoundException e) {}
                }
                if (!LockscreenService.running) {
                    context.startService(new Intent(context, LockscreenService.class));
                }
            }
        }
    }
}
