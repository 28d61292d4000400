/*
 * Drives AccountService for an account signed in before each test and checks what the app's server
 * sends back, mostly through the events AppTestSupport records. Impressions sent through
 * ImpressionTracker must show up in the account's credits, level data, today's count preference
 * and first transaction entry. A profile update must come back on the next refresh, and the
 * settings screen must open with its newsletter switch checked once setAutoRenew(true) has been
 * answered.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Switch;

import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.ImpressionTracker;
import com.symedex.mylockscreen.events.ClearEvent;
import com.symedex.mylockscreen.lockscreen.ads.AdType;
import com.symedex.mylockscreen.net.model.CreditBalance;
import com.symedex.mylockscreen.net.wrapper.AccountWrapper;
import com.symedex.mylockscreen.net.wrapper.CardWrapper;
import com.symedex.mylockscreen.net.wrapper.EmptyPayload;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.net.wrapper.TargetWrapper;
import com.symedex.mylockscreen.responses.account.CreditsInfo;
import com.symedex.mylockscreen.ui.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest extends AppTest {

    private AccountService account;

    @Before
    public void setUp() throws Exception {
        support.signIn("emil@example.org");
        // Created after signIn, which ends by clearing the recorded events, so a test's first
        // await cannot return an event left over from the sign-in.
        account = new AccountService(support.app);
    }

    /**
     * Fetches the account again and returns the new CreditsInfo. Clearing the events first matters
     * because await returns as soon as any AccountWrapper is recorded, and that would otherwise be
     * the previous fetch's.
     */
    private CreditsInfo balance() throws Exception {
        support.events.clear();
        account.fetchAccount();
        return support.await(AccountWrapper.class).getAccount();
    }

    @Test
    public void creditedImpressionsReachTheBalanceAndTheHistory() throws Exception {
        ImpressionTracker tracker = new ImpressionTracker(support.app);
        tracker.sendUnlock(AdType.MNG_ADS_BANNER, System.currentTimeMillis() - 4000);
        // The click is sent only after a ClearEvent has been recorded for the unlock, so the two
        // impressions go out one after the other.
        support.await(ClearEvent.class);
        tracker.sendClick(AdType.SMAATO_BANNER, System.currentTimeMillis() - 2000);
        CreditsInfo info = balance();
        // The impressions reach the server on their own, so the balance is fetched up to 50 more
        // times until it shows both. If it still holds fewer than 2 credits after that, the
        // assertion below fails.
        for (int tries = 0; info.credits < 2 && tries < 50; tries++) info = balance();
        assertEquals(2, info.credits);
        assertEquals(0.002, info.creditsBalance, 1e-9);
        assertEquals("Level 1", info.currentLevel.name);
        assertEquals(500, info.nextLevel.minPoints, 0);
        // preference turns the stored value into a string with String.valueOf, so a count of 2
        // compares as "2".
        assertEquals("2", support.preference("todays_ads_count"));

        account.fetchTransactions();
        // The first entry of the transaction card must hold both impressions together, as one
        // entry of type impression with 2 credits.
        CreditBalance today = support.await(CardWrapper.class).getCard().credits.get(0);
        assertEquals(2, today.credits);
        assertEquals("impression", today.type);
    }

    @Test
    public void aProfileRefreshWritesTheProfileToThePreferences() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("gender", "female");
        profile.put("birthdate", "01.02.1990");
        profile.put("zipcode", "10115");
        account.updateProfile(profile);
        assertEquals("Your profile was saved.", support.await(TargetWrapper.class).getLabel());

        account.refreshAccount(false);
        // The refresh is awaited through its SettingsWrapper, which must report the profile as
        // completed after the update above.
        assertTrue(support.await(SettingsWrapper.class).getSettings().profileCompleted);
        assertEquals("emil@example.org", account.getUserName());
        assertEquals("female", account.getAvatarUrl());
        assertEquals("01.02.1990", account.getEmail());
        assertEquals("10115", account.getPhone());
        assertTrue(account.isPremium());
        assertEquals(1, account.getUserId());
    }

    @Test
    public void theSettingsScreenOpensWithTheNewsletterTheServerHolds() throws Exception {
        account.setAutoRenew(true);
        // Waits for the server's empty answer to the auto-renew change before the settings screen
        // is built, so the screen's own settings fetch comes after it.
        support.await(EmptyPayload.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        support.await(SettingsWrapper.class);
        // Runs the main-looper work queued by the settings answer, so the switch is read only
        // after the screen has handled that answer.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((Switch) settings.findViewById(R.id.settings_newsletter)).isChecked());
    }
}
