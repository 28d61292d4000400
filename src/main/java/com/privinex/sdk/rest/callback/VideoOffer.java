/*
 * Holds one offer as parsed by VideoOfferFetcher; every field is public and set directly.
 */
package com.privinex.sdk.rest.callback;

public class VideoOffer {
    public String name;

    public int stars;
    public long count;

    public String clickUrl;
    public String postbackUrl;

    public String videoUrl;
    public String backgroundUrl;
    public String iconUrl;
}
