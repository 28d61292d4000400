/*
 * Runs the lockscreen app end to end under Robolectric, using the `support` fixture from `AppTest`
 * (a fake server, preferences and sign-in). Each test fakes a connected network and replaces the
 * process-wide ad manager before it starts. The helpers then drive the app in order: `startApp`
 * launches the service, `screenOff` fires the broadcast that starts a lockscreen, `open` builds
 * that lockscreen, `shownAd` reads an ad slot and `unlock` swipes it away. The tests cover five
 * things: the shown ad and its credit, repeated banner turns, an ad that is clicked and then
 * backed out of, lockscreens whose lifecycles overlap, and six ad classes that each report a load.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lanrovo.cmp.ConsentTestSupport;
import com.symedex.mylockscreen.lockscreen.AdManager;
import com.symedex.mylockscreen.lockscreen.LockscreenActivity;
import com.symedex.mylockscreen.lockscreen.LockscreenService;
import com.symedex.mylockscreen.lockscreen.ads.AdDisplay;
import com.symedex.mylockscreen.lockscreen.ads.MngFullAd;
import com.symedex.mylockscreen.lockscreen.ads.MngMediumRectangleAd;
import com.symedex.mylockscreen.lockscreen.ads.SasBackfillBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.SasBackfillFullAd;
import com.symedex.mylockscreen.lockscreen.ads.SasBannerAd;
import com.symedex.mylockscreen.lockscreen.ads.SasFullAd;
import com.symedex.mylockscreen.ui.activities.MainActivity;
import com.smartadserver.android.library.SASBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * The lockscreen as a signed-in user meets it: the main screen starts the lockscreen service, the
 * screen goes off, the lockscreen shows an ad of a format the config lists, and unlocking credits
 * the impression.
 */
