/*
 * Checks what the main screen shows a signed-in user against what the app's server holds. Credits
 * are earned first through ImpressionTracker and a profile update, and the server API is then
 * queried directly with the stored login token for comparison. The drawer test configures each
 * info page's URL on the server, waits for the settings to reach the app, then clicks each drawer
 * entry. It follows the started intent into the matching WebViewActivity and checks the URL its
 * web view loaded.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrovo.cmp.ConsentTestSupport;
import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.account.ImpressionTracker;
import com.symedex.mylockscreen.lockscreen.ads.AdType;
import com.symedex.mylockscreen.net.wrapper.AccountWrapper;
import com.symedex.mylockscreen.net.wrapper.CardWrapper;
import com.symedex.mylockscreen.net.wrapper.TargetWrapper;
import com.symedex.mylockscreen.ui.activities.AgbActivity;
import com.symedex.mylockscreen.ui.activities.FaqActivity;
import com.symedex.mylockscreen.ui.activities.ImprintActivity;
import com.symedex.mylockscreen.ui.activities.MainActivity;
import com.symedex.mylockscreen.ui.activities.PrivacyActivity;
import com.symedex.mylockscreen.ui.activities.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The main screen of a signed-in user: the account tab and the drawer's info pages. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        support.signIn("mia@example.org");
    }

    /** What the app's server answers the signed-in user on the path. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> server(String path) throws Exception {
        // Calls the server's API directly with the stored login token, bypassing the app, and
        // returns the JSON body's "response" member as a Gson map, in which numbers come back as
        // Double.
        HttpURLConnection call = (HttpURLConnection) new URL(support.server.baseUrl() + "/api/" + path).openConnection();
        call.setRequestProperty("Auth-Token", support.preference("login_token"));
        try (Reader in = new InputStreamReader(call.getInputStream(), "UTF-8")) {
            return (Map<String, Object>) new Gson().fromJson(in, Map.class).get("response");
        }
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theAccountTabShowsTheServersBalanceLevelPointsAndCreditsHistory() throws Exception {
        // One unlock and one click, timestamped a few seconds in the past, are reported; the wait
        // below holds until the server's balance shows 2 credits.
        ImpressionTracker tracker = new ImpressionTracker(support.app);
        tracker.sendUnlock(AdType.MNG_ADS_BANNER, System.currentTimeMillis() - 4000);
        tracker.sendClick(AdType.SMAATO_BANNER, System.currentTimeMillis() - 2000);
        ConsentTestSupport.await(() -> (Double) server("account/balance").get("credits") == 2);
        Map<String, String> profile = new HashMap<>();
        profile.put("gender", "female");
        profile.put("birthdate", "01.02.1990");
        profile.put("zipcode", "10115");
        // Saving gender, birthdate and zipcode earns the profile bonus; waiting for TargetWrapper
        // makes sure the save finished before the screen is opened.
        new AccountService(support.app).updateProfile(profile);
        support.await(TargetWrapper.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both the account and the card answers must arrive, and the looper must be idled, before
        // the views hold the server's values.
        support.await(AccountWrapper.class);
        support.await(CardWrapper.class);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = main.getWindow().getDecorView();
        // Expected strings come from the German resources: the balance is formatted with a comma,
        // the caret shows the 2 credits, and the 52 points equal the sum of the two history rows
        // asserted below, 50 plus 2.
        assertEquals("0,00", text(screen, R.id.account_balance));
        assertEquals("2", text(screen, R.id.account_balance_up_caret));
        assertEquals("Level 1", text(screen, R.id.account_level));
        assertEquals("52 / 500 Punkte", text(screen, R.id.account_points));

        ViewGroup history = main.findViewById(R.id.account_credits_history_container);
        // The history starts collapsed, and clicking its field expands it.
        assertFalse(history.isShown());
        main.findViewById(R.id.account_credits_history_field).performClick();
        assertTrue(history.isShown());
        // Newest first, one row a day and type, a divider between rows.
        List<Map<String, Object>> credits = (List<Map<String, Object>>) server("account/credits").get("credits");
        String[][] shown = {{"Profil-Bonus", "50"}, {"Werbung", "2"}};
        assertEquals(2, credits.size());
        assertEquals(3, history.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = history.getChildAt(2 * i);
            // The server's "yyyy-MM-dd HH:mm:ss" timestamp must appear as "dd.MM.yyyy HH:mm:ss",
            // with both formats read in the JVM's default time zone.
            assertEquals(new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .parse((String) credits.get(i).get("updated_at"))), text(row, R.id.history_credits_date));
            assertEquals(shown[i][0], text(row, R.id.history_credits_source));
            assertEquals(shown[i][1], text(row, R.id.history_credits_value));
        }
    }

    @Test
    public void theDrawersInfoPagesLoadTheConfiguredUrls() throws Exception {
        // Settings 11 to 14 get one URL each, in the order faq, privacy, agb, imprint, which
        // matches the order of the screens list below.
        String[] pages = {"faq", "privacy", "agb", "imprint"};
        for (int i = 0; i < pages.length; i++) support.server.setSetting(11 + i, support.server.baseUrl() + "/" + pages[i]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the imprint URL, which is set last, to reach the stored settings, so all four
        // are in place before the drawer is used.
        ConsentTestSupport.await(() -> support.preference("settings").contains("/imprint\""));

        ExpandableListView drawer = main.findViewById(R.id.navigation_drawer_expandable_listview);
        // Clicking flat position 5 expands the info group, which gives its pages the flat
        // positions used in the loop.
        drawer.performItemClick(null, 5, 5);
        List<Class<? extends WebViewActivity>> screens =
                Arrays.asList(FaqActivity.class, PrivacyActivity.class, AgbActivity.class, ImprintActivity.class);
        for (int i = 0; i < screens.size(); i++) {
            // Flat positions: the info group's three pages (6-8) follow it, then the imprint group (9).
            drawer.performItemClick(null, 6 + i, 0);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(main).getNextStartedActivity();
            while (started.getComponent() == null) started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // The page is built with the intent that started it; its web view is the content
            // container's first child, and the last URL it loaded must be the one configured for
            // that page.
            WebViewActivity page = Robolectric.buildActivity(screens.get(i), started).setup().get();
            WebView web = (WebView) page.getContentContainer().getChildAt(0);
            assertEquals(support.server.baseUrl() + "/" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }
}
