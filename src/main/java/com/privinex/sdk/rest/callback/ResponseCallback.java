/*
 * On failure, responseObject is the server's reason phrase, or an empty string when the status is
 * 0.
 */
package com.privinex.sdk.rest.callback;

/**
 * Exactly one of these methods is called per request, on the main thread, with the HTTP status
 * code (0 when no response arrived) and the parsed response or a message.
 */
public interface ResponseCallback {
    public void onSuccess(int statusCode, Object responseObject);

    public void onFailure(int statusCode, Object responseObject);
}
