/*
 * Posted when an offer request returns a status other than 200 or 204. Reports onFailure to the
 * callback if one is set.
 */
package com.privinex.sdk.rest.callback;

/**
 * Deliver generic failure
 */
class ConnectionFailureNotifier implements Runnable {
    final VideoOfferFetcher fetcher;

    ConnectionFailureNotifier(VideoOfferFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        if (fetcher.callback != null) {
            fetcher.callback.onFailure();
        }
    }
}
