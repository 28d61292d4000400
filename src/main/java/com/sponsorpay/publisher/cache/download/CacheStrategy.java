package com.sponsorpay.publisher.cache.download;

/**
 * How the offer video cache is filled; there is one way so far.
 */
public enum CacheStrategy {
   DEFAULT
}
