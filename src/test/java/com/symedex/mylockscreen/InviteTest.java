/*
 * Checks the invite flow end to end. The invite tab's share text must hold a link whose referrer
 * names the inviter's user id, and a friend who signs in with that referrer set in
 * AppsFlyerProperties must earn the inviter 100 credits, once. A referrer of another form, such as
 * invite_x, credits no one.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import com.appsflyer.AppsFlyerProperties;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.LoginController;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The invite tab's link, and the credit its referrer brings the inviter when a friend signs in. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        support.signIn("ines@example.org");
    }

    @After
    public void tearDown() {
        // Clears the referrer, so later tests sign in without one.
        AppsFlyerProperties.setStandInReferrer(null);
    }

    /** Signs the user in again, on a device with the referrer as it stands. */
    private void signInAgain(String email) throws Exception {
        support.events.clear();
        new LoginController(support.app).fetchAccount(email, "geheim123");
        support.await(SettingsWrapper.class);
    }

    /** The user's credits on the server, asked for a while so that a late credit shows too. */
    private int credits(String email) throws Exception {
        // Clears the referrer first, so this sign-in brings no referral of its own, then signs in
        // as the account whose credits are read.
        AppsFlyerProperties.setStandInReferrer(null);
        signInAgain(email);
        int credits = 0;
        for (int i = 0; i < 20; i++) {
            credits = support.credits();
        }
        return credits;
    }

    @Test
    public void aFriendInstalledFromTheSharedLinkCreditsTheInviterOnce() throws Exception {
        int inviter = new AccountService(support.app).getUserId();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.view_pager_tab_strip)).getChildAt(2).performClick();
        // After the click on the strip's third tab, the looper runs so that the invite page and
        // its share button are in place.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.invite_friends_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Skips other started intents until the share chooser is found; the text sits in the
        // intent the chooser wraps.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = shadowOf(main).getNextStartedActivity();
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("referrer=invite_" + inviter));

        // Takes the referrer parameter from the https link in the shared text, so that a link with
        // referrer=invite_7 sets invite_7.
        AppsFlyerProperties.setStandInReferrer(Uri.parse(text.substring(text.indexOf("https://"))).getQueryParameter("referrer"));
        support.signIn("felix@example.org");
        // The friend's account signs in a second time with the same referrer, so the check below
        // also shows that the bonus is paid only once.
        signInAgain("felix@example.org");
        assertEquals(100, credits("ines@example.org")); // AppServer.INVITE_BONUS, once
    }

    @Test
    public void aReferrerOfTheWrongFormCreditsNobody() throws Exception {
        AppsFlyerProperties.setStandInReferrer("invite_x");
        support.signIn("felix@example.org");
        assertEquals(0, credits("felix@example.org"));
        assertEquals(0, credits("ines@example.org"));
    }
}
