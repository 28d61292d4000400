/*
 * Opens the main screen for a signed-in user and presses the earn-more entries. Each offer wall,
 * survey and ad partner must receive the user's id as stored in the user_id preference. A Tapjoy
 * placement without content must end with a message on the main screen, linking Facebook must
 * credit 50, and the profile-completed dialog must show only once. The partners are checked
 * through the local servers started in AppTestSupport, the shadows of started activities and
 * dialogs, and the SDK settings that the tests set; tearDown puts those settings back for later
 * tests.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.kwizzad.Kwizzad;
import com.lanrovo.cmp.ConsentTestSupport;
import com.obrorio.android.ObrorioTestSupport;
import com.pollfish.main.PollFish;
import com.privinex.sdk.ui.OffersActivity;
import com.sponsorpay.publisher.OfferWallActivity;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.net.wrapper.TargetWrapper;
import com.symedex.mylockscreen.ui.activities.FyberActivity;
import com.symedex.mylockscreen.ui.activities.KwizzAdActivity;
import com.symedex.mylockscreen.ui.activities.MainActivity;
import com.symedex.mylockscreen.ui.activities.ObrorioActivity;
import com.symedex.mylockscreen.ui.activities.TapjoyActivity;
import com.tapjoy.TJPlacement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The earn-more page of the main screen, as a signed-in user uses it. */
@RunWith(RobolectricTestRunner.class)
public class EarnMoreTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        support.signIn("jana@example.org");
    }

    @After
    public void tearDown() throws Exception {
        // Gives TJPlacement its content back, turns the PollFish survey off and stops
        // ObrorioTestSupport, undoing what single tests change.
        TJPlacement.setStandInContent(true);
        PollFish.setStandInSurvey(false);
        LoginManager.setStandInUser(null, null, null, null);
        ObrorioTestSupport.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the entry's button and returns the intent it starts for the activity. */
    private static Intent open(Activity from, int entry, Class<?> activity) {
        // Each entry is a layout that holds its own button, so the click goes to the button found
        // inside it; started then skips intents for other activities.
        from.findViewById(entry).findViewById(R.id.earn_more_item_button).performClick();
        return AppTestSupport.started(from, activity);
    }

    @Test
    public void theOfferWallEntriesOpenTheirWallsForTheUser() throws Exception {
        // The id the app stored at sign-in; every partner below must receive exactly this value.
        String user = support.preference("user_id");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        FyberActivity fyber = Robolectric.buildActivity(FyberActivity.class, open(main, R.id.earn_more_fyber, FyberActivity.class)).setup().get();
        // FyberActivity passes on to the offer wall: its next started activity is the
        // OfferWallActivity, and the first child of that activity's content view is the wall's
        // WebView.
        OfferWallActivity fyberWall = Robolectric.buildActivity(OfferWallActivity.class, shadowOf(fyber).getNextStartedActivity()).setup().get();
        WebView page = (WebView) ((ViewGroup) fyberWall.findViewById(android.R.id.content)).getChildAt(0);
        // The wall's page comes from the local SponsorPay server, with the user's id as the uid
        // parameter.
        assertEquals(AppTestSupport.sponsorPay.base() + "/mobile?appid=YOUR_FYBER_APP_ID&uid=" + user, shadowOf(page).getLastLoadedUrl());

        Robolectric.buildActivity(OffersActivity.class, open(main, R.id.earn_more_adscend, OffersActivity.class)).setup();
        // The trailing & makes the match exact: with user 12, a request for subid1=123 does not
        // end the wait.
        ConsentTestSupport.await(() -> AppTestSupport.offerWall.requests().stream().anyMatch(r -> r.contains("/offers.json?subid1=" + user + "&")));

        Robolectric.buildActivity(ObrorioActivity.class, open(main, R.id.earn_more_obrorio, ObrorioActivity.class)).setup();
        ConsentTestSupport.await(() -> AppTestSupport.obrorio.requests().stream().anyMatch(r -> r.contains("&sid=" + user + "&")));

        Robolectric.buildActivity(KwizzAdActivity.class, open(main, R.id.earn_more_kwizzadd, KwizzAdActivity.class)).setup();
        idle();
        // Kwizzad's user data must carry the id, and the message of the dialog the activity shows
        // must name it.
        assertEquals(user, Kwizzad.getUserData().getUserId());
        TextView ad = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(ad.getText().toString().contains("userId=" + user));

        // Turned on only for this step; tearDown turns it off again.
        PollFish.setStandInSurvey(true);
        main.findViewById(R.id.earn_more_pollfish).findViewById(R.id.earn_more_item_button).performClick();
        idle();
        assertEquals("Survey for " + user, ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void tapjoyWithoutContentShowsItsMessageOnTheMainScreen() throws Exception {
        // Without content, TapjoyActivity must finish at once and leave a result code for the main
        // screen.
        TJPlacement.setStandInContent(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent tapjoy = open(main, R.id.earn_more_tapjoy, TapjoyActivity.class);

        TapjoyActivity wall = Robolectric.buildActivity(TapjoyActivity.class, tapjoy).setup().get();
        idle();
        assertTrue(wall.isFinishing());
        // The test hands the wall's result code to the main screen itself, so that
        // onActivityResult runs with it.
        shadowOf(main).receiveResult(tapjoy, shadowOf(wall).getResultCode(), null);
        idle();
        // The message is read from the first child of the crouton container.
        ViewGroup crouton = main.findViewById(R.id.crouton);
        assertEquals(main.getString(R.string.earn_more_content_not_available),
                ((TextView) crouton.getChildAt(0)).getText().toString());
    }

    @Test
    public void linkingFacebookCreditsItsBonus() throws Exception {
        LoginManager.setStandInUser("fb-token-3", "1003", "Jana", "jana@example.org");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the settings fetch that opening the main screen starts and then clears it, so
        // the next await waits for the settings that follow the link.
        support.await(SettingsWrapper.class);
        support.events.clear();
        main.findViewById(R.id.earn_more_facebook_link).findViewById(R.id.earn_more_item_button).performClick();
        idle();
        support.await(SettingsWrapper.class);
        idle();
        // Once linked, the entry is hidden, and the account must then hold exactly the 50 credits
        // of the link.
        assertEquals(View.GONE, main.findViewById(R.id.earn_more_facebook_link).getVisibility());

        assertEquals(50, support.credits());
    }

    @Test
    public void theProfileCompletedDialogShowsOnce() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("gender", "female");
        profile.put("birthdate", "01.02.1990");
        profile.put("zipcode", "10115");
        new AccountService(support.app).updateProfile(profile);
        // The update's answer already marks the profile as completed before the main screen opens.
        assertTrue(support.await(TargetWrapper.class).getTarget().profileCompleted);

        // Each return to the main screen refreshes the profile.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Each pass clears the events, resumes the screen, awaits the refresh and runs the looper,
        // so any dialog the refresh leads to has been shown before the count below.
        for (int i = 0; i < 3; i++) {
            support.events.clear();
            main.pause().resume();
            support.await(SettingsWrapper.class);
            idle();
        }
        assertEquals(1, profileDialogs());
    }

    private int profileDialogs() {
        // Counts shown AlertDialogs whose appcompat title view shows the success title; dialogs
        // with another title or no title are not counted.
        String title = support.app.getString(R.string.earn_more_complete_profile_success_title);
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (dialog instanceof AlertDialog && shown != null && title.contentEquals(shown.getText())) count++;
        }
        return count;
    }
}
