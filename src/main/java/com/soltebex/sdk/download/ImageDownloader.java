/*
 * Runs as its own thread to fetch an image over HTTP, store it in the Pictures folder of external
 * storage and hand the saved file to the media scanner. run() opens the connection and builds a
 * file name from the URL path and the response's Content-Type. It then copies the body to disk,
 * starts a scan through MediaScanClient and calls the optional callback on this worker thread. The
 * scan finishes asynchronously, after success has already been reported.
 */
package com.soltebex.sdk.download;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.soltebex.sdk.util.ConnectionFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * Downloads an image into the external Pictures directory and registers it with the media scanner.
 */
public class ImageDownloader extends Thread {

    private final Context context;
    private final String url;
    private final DownloadCallback listener;

    public ImageDownloader(Context context, DownloadCallback listener, String url) {
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    /**
     * A null url ends the thread silently, with no callback. Any exception from connecting,
     * naming, writing or scanning lands in the catch and is reported as onFailure.
     */
    @Override public void run() {
        super.run();
        if (url != null) {
            final File pictures = getPicturesDirectory();
            pictures.mkdirs();
            final URI originalUri = URI.create(url);
            HttpURLConnection connection = null;
            BufferedInputStream bufferedInputStream = null;
            FileOutputStream fileOutputStream = null;
            try {
                connection = ConnectionFactory.open(url);
                bufferedInputStream = new BufferedInputStream(connection.getInputStream());
                final String locationHeader = connection.getHeaderField("Location");
                // When the response carries a non-empty Location header, its URI supplies the
                // name; otherwise the requested URL does.
                final URI notOriginalUri = !TextUtils.isEmpty(locationHeader) ? URI.create(locationHeader) : originalUri;
                final String name = resolveFileName(notOriginalUri, connection.getHeaderFields());
                // No name can be built when the URI has no path. The early return still runs the
                // finally block, so the streams and the connection are closed.
                if (name == null) {
                    if (listener != null) {
                        listener.onFailure();
                    }
                    return;
                }
                // An existing file with the same name is overwritten, since FileOutputStream opens
                // it without append.
                final File file = new File(pictures, name);
                fileOutputStream = new FileOutputStream(file);
                StreamUtils.copy(bufferedInputStream, fileOutputStream);
                scanFile(file.toString());
                if (listener != null) {
                    listener.onSuccess();
                }
            } catch (Exception e) {
                if (listener != null) {
                    listener.onFailure();
                }
            } finally {
                StreamUtils.closeQuietly(bufferedInputStream);
                StreamUtils.closeQuietly(fileOutputStream);
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private File getPicturesDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "Pictures");
    }

    /**
     * Takes the last path segment and, if the first Content-Type value has an image/ part, appends
     * its subtype as an extension unless the name already ends with it. Example: path /img/photo
     * with "image/png; charset=x" gives photo.png, while /a/b.jpeg with image/jpeg stays b.jpeg.
     * Returns null when the path or the headers are null.
     */
    private String resolveFileName(URI notOriginalUri, Map<String, List<String>> headers) {
        final String path = notOriginalUri.getPath();
        String name = null;
        if (path != null && headers != null) {
            name = new File(path).getName();
            final List<String> contentType = headers.get("Content-Type");
            if (contentType != null && !contentType.isEmpty() && contentType.get(0) != null) {
                final String[] types = contentType.get(0).split(";");
                for (String type : types) {
                    if (type.contains("image/")) {
                        final String suffix = "." + type.split("/")[1];
                        if (!name.endsWith(suffix)) {
                            name += suffix;
                        }
                        break;
                    }
                }
            }
        }
        return name;
    }

    private void scanFile(String path) {
        MediaScanClient client = new MediaScanClient(path, null);
        MediaScannerConnection msc = new MediaScannerConnection(context, client);
        // The connection must be stored before connect(), because onMediaScannerConnected only
        // scans when it has one.
        client.setConnection(msc);
        msc.connect();
    }

    public interface DownloadCallback {

        void onSuccess();

        void onFailure();
    }

    private class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection connection;

        private final String filePath;
        private final String mimeType;

        private MediaScanClient(String filePath, String mimeType) {
            this.filePath = filePath;
            this.mimeType = mimeType;
        }

        private void setConnection(MediaScannerConnection connection) {
            this.connection = connection;
        }

        @Override public void onMediaScannerConnected() {
            if (connection != null) {
                // A null MIME type lets the scanner infer the type from the file extension, which
                // resolveFileName appends for image responses.
                connection.scanFile(filePath, mimeType);
            }
        }

        /**
         * Disconnecting once the scan is done releases the binding opened in scanFile.
         */
        @Override public void onScanCompleted(String path, Uri uri) {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
