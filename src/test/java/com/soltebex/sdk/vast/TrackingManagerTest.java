/*
 * Checks how TrackingManager sends VAST tracker URLs to a local server: macro substitution, the
 * send-once rule for non-repeatable trackers, and the firing of quartile and offset trackers as
 * playback progress advances through a parsed MNGVastConfiguration. Trackers are sent
 * asynchronously, so each check polls the server's request counts through await.
 */
package com.soltebex.sdk.vast;

import static org.junit.Assert.*;

import android.app.Application;

import com.soltebex.SolteBexTestSupport;
import com.soltebex.sdk.MNGRequestBuilder;
import com.soltebex.sdk.vast.util.MNGTracker;
import com.soltebex.sdk.vast.util.MNGVastConfiguration;
import com.soltebex.sdk.vast.util.VastError;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import servers.AdRequestServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {

    private Application app;
    private AdRequestServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new AdRequestServer().start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void macrosAreFilledAndATrackerIsSentOnceUnlessRepeatable() throws Exception {
        // The last constructor argument marks a tracker repeatable. This one is not, so the second
        // fireTracking call does not send it again, while mute reaches the server twice.
        MNGTracker error = new MNGTracker(server.url("/track/error?e=[ERRORCODE]&t=[CONTENTPLAYHEAD]&a=[ASSETURI]&c=[CACHEBUSTING]"),
                "error", null, false);
        MNGTracker mute = new MNGTracker(server.url("/track/mute"), "mute", null, true);
        for (int i = 0; i < 2; i++) {
            // 3723004 ms is 1 h + 2 min + 3 s + 4 ms, which the playhead macro writes as
            // 01:02:03:004. The error code becomes 400, and CACHEBUSTING becomes an eight-digit
            // number.
            TrackingManager.getInstance().fireTracking(Arrays.asList(error, mute), VastError.VAST_LINEAR_AD_ERROR, 3723004, "http://media.test/v.mp4");
        }
        SolteBexTestSupport.await(() -> server.count("/track/mute") == 2 && server.count("/track/error") == 1);
        String sent = server.requests().stream().filter(r -> r.startsWith("/track/error")).findFirst().get();
        assertTrue(sent, sent.matches("/track/error\\?e=400&t=01:02:03:004&a=http://media.test/v.mp4&c=\\d{8}"));
    }

    @Test
    public void progressSendsEachQuartileAndProgressTrackerOnceItsPointIsPassed() throws Exception {
        MNGVastConfiguration config = new VastConfigRequest().load(VastConfigRequestTest.inline(server), new MNGRequestBuilder(app, "s", ""));
        // The ad lasts 15000 ms, so the first quartile falls at 3750 ms, the 5 s offset at 5000 ms
        // and the 50% offset at 7500 ms. Each tracker is first sent at the first progress value at
        // or past its point, and 7400 and 8000 add nothing new.
        int[] progress = {3000, 3800, 5000, 7400, 7600, 8000};
        String[] expected = {"", "q1", "q1 p5", "q1 p5", "q1 p5 p50", "q1 p5 p50"};
        for (int i = 0; i < progress.length; i++) {
            config.setProgress(progress[i]);
            config.refreshProgress();
            String want = expected[i];
            SolteBexTestSupport.await(() -> sent("q1", "p5", "p50").equals(want));
        }
        // A short wait lets any late duplicate arrive before the counts confirm that each tracker
        // went out once.
        Thread.sleep(200);
        assertEquals(1, server.count("/track/q1"));
        assertEquals(1, server.count("/track/p50"));
    }

    /**
     * Returns the names whose tracker path the server has seen at least once, space-separated and
     * in argument order.
     */
    private String sent(String... names) {
        StringBuilder sent = new StringBuilder();
        for (String name : names) {
            if (server.count("/track/" + name) > 0) sent.append(sent.length() > 0 ? " " : "").append(name);
        }
        return sent.toString();
    }
}
