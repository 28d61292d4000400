/*
 * An enum whose only constant is DEFAULT.
 */
package com.sponsorpay.publisher.cache.download;

/**
 * How the offer video cache is kept; there is one way so far.
 */
public enum CachePolicy {
   DEFAULT
}
