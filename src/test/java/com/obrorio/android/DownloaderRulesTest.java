/*
 * Checks how HttpClientPartialSupported resumes a download from a ".partial" file in a cache
 * directory. The test first fetches the whole video through the plain HttpClientBase as a
 * reference. It then writes a doctored prefix as the partial file and reads the same URL again
 * through the partial-aware client. What comes back shows whether the disk bytes were kept and
 * only the rest fetched, or whether the download started over.
 */
package com.obrorio.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obrorio.android.downloader.HttpClientBase;
import com.obrorio.android.downloader.HttpClientPartialSupported;
import com.obrorio.android.internal.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

import servers.ObrorioServer;

@RunWith(RobolectricTestRunner.class)
public class DownloaderRulesTest {
    private final ObrorioServer server;

    /**
     * JUnit builds a new instance for each test method, so every test gets its own started server.
     */
    public DownloaderRulesTest() throws Exception {
        server = new ObrorioServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies until read reports the end of the stream, then closes the stream, so callers get
        // the whole body in one array.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private byte[] getWithPartial(File dir, String url, byte[] partial) throws Exception {
        // The name is the escaped URL plus ".partial" inside dir, the same file the end of the
        // test checks has gone.
        try (FileOutputStream out = new FileOutputStream(new File(dir, Utils.escapeFileName(url) + ".partial"))) {
            out.write(partial);
        }
        return read(new HttpClientPartialSupported(new HttpClientBase(), dir).get(url));
    }

    @Test
    public void aPartialResumesAfterItsLastBytesWhenTheirTailMatchesAndStartsOverWhenNot() throws Exception {
        String url = server.url("/videos/o1.mp4");
        byte[] full = read(new HttpClientBase().get(url));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "partials");
        dir.mkdirs();

        // the first 900 bytes on disk are not the server's: only the 100 checked ones are
        byte[] partial = Arrays.copyOf(full, 1000);
        Arrays.fill(partial, 0, 900, (byte) 7);
        byte[] resumed = getWithPartial(dir, url, partial);
        assertEquals(full.length, resumed.length);
        // The first 900 bytes match the sevens on disk, not the server's bytes, so the client kept
        // the partial file's content instead of fetching it again.
        assertArrayEquals(Arrays.copyOfRange(partial, 0, 900), Arrays.copyOfRange(resumed, 0, 900));
        assertArrayEquals(Arrays.copyOfRange(full, 900, full.length), Arrays.copyOfRange(resumed, 900, resumed.length));

        // Now bytes 900 to 999 are also sevens, so the checked tail no longer matches the server
        // and the answer must equal the full download.
        Arrays.fill(partial, 900, 1000, (byte) 7);
        assertArrayEquals(full, getWithPartial(dir, url, partial));
        assertFalse(new File(dir, Utils.escapeFileName(url) + ".partial").exists());
        // After a finished download the directory holds nothing at all, not even other leftovers
        // of the partial.
        assertEquals(0, dir.list().length);
    }
}
