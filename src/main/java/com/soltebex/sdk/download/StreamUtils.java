/*
 * Copies one stream into another through a fixed buffer, and closes a stream while swallowing a
 * failed close; copy never closes either stream, so the caller still owns both.
 */
package com.soltebex.sdk.download;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers for downloads.
 */
public class StreamUtils {

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // Reads 8 KiB at a time until read returns -1 at end of stream; only the count actually
        // read is written, so a short last chunk adds no stale bytes.
        for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do with a stream that fails to close
            }
        }
    }
}