@RunWith(RobolectricTestRunner.class)
public class LockscreenTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) support.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The app is given an active, connected Wi-Fi network so that it treats itself as online.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Ads may follow each other at once.
        support.server.setSetting(1, "0");
        // The ad manager is a singleton of the process: each test starts with a new one.
        Field adManager = AdManager.class.getDeclaredField("instance");
        adManager.setAccessible(true);
        // The field is static, so the target is null; clearing it makes the next use create a new
        // manager.
        adManager.set(null, null);
    }

    /** Signs in, opens the main screen and starts the lockscreen service it asks for. */
    private void startApp() throws Exception {
        support.signIn("lisa@example.org");
        Robolectric.buildActivity(MainActivity.class).setup();
        // This is the service intent that the main screen asked for; it is built, created and
        // given one start command with flags 0 and start id 1.
        Intent service = shadowOf(support.app).getNextStartedService();
        Robolectric.buildService(LockscreenService.class, service).create().startCommand(0, 1);
        // Waits until the service has stored a settings value, that is, until the preference reads
        // as anything other than "null".
        ConsentTestSupport.await(() -> !"null".equals(support.preference("settings")));
        // Drains every activity started so far, so that the next one `screenOff` reads is the
        // lockscreen.
        for (Intent started; (started = shadowOf(support.app).getNextStartedActivity()) != null; ) ;
    }

    /**
     * Turns the screen off (the system pauses the lockscreen that is open) and back on, and returns
     * the lockscreen that the service started for it.
     */
    private Intent screenOff(ActivityController<LockscreenActivity> open) {
        PowerManager power = (PowerManager) support.app.getSystemService(Context.POWER_SERVICE);
        // The screen is reported as off before the broadcast and back on after it, so the
        // lockscreen that opens sees an interactive screen.
        shadowOf(power).setIsInteractive(false);
        // A null argument means no lockscreen is open, so there is nothing to pause.
        if (open != null) open.pause();
        support.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Runs the main-looper work that the broadcast posted, so the service has already started
        // its activity.
        idle();
        Intent lockscreen = shadowOf(support.app).getNextStartedActivity();
        // If nothing was started, `getNextStartedActivity` returns null and this line throws
        // instead of failing the assertion.
        assertEquals(LockscreenActivity.class.getName(), lockscreen.getComponent().getClassName());
        shadowOf(power).setIsInteractive(true);
        return lockscreen;
    }

    private static ActivityController<LockscreenActivity> open(Intent lockscreen) {
        // `setup()` runs the activity through create, start and resume; the idle afterwards runs
        // any ad loading that was posted.
        ActivityController<LockscreenActivity> controller = Robolectric.buildActivity(LockscreenActivity.class, lockscreen).setup();
        idle();
        return controller;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shownAd(ActivityController<LockscreenActivity> screen, int slot) {
        ViewGroup container = screen.get().findViewById(slot);
        // Returns the slot's first child, or null when no ad has been added to it.
        return container.getChildCount() == 0 ? null : container.getChildAt(0);
    }

    /** Slides the lock to the unlock side, as the user does, and lets the screen go. */
    private static void unlock(ActivityController<LockscreenActivity> screen) {
        View lock = screen.get().findViewById(R.id.lock_screen_slide_lock);
        long now = SystemClock.uptimeMillis();
        // Down at x 0, move and up at x 2000, at 0, 50 and 100 ms past now, so the slide crosses
        // to the unlock side.
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 2000, 0, 0));
        lock.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 2000, 0, 0));
        // Unlocking only marks the activity as finishing, so the test drives it to destroyed by
        // hand.
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
    }

    @Test
    public void screenOffShowsAnAdOfTheConfigAndUnlockingCreditsIt() throws Exception {
        support.server.setAdFormats(new int[]{7, 4, 1});
        startApp();

        ActivityController<LockscreenActivity> screen = open(screenOff(null));
        assertTrue(shownAd(screen, R.id.lock_screen_ad_banner) instanceof SASBannerView);
        unlock(screen);
        // The shown-ad count is written to preferences when the lock is released, so waiting for
        // "1" confirms the unlock was counted.
        ConsentTestSupport.await(() -> "1".equals(support.preference("todays_ads_count")));
        // The count is kept at once; the impression reaches the server on its own thread.
        int credited = support.credits();
        // Reads the credit up to 50 more times with no pause, until the impression has arrived.
        for (int tries = 0; credited < 1 && tries < 50; tries++) credited = support.credits();
        assertEquals(1, credited);
        NotificationManager notifications = (NotificationManager) support.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id `R.string.app_name`, and its text ends with the
        // running count.
        Notification count = shadowOf(notifications).getNotification(R.string.app_name);
        assertTrue(String.valueOf(shadowOf(count).getContentText()).endsWith(": 1"));
    }

    @Test
    public void aFacebookBannerShowsOnEachOfItsTurns() throws Exception {
        support.server.setAdFormats(new int[]{12, 6, 1});
        startApp();
        // The first lockscreen tries the format the ad manager starts with; Facebook comes next.
        unlockFirst();

        // Each of two turns must show a banner of that class with at least one child, meaning its
        // content has loaded.
        for (int turn = 0; turn < 2; turn++) {
            ActivityController<LockscreenActivity> screen = open(screenOff(null));
            View banner = shownAd(screen, R.id.lock_screen_ad_banner);
            assertTrue(banner instanceof com.facebook.ads.AdView);
            assertTrue("turn " + turn + " shows an ad", ((ViewGroup) banner).getChildCount() > 0);
            unlock(screen);
        }
    }

    @Test
    public void afterBackFromAClickedPermodoAdTheNextAdShowsInItsSlot() throws Exception {
        support.server.setAdFormats(new int[]{14, 8, 1});
        startApp();
        ActivityController<LockscreenActivity> screen = open(screenOff(null));
        // The first lockscreen's interstitial slot stays empty; an ad appears only on the next
        // screen-off.
        assertNull(shownAd(screen, R.id.lock_screen_ad_interstitial));

        // The lockscreen is a single instance: the next screen-off shows the next ad in it.
        screen.newIntent(screenOff(screen)).resume();
        idle();
        ViewGroup ad = (ViewGroup) shownAd(screen, R.id.lock_screen_ad_interstitial);
        // Clicking the ad hides the slider, and pressing back must show it again.
        ad.getChildAt(0).performClick();
        idle();
        assertEquals(View.GONE, screen.get().findViewById(R.id.lock_screen_slider_container).getVisibility());
        screen.get().onBackPressed();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.lock_screen_slider_container).getVisibility());

        screen.newIntent(screenOff(screen)).resume();
        idle();
        View slot = screen.get().findViewById(R.id.lock_screen_ad_interstitial);
        // After the back press, the next turn must make the slot visible and fill it again.
        assertEquals(View.VISIBLE, slot.getVisibility());
        assertNotNull(shownAd(screen, R.id.lock_screen_ad_interstitial));
    }

    @Test
    public void aLockscreenThatEndsAfterTheNextOneOpenedLeavesThatOnesAd() throws Exception {
        support.server.setAdFormats(new int[]{7, 4, 1});
        startApp();
        ActivityController<LockscreenActivity> first = open(screenOff(null));
        // The first lockscreen is stopped but not destroyed, so its teardown can run after the
        // next one is open.
        first.pause().stop();

        // As on a device, the next lockscreen resumes before the earlier one is destroyed.
        ActivityController<LockscreenActivity> next = open(screenOff(null));
        View ad = shownAd(next, R.id.lock_screen_ad_banner);
        assertNotNull(ad);
        first.destroy();
        // `assertSame` checks that the very view shown before the first lockscreen was destroyed
        // is still in the slot.
        assertSame(ad, shownAd(next, R.id.lock_screen_ad_banner));
    }

    @Test
    public void theSmartAdServerAndSolteBexAdsTellTheirListenerThatTheyLoaded() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> heard = new ArrayList<>();
        AdDisplay.AdLoadListener listener = new AdDisplay.AdLoadListener() {
            @Override public void onAdLoaded() { heard.add("loaded"); }
            @Override public void onAdFailed() { heard.add("failed"); }
        };
        // Each ad gets its own container and view on a bare host activity; all six share one
        // listener.
        new SasBackfillBannerAd(host, new RelativeLayout(host), new View(host)).load(listener);
        new SasBackfillFullAd(host, new RelativeLayout(host), new View(host)).load(listener);
        new SasBannerAd(host, new RelativeLayout(host), new View(host)).load(listener);
        new SasFullAd(host, new RelativeLayout(host), new View(host)).load(listener);
        new MngMediumRectangleAd(host, new RelativeLayout(host), new View(host)).load(listener);
        new MngFullAd(host, new RelativeLayout(host), new View(host)).load(listener);
        // Waits for six callbacks, in whatever order they arrive, then requires every one to be
        // "loaded".
        ConsentTestSupport.await(() -> heard.size() == 6);
        assertEquals("[loaded, loaded, loaded, loaded, loaded, loaded]", heard.toString());
    }

    private void unlockFirst() {
        ActivityController<LockscreenActivity> first = open(screenOff(null));
        // The ad manager's starting format shows nothing in the banner slot, so this lockscreen is
        // just unlocked.
        assertNull(shownAd(first, R.id.lock_screen_ad_banner));
        unlock(first);
    }
}
