/*
 * Small static helpers: one drains an input stream into a String, and the other builds prefixed
 * log tags.
 */
package com.privinex.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream and log helpers shared by the SDK's clients and screens.
 */
public final class IoUtils {

    private static final String TAG_PREFIX = "Adscend-";

    private IoUtils() {}

    /**
     * Reads the stream to its end as UTF-8 text.
     */
    public static String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Bytes are gathered first and decoded once at the end, so a multi-byte character split
        // across two reads is still decoded whole. The stream is left open for the caller to
        // close.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toString("UTF-8");
    }

    /**
     * Log tag for a class name, e.g. "Adscend-RestClient".
     */
    public static String toTag(String name) {
        return TAG_PREFIX + name;
    }
}
