// Plain stand-in for the outside Facebook SDK: the share dialog, a plain dialog that shows the network's name and the link it would share.
package com.facebook.share.widget;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;

import com.facebook.share.model.ShareLinkContent;

public final class ShareDialog {

    private ShareDialog() {
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public static void show(Fragment fragment, ShareLinkContent content) {
        // This stub only shows an alert with the link; the Facebook SDK opens its own share flow
        // instead.
        new AlertDialog.Builder(fragment.getActivity())
                .setTitle("Facebook")
                .setMessage(content.getContentTitle() + "\n" + content.getContentDescription()
                        + "\n" + content.getContentUrl())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
