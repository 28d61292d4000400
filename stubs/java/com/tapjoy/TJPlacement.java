// Plain stand-in for the outside Tapjoy offer wall SDK: a placement whose content is a plain placeholder dialog that shows the network's name; without content only when a test sets it.
package com.tapjoy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TJPlacement {

    private static boolean content = true;

    private final Context context;
    private final TJPlacementListener listener;

    public TJPlacement(Context context, String name, TJPlacementListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * For tests: false makes every later request succeed without content.
     */
    public static void setStandInContent(boolean content) {
        TJPlacement.content = content;
    }

    public void requestContent() {
        // Always reports success here, without any request, while Tapjoy's placement fetches
        // content over the network and may report a failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSuccess(TJPlacement.this);
            }
        });
    }

    public boolean isContentAvailable() {
        return content;
    }

    public void showContent() {
        new AlertDialog.Builder(context)
                .setMessage("Tapjoy")
                .setOnDismissListener(dialog -> listener.onContentDismiss(this))
                .show();
    }
}
