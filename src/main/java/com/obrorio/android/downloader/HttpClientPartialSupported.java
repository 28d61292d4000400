/*
 * Wraps another HttpClient so that a download cut off mid-stream can later resume from the bytes
 * already saved on disk. get first expires old files, then either starts a fresh ".partial" file
 * or resumes an existing one with a Range request. The body is streamed into the partial file,
 * which at end of stream is renamed to a ".completed" file and returned as a stream that deletes
 * it on close. Resuming downloads the last TAIL_CHECK_LENGTH saved bytes again and compares
 * samples of them with the file before appending. The abort flag is shared between abort and
 * appendPartial under the object's lock; the remaining calls go straight to the wrapped client.
 */
package com.obrorio.android.downloader;

import com.obrorio.android.internal.Utils;
import com.obrorio.android.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Date;

public class HttpClientPartialSupported implements HttpClient {

    /**
     * Stream over a finished download that removes its backing file once the reader closes it, so
     * a completed file lives only as long as it is being read.
     */
    public static class FileInputStreamDeleteOnClose extends FileInputStream {

        public FileInputStreamDeleteOnClose(File f, Logger logger) throws FileNotFoundException {
            super(f);

            this.f = f;
            this.logger = logger;
        }

        /**
         * The file is deleted in finally even if closing fails, and f is nulled so a second close
         * neither logs nor deletes again.
         */
        @Override
        public void close() throws IOException {
            try {
                super.close();
            } finally {
                if (f != null) {
                    logger.d("invalidate");
                    f.delete();
                    f = null;
                }
            }
        }

        private File f;
        Logger logger;
    }

    static class PartialStorage {

        /**
         * Ages past which invalidatePartials removes files, kept per instance so they can differ
         * from the static defaults.
         */
        long partialInvalidateMsecs = PARTIAL_INVALIDATE_MSECS;
        long completedInvalidateMsecs = COMPLETED_INVALIDATE_MSECS;
        Logger logger;

        PartialStorage(File dir) {
            this.logger = Logger.getRootLogger().createChildLogger(this);
            this.dir = dir;
        }

        void clear() {
            logger.d("clear");

            String[] l = dir.list();
            long now = new Date().getTime();
            if (l != null) {
                for (String fname : l) {
                    File f = new File(dir, fname);
                    f.delete();
                }
            }
        }

        /**
         * The completed name keeps only the text before the first dot of the partial's name, and
         * any older file with that name is replaced by a new empty one.
         */
        File createCompleted(File f) throws IOException {

            String[] fparts = f.getName().split("\\.");
            File completed = new File(dir, fparts[0] + ".completed");

            if (completed.exists()) {
                completed.delete();
            }

            completed.createNewFile();
            return completed;
        }

        /**
         * Any existing partial for the same url is discarded, so the returned file always starts
         * empty.
         */
        File createPartial(String url) throws IOException {
            File f = new File(dir, Utils.escapeFileName(url) + ".partial");
            if (f.exists()) {
                f.delete();
            }

            f.createNewFile();
            return f;
        }

        File getPartial(String url) {
            File f = new File(dir, Utils.escapeFileName(url) + ".partial");
            if (!f.exists()) {
                return null;
            }

            return f;
        }

        void invalidatePartials() {

            logger.d("invalidatePartials");

            String[] l = dir.list();
            long now = new Date().getTime();
            if (l != null) {
                for (String fname : l) {
                    File f = new File(dir, fname);

                    long lm = f.lastModified();
                    logger.v("f", f.getAbsolutePath());
                    logger.v("delta", now - lm);

                    // Suffix and age decide removal; files with any other suffix are kept whatever
                    // their age.
                    if (fname.endsWith("partial") && now - lm > partialInvalidateMsecs) {
                        logger.d("invalidated");
                        f.delete();
                    } else if (fname.endsWith("completed") && now - lm > completedInvalidateMsecs) {
                        logger.d("invalidated");
                        f.delete();
                    }
                }
            }
        }

        private final File dir;
        /**
         * Defaults: 216000 s is 60 hours for partials, 3600 s is one hour for completed files.
         */
        static final long PARTIAL_INVALIDATE_MSECS = 216000L * 1000L;
        static final long COMPLETED_INVALIDATE_MSECS = 3600L * 1000L;

    }

    public HttpClientPartialSupported(HttpClient http, File partialsDir) {
        this.http = http;
        this.storage = new PartialStorage(partialsDir);
    }

    /**
     * Appends the rest of source to pfile and returns a stream over the finished file; on success
     * or a failed read the files are kept, any other failure removes them.
     */
    private InputStream appendPartial(File pfile, InputStream source) throws HttpClient.DownloadAbortedException, IOException {
        logger.d("appendPartial");
        logger.v("partial", pfile.getAbsolutePath());

        // Opened in append mode so a resumed download continues after the bytes already stored.
        FileOutputStream fos = new FileOutputStream(pfile, true);

        boolean theCase = false;
        File completed = null;

        try {
            byte[] data = new byte[65535];
            int net = 0;
            while (true) {
                try {
                    net = source.read(data);
                } catch (IOException e) {
                    // a failed read keeps the partial file so it can be resumed later
                    theCase = true;
                    throw new IOException(e);
                }
                if (net == -1) {
                    break;
                }
                fos.write(data, 0, net);
            }

            // The completed file is created empty first and then replaced by renaming the partial
            // onto it.
            completed = storage.createCompleted(pfile);
            pfile.renameTo(completed);
            logger.v("completed", completed.getAbsolutePath());
            theCase = true;

            return new FileInputStreamDeleteOnClose(completed, logger);
        } catch (IOException e) {
            // An IOException caused by abort() closing the connection is reported as
            // DownloadAbortedException instead of a plain read error.
            synchronized (this) {
                if (isAborted) {
                    logger.d("aborted, stop downloading NOW");
                    throw new HttpClient.DownloadAbortedException(e);
                }
            }
            throw e;
        } finally {
            Utils.safeClose(fos);
            Utils.safeClose(source);
            logger.v("thecase", theCase);
            // theCase stays false for a write failure, for example, so both the partial and any
            // completed file are removed.
            if (!theCase) {
                if (pfile != null) {
                    pfile.delete();
                }

                if (completed != null) {
                    completed.delete();
                }
            }
        }
    }

