/*
 * Posted for a 200 or 201 reply. Passes the status and a new empty Object, not the reply body, to
 * onSuccess.
 */
package com.privinex.sdk.rest.callback;

class PostSuccessNotifier implements Runnable {

    final PostRequest request;
    final int responseCode;

    PostSuccessNotifier(PostRequest request, int responseCode) {
        this.request = request;
        this.responseCode = responseCode;
    }

    @Override
    public void run() {
        request.callback.onSuccess(this.responseCode, new Object());
    }
}
