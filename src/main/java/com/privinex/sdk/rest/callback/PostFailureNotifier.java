/*
 * Posted for a reply status other than 200 or 201. Passes that status and a fixed message to the
 * callback on the handler's thread.
 */
package com.privinex.sdk.rest.callback;

class PostFailureNotifier implements Runnable {

    final PostRequest request;
    final int responseCode;

    PostFailureNotifier(PostRequest request, int responseCode) {
        this.request = request;
        this.responseCode = responseCode;
    }

    @Override
    public void run() {
        String failureMsg = "Failure in Connecting to Server";
        request.callback.onFailure(responseCode, failureMsg);
    }
}
