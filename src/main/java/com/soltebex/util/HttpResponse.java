/*
 * Immutable result of one HTTP call, built by HttpClient.read; callers check the status
 * themselves, since statuses of 400 and above are returned here rather than thrown.
 */
package com.soltebex.util;

/**
 * Status, body and one captured header of an HTTP response.
 */
public class HttpResponse {

    private final int statusCode;
    private final String body;
    private final String headerValue;

    public HttpResponse(int statusCode, String body, String headerValue) {
        this.statusCode = statusCode;
        this.body = body;
        this.headerValue = headerValue;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * The body as text, "" when the response had none.
     */
    public String getBody() {
        return body;
    }

    /**
     * The value of the header that the request asked to capture, or null.
     */
    public String getHeaderValue() {
        return headerValue;
    }
}
