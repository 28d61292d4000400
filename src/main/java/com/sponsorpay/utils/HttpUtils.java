/*
 * Blocking HTTP helpers built on HttpURLConnection. open sends the request and rejects error
 * statuses, get reads the body into a string, download streams it to disk, and copy moves the
 * bytes. Every connection is disconnected in a finally block, so callers hold no connection
 * afterwards.
 */
package com.sponsorpay.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The SDK's GET requests; an answer with an HTTP error status throws an IOException.
 */
public final class HttpUtils {

   private HttpUtils() {}

   /** The body of the answer as UTF-8 text; null when the server answers 204 No Content. */
   public static String get(String url) throws IOException {
      HttpURLConnection connection = open(url);
      try {
         // The status was already read in open, so this check does not send the request again.
         if (connection.getResponseCode() == HttpURLConnection.HTTP_NO_CONTENT)
            return null;
         ByteArrayOutputStream body = new ByteArrayOutputStream();
         copy(connection.getInputStream(), body);
         return body.toString("UTF-8");
      } finally {
         connection.disconnect();
      }
   }

   /** Saves the body of the answer to the file; the file is replaced only once the body is complete. */
   public static void download(String url, File file) throws IOException {
      HttpURLConnection connection = open(url);
      // The body goes to a sibling file ending in ".part", so a broken transfer never leaves a
      // half-written target.
      File part = new File(file.getPath() + ".part");
      try {
         file.getParentFile().mkdirs();
         OutputStream out = new FileOutputStream(part);
         try {
            copy(connection.getInputStream(), out);
         } finally {
            out.close();
         }
         // A failed rename is reported as an IOException, and the target keeps whatever it had
         // before.
         if (!part.renameTo(file))
            throw new IOException("Cannot write " + file);
      } finally {
         // After a successful rename the part file no longer exists, so this only removes what a
         // failed transfer left behind.
         part.delete();
         connection.disconnect();
      }
   }

   private static HttpURLConnection open(String url) throws IOException {
      HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
      // Both limits are 15 seconds; a stalled connect or read throws SocketTimeoutException, which
      // is an IOException.
      connection.setConnectTimeout(15000);
      connection.setReadTimeout(15000);
      // Reading the status sends the request. Only statuses of 400 and above throw; for example,
      // 404 gives "HTTP 404 from " followed by the URL.
      int status = connection.getResponseCode();
      if (status >= 400) {
         connection.disconnect();
         throw new IOException("HTTP " + status + " from " + url);
      }
      return connection;
   }

   private static void copy(InputStream in, OutputStream out) throws IOException {
      try {
         // Uses an 8 KB buffer. Only the input is closed here; the caller closes the output.
         byte[] buffer = new byte[8192];
         for (int read; (read = in.read(buffer)) != -1; )
            out.write(buffer, 0, read);
      } finally {
         in.close();
      }
   }
}
