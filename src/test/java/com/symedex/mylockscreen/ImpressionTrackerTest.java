/*
 * Sends impressions through ImpressionTracker for a signed-in user. An impression made while the
 * server is down must be kept in the saved_impressions preference and sent with the next one, a
 * cancelled ad must earn nothing, and an expired session must post an enabled BooleanEvent.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;

import com.lanrovo.cmp.ConsentTestSupport;
import com.symedex.mylockscreen.account.ImpressionTracker;
import com.symedex.mylockscreen.events.BooleanEvent;
import com.symedex.mylockscreen.lockscreen.ads.AdType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        support.signIn("gerd@example.org");
    }

    @Test
    public void anImpressionMadeWhileTheServerIsDownIsSentWithTheNextOne() throws Exception {
        ImpressionTracker tracker = new ImpressionTracker(support.app);
        support.server.setDown(true);
        tracker.sendClick(AdType.AMAZON_BANNER, System.currentTimeMillis() - 3000);
        // The failed click waits in the saved_impressions preference until the server answers
        // again.
        ConsentTestSupport.await(() -> support.preference("saved_impressions").contains("clicked"));

        support.server.setDown(false);
        tracker.sendUnlock(AdType.AMAZON_BANNER, System.currentTimeMillis() - 1000);
        // "[]" is the empty list that is stored once the kept click has gone out with the unlock.
        ConsentTestSupport.await(() -> "[]".equals(support.preference("saved_impressions")));
        int credited = support.credits();
        for (int tries = 0; credited < 2 && tries < 50; tries++) credited = support.credits();
        assertEquals(2, credited);

        // A cancelled ad is reported but earns nothing.
        tracker.sendCanceled(AdType.AMAZON_BANNER, System.currentTimeMillis() - 500);
        // Gives the cancel report time to reach the server before the credits are read; an
        // unchanged 2 shows that it earned nothing.
        Thread.sleep(300);
        assertEquals(2, support.credits());
    }

    @Test
    public void anExpiredTokenLogsTheUserOut() throws Exception {
        // After this, the server refuses the tracker's session, and the app's answer to that is an
        // enabled BooleanEvent.
        support.server.expireSessions();
        new ImpressionTracker(support.app).sendUnlock(AdType.MNG_ADS_FULL, System.currentTimeMillis());
        assertTrue(support.await(BooleanEvent.class).isEnabled());
    }
}
