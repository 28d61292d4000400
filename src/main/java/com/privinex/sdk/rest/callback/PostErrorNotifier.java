/*
 * Posted when the POST throws. Reports status 0 and an empty message, since no reply code may have
 * been obtained.
 */
package com.privinex.sdk.rest.callback;

class PostErrorNotifier implements Runnable {

    final PostRequest request;

    PostErrorNotifier(PostRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        request.callback.onFailure(0,"");
    }
}
