/*
 * Runs on the handler's thread and hands the parsed offer to the fetcher's callback. With no
 * callback set, the offer is dropped silently.
 */
package com.privinex.sdk.rest.callback;

/**
 * Delivers parsed videoOffer when parsing successful
 */
class VideoOfferSuccessNotifier implements Runnable {
    final VideoOfferFetcher fetcher;
    final VideoOffer videoOffer;

    VideoOfferSuccessNotifier(VideoOfferFetcher fetcher, VideoOffer videoOffer) {
        this.fetcher = fetcher;
        this.videoOffer = videoOffer;
    }

    @Override
    public void run() {
        if (fetcher.callback != null) {
            fetcher.callback.onSuccess(videoOffer);
        }
    }
}
