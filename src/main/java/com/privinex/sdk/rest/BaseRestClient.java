/*
 * Applies the timeouts and headers that every request needs to its connection before anything is
 * sent.
 */
package com.privinex.sdk.rest;

import android.content.Context;

import java.net.HttpURLConnection;

/**
 * Base of the SDK's REST clients: the connection setup that every request shares.
 */
public class BaseRestClient {

    /**
     * Used for both the connect and the read timeout, so each phase may wait up to 15 seconds.
     */
    static final int TIMEOUT_MILLIS = 15000;

    /**
     * Sets timeouts and headers; must be called before the request is sent.
     */
    public void prepareConnection(Context context, HttpURLConnection connection) {
        connection.setConnectTimeout(TIMEOUT_MILLIS);
        connection.setReadTimeout(TIMEOUT_MILLIS);
        connection.setRequestProperty("Accept", "application/json");
        // Requests made without a context, such as getProfile, getTransactions and
        // sendSupportMessage, go without this header.
        if (context != null) {
            connection.setRequestProperty("X-Requested-With", context.getPackageName());
        }
    }
}
