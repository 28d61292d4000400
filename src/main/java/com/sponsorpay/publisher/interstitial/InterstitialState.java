package com.sponsorpay.publisher.interstitial;

/**
 * The states of the InterstitialClient.
 */
public enum InterstitialState {

   /** No interstitial is being served: a new one may be requested. */
   READY_TO_CHECK_OFFERS,

   /** An offer has been requested from the server. */
   REQUESTING_OFFERS,

   /** The offer is being shown. */
   SHOWING_OFFERS
}
