/*
 * Posted when fetching or parsing an offer throws. Gives the callback the same onFailure as every
 * other failure path.
 */
package com.privinex.sdk.rest.callback;

/**
 * Deliver generic failure
 */
class ExceptionNotifier implements Runnable {
    final VideoOfferFetcher fetcher;

    ExceptionNotifier(VideoOfferFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public void run() {
        if (fetcher.callback != null) {
            fetcher.callback.onFailure();
        }
    }
}
