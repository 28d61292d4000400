/*
 * Stateless static helpers for reading loosely typed flags, taking timestamps, closing streams and
 * turning keys into file names.
 */
package com.obrorio.android.internal;

import com.obrorio.android.configuration.JsonInterface;

import java.io.Closeable;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
    private static final int MAX_FILE_NAME_LENGTH = 120;

    /**
     * Reads a flag that the server may send as a boolean, a number (0 is false) or a string
     * ("true"/"1" or "false"/"0"); anything else gives the fallback.
     */
    public static Boolean parseBooleanKey(JsonInterface node, String key, Boolean fallback) {
        // Order matters: a real boolean is taken first, then a number, then a string. E.g. 2 gives
        // true, "TRUE" gives true, and "yes" gives the fallback.
        Boolean value = node.getBoolean(key, null);
        if (value != null) {
            return value;
        }
        Long number = node.getLong(key, null);
        if (number != null) {
            return number != 0;
        }
        String text = node.getString(key, null);
        if ("true".equalsIgnoreCase(text) || "1".equals(text)) {
            return true;
        }
        if ("false".equalsIgnoreCase(text) || "0".equals(text)) {
            return false;
        }
        return fallback;
    }

    public static long getUnixTimestampSecs() {
        // Integer division drops the milliseconds, e.g. 1999 ms past a second still counts as that
        // second.
        return System.currentTimeMillis() / 1000L;
    }

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * Turns a key or URL into a file name: letters, digits, '_' and '-' stay, every other byte
     * becomes %XX, so two keys never share a name and the name holds no dot. A long name keeps its
     * start and ends in the SHA-1 of the whole key.
     */
    public static String escapeFileName(String key) {
        StringBuilder sb = new StringBuilder();
        byte[] bytes;
        try {
            bytes = key.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        for (byte b : bytes) {
            // Bytes are widened unsigned, so the UTF-8 bytes of non-ASCII characters (0x80 and up)
            // never match the allowed ranges and are always escaped.
            char c = (char) (b & 0xff);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '_' || c == '-') {
                sb.append(c);
            } else {
                // '%' is escaped too, so each escape in the output comes from exactly one input
                // byte; e.g. "a b" becomes a%20b.
                sb.append('%').append(String.format("%02X", b & 0xff));
            }
        }
        if (sb.length() <= MAX_FILE_NAME_LENGTH) {
            return sb.toString();
        }
        try {
            // 79 kept characters, plus '_', plus the 40 hex digits of the 20-byte SHA-1 make
            // exactly 120.
            StringBuilder name = new StringBuilder(sb.substring(0, MAX_FILE_NAME_LENGTH - 41)).append('_');
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
                name.append(String.format("%02x", b & 0xff));
            }
            return name.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
