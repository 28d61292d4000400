package com.hyprmx.android.sdk.api.data;

/**
 * Stand-in for the HyprMX SDK's answer to an offers request.
 */
public class OffersAvailableResponse {
}
