/*
 * Creates connections that are not yet connected, preset with the timeouts and the user agent; the
 * caller reads from each one and disconnects it, as MNGAdChoiceView.loadImage does.
 */
package com.soltebex.sdk.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the SDK's HTTP connections with its timeouts; HTTPS ones go through TlsSocketFactory so
 * that TLS 1.1 and 1.2 are enabled on old devices.
 */
public class ConnectionFactory {

    /**
     * 15000 ms, applied separately to connecting and to each read.
     */
    private static final int TIMEOUT = 15000;

    public static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection instanceof HttpsURLConnection) {
            // If the TLS factory cannot be built, the platform's default factory stays in place
            // and the request still goes ahead.
            try {
                ((HttpsURLConnection) connection).setSSLSocketFactory(new TlsSocketFactory());
            } catch (Exception e) {
                Logger.warning("ConnectionFactory", "Default TLS socket factory kept: " + e);
            }
        }
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestProperty("User-Agent", DeviceUtils.getUserAgent());
        return connection;
    }
}
