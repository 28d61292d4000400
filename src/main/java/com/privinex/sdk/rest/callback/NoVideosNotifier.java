/*
 * Posted on a 204 reply. The callback offers only onFailure, so to the caller an empty result
 * looks the same as an error.
 */
package com.privinex.sdk.rest.callback;

/**
 * Notifies caller if no video is available
 */
class NoVideosNotifier implements Runnable {
    final VideoOfferFetcher fetcher;

    NoVideosNotifier(VideoOfferFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        if (fetcher.callback != null) {
            fetcher.callback.onFailure();
        }
    }
}
