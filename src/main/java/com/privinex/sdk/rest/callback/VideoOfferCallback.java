/*
 * Receives the parsed offer, or onFailure for no video, bad statuses and exceptions alike.
 */
package com.privinex.sdk.rest.callback;

public interface VideoOfferCallback {
    public void onSuccess(VideoOffer videoOffer);

    public void onFailure();
}