    /**
     * Always a full download: Range is removed so a header left over from an earlier resume is not
     * sent.
     */
    private InputStream initPartial(String url) throws HttpClient.DownloadAbortedException, IOException {
        logger.d("initPartial");
        logger.v("url", url);
        File pfile = storage.createPartial(url);

        http.removeRequestHeader("Range");
        return appendPartial(pfile, http.get(url));
    }

    /**
     * Resumes from the saved file by asking for the byte range that starts TAIL_CHECK_LENGTH bytes
     * before its end, so the first returned bytes overlap the stored tail and can be checked.
     */
    private InputStream resumePartial(File ppath, String url) throws HttpClient.DownloadAbortedException, IOException {
        logger.d("resumePartial");
        logger.v("url", url);

        long pl = ppath.length();
        logger.v("pl", pl);

        InputStream resumed = null;
        FileInputStream partials = null;

        try {
            // A partial shorter than the overlap cannot be checked, so it is dropped and the
            // download restarts.
            if (pl < TAIL_CHECK_LENGTH) {
                ppath.delete();
                return initPartial(url);
            } else {
                // With pl = 1000 the header is "bytes=900-": the response should begin with the
                // 100 bytes at offsets 900 to 999 already in the file.
                http.addRequestHeader("Range", "bytes=" + (pl - TAIL_CHECK_LENGTH) + "-");
                resumed = http.get(url);

                int hresp = http.getResponseCode();
                // The server ignored the range and sent the whole body, which is returned as is
                // and not written into the partial file.
                if (hresp == HttpURLConnection.HTTP_OK) {
                    // 200
                    logger.d("partials not supported");
                    InputStream full = resumed;
                    resumed = null;
                    return full;
                }

                // Only a single read is done, so a response that delivers fewer than
                // TAIL_CHECK_LENGTH bytes in it leads to a fresh download.
                byte[] buf = new byte[TAIL_CHECK_LENGTH];
                int ret = resumed.read(buf);

                if (ret < TAIL_CHECK_LENGTH) {
                    logger.d("cannot read tail");
                    return initPartial(url);
                }

                partials = new FileInputStream(ppath);
                partials.skip(pl - TAIL_CHECK_LENGTH);
                byte[] fbuf = new byte[TAIL_CHECK_LENGTH];
                if (partials.read(fbuf) != TAIL_CHECK_LENGTH) {
                    logger.d("cannot read tail from partial");
                    ppath.delete();
                    return initPartial(url);
                }

                // Only three sampled bytes are compared, the first, the one at index 50 and the
                // last; since the 100 overlap bytes are already consumed, the rest of the response
                // continues right after the file's end.
                if (buf[0] == fbuf[0] && buf[TAIL_CHECK_LENGTH / 2] == fbuf[TAIL_CHECK_LENGTH / 2] && buf[TAIL_CHECK_LENGTH - 1] == fbuf[TAIL_CHECK_LENGTH - 1]) {

                    // adding to partial

                    InputStream completed = resumed;
                    resumed = null;
                    return appendPartial(ppath, completed);
                } else {
                    logger.d("tails doesn't match");
                    ppath.delete();
                    return initPartial(url);
                }
            }
        } finally {
            if (partials != null) {
                Utils.safeClose(partials);
            }
            if (resumed != null) {
                Utils.safeClose(resumed);
            }
        }
    }

    /**
     * Synchronized with the check in appendPartial so a read that fails after this call is
     * reported as an abort.
     */
    @Override
    public synchronized void abort() {
        logger.d("abort");

        isAborted = true;
        http.abort();
    }

    @Override
    public void addRequestHeader(String name, String value) {
        http.addRequestHeader(name, value);
    }

    /**
     * Expired files are cleared before the lookup, so a partial older than partialInvalidateMsecs
     * is never resumed.
     */
    @Override
    public InputStream get(String url) throws HttpClient.DownloadAbortedException, IOException {
        logger.d("get");
        logger.v("url", url);

        storage.invalidatePartials();
        File ppath = storage.getPartial(url);
        return ppath != null ? resumePartial(ppath, url) : initPartial(url);
    }

    @Override
    public int getResponseCode() {
        return http.getResponseCode();
    }

    @Override
    public String getResponseHeader(String name) {
        return http.getResponseHeader(name);
    }

    @Override
    public void removeRequestHeader(String name) {
        http.removeRequestHeader(name);
    }

    @Override
    public void setHttpTimeout(long timeout) {
        http.setHttpTimeout(timeout);
    }

    private HttpClient http;
    private Logger logger = Logger.getRootLogger().createChildLogger(this);
    private boolean isAborted;
    private PartialStorage storage;
    protected static final int TAIL_CHECK_LENGTH = 100;

}
