package com.symedex.mylockscreen;

import static org.junit.Assert.*;

import com.lanrovo.cmp.ConsentTestSupport;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.ImpressionTracker;
import com.symedex.mylockscreen.events.BooleanEvent;
import com.symedex.mylockscreen.lockscreen.ads.AdType;
import com.symedex.mylockscreen.net.wrapper.AccountWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImpressionTrackerTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppTestSupport.startServers();
    }

    private AppTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AppTestSupport(RuntimeEnvironment.getApplication());
        support.signIn("gerd@example.org");
    }

    @After
    public void tearDown() {
        support.close();
    }

    private int credits() throws Exception {
        support.events.clear();
        new AccountService(support.app).fetchAccount();
        return support.await(AccountWrapper.class).getAccount().credits;
    }

    @Test
    public void anImpressionMadeWhileTheServerIsDownIsSentWithTheNextOne() throws Exception {
        ImpressionTracker tracker = new ImpressionTracker(support.app);
        support.server.setDown(true);
        tracker.sendClick(AdType.AMAZON_BANNER, System.currentTimeMillis() - 3000);
        ConsentTestSupport.await(() -> support.preference("saved_impressions").contains("clicked"));

        support.server.setDown(false);
        tracker.sendUnlock(AdType.AMAZON_BANNER, System.currentTimeMillis() - 1000);
        ConsentTestSupport.await(() -> "[]".equals(support.preference("saved_impressions")));
        int credited = credits();
        for (int tries = 0; credited < 2 && tries < 50; tries++) credited = credits();
        assertEquals(2, credited);

        // A cancelled ad is reported but earns nothing.
        tracker.sendCanceled(AdType.AMAZON_BANNER, System.currentTimeMillis() - 500);
        Thread.sleep(300);
        assertEquals(2, credits());
    }

    @Test
    public void anExpiredTokenLogsTheUserOut() throws Exception {
        support.server.expireSessions();
        new ImpressionTracker(support.app).sendUnlock(AdType.MNG_ADS_FULL, System.currentTimeMillis());
        assertTrue(support.await(BooleanEvent.class).isEnabled());
    }
}
