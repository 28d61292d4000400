/*
 * Handles the result of sending a support message. A success with status 201 shows the sent dialog
 * and then clears the form, and any other success status does nothing. A failure shows the
 * no-connection dialog only while the fragment is still added, because the dialog needs its
 * activity.
 */
package com.privinex.sdk.ui.survey;

import android.util.Log;

import com.privinex.sdk.rest.callback.ResponseCallback;

class SupportSendCallback implements ResponseCallback {
    final SupportSendClickListener sendClickListener;

    SupportSendCallback(SupportSendClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }

    @Override
    public void onSuccess(int status, Object data) {
        if (status == 201) {
            sendClickListener.fragment.showSentDialog();
            sendClickListener.fragment.resetForm();
        }
    }

    @Override
    public void onFailure(int statusCode, Object errorResponse) {
        if (!sendClickListener.fragment.isAdded()) {
            return;
        }
        sendClickListener.fragment.showConnectionDialog();
        Log.d(sendClickListener.fragment.tag, "Message sending failed: onFailure()");
    }
}
