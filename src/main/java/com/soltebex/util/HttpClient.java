/*
 * Opens connections through ConnectionFactory, adds the caller's headers, then reads status, body
 * and one optional header into an HttpResponse. Both calls disconnect in a finally block, so the
 * connection is released whether reading succeeds or throws. Statuses of 400 and above come back
 * as responses carrying the error body rather than as exceptions.
 */
package com.soltebex.util;

import com.soltebex.sdk.util.ConnectionFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * Blocking HTTP calls of the SDK: a GET, and a POST of a JSON body. Call them off the main
 * thread. Headers with a null value are not sent.
 */
public class HttpClient {

    public static HttpResponse get(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = ConnectionFactory.open(url);
        try {
            addHeaders(connection, headers);
            // No method is set, so the connection's default, GET, is used.
            return read(connection, null);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * POSTs the body, which must be JSON, and keeps the value of the response header named
     * headerToCapture (may be null) in the response.
     */
    public static HttpResponse sendRequest(String url, Map<String, String> headers, String body, String headerToCapture)
            throws IOException, JSONException {
        // Fails before connecting when the body is not JSON.
        new JSONTokener(body).nextValue();
        HttpURLConnection connection = ConnectionFactory.open(url);
        try {
            addHeaders(connection, headers);
            // Set after the caller's headers, so a Content-Type passed in headers is overwritten
            // by the JSON one.
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // The body is sent as UTF-8, matching the charset named in Content-Type.
            out.write(body.getBytes("UTF-8"));
            out.close();
            return read(connection, headerToCapture);
        } finally {
            connection.disconnect();
        }
    }

    private static void addHeaders(HttpURLConnection connection, Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        }
    }

    private static HttpResponse read(HttpURLConnection connection, String headerToCapture) throws IOException {
        int status = connection.getResponseCode();
        // Below 400 the normal stream is read; from 400 up, such as 404 or 500, the error stream
        // is, which may be null and then gives an empty body.
        InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                // Bytes are collected first and decoded once at the end, so a multi-byte UTF-8
                // character split across two 8192-byte reads still decodes whole.
                body.write(buffer, 0, read);
            }
            in.close();
        }
        // Read after the body, from the same connection; a header the response lacks gives null.
        String header = headerToCapture != null ? connection.getHeaderField(headerToCapture) : null;
        return new HttpResponse(status, body.toString("UTF-8"), header);
    }
}
