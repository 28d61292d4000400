/*
 * Robolectric tests of the offer wall screen against a local OfferWallServer: paging to the end of
 * the list, the device id falling back to the Android id, category and sort filters, and empty and
 * failed pages. Requests the server logged are counted by substring to check how often each
 * endpoint was called and with which query. The filter helpers open FiltersActivity from the wall,
 * click rows by their text, apply, pass the result back to the wall by hand and wait for the
 * loading view to hide.
 */
package com.privinex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privinex.sdk.rest.model.Offer;
import com.privinex.sdk.ui.FiltersActivity;
import com.privinex.sdk.ui.OffersActivity;
import com.privinex.sdk.ui.OfferView;
import com.privinex.sdk.ui.RewardedVideoActivity;
import com.privinex.sdk.ui.SurveyListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import servers.OfferWallServer;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    private OfferWallServer server;

    @Before
    public void setUp() throws Exception {
        // State is reset before the server starts, and the "Gems" currency is what turns the
        // wall's title into "Earn Gems".
        PrivinexTestSupport.reset();
        server = new OfferWallServer().start();
        server.setCurrencyName(PrivinexTestSupport.PUBLISHER, "Gems");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Matches by substring, so one request may be counted under several parts.
     */
    private static int count(List<String> requests, String part) {
        int count = 0;
        for (String request : requests) if (request.contains(part)) count++;
        return count;
    }

    /** Binding the last row, as scrolling to it does. */
    private static void scrollToEnd(OffersActivity activity) {
        ListView list = activity.findViewById(R.id.adscend_activity_offers_list);
        ListAdapter adapter = list.getAdapter();
        // On an empty adapter this position would be -1.
        adapter.getView(adapter.getCount() - 1, null, list);
    }

    @Test
    public void offerWallPagesUntilTheServerHasNoMore() throws Exception {
        OffersActivity activity = PrivinexTestSupport.openWall().get();
        ListView list = activity.findViewById(R.id.adscend_activity_offers_list);
        // The first page holds 10 offers.
        assertEquals(10, list.getAdapter().getCount());
        // the title comes from the profile request, which runs beside the offers one
        PrivinexTestSupport.await(() -> !"Earn".equals(activity.getTitle().toString()));
        assertEquals("Earn Gems", activity.getTitle().toString());
        // Exactly one first-page request, carrying the user's subid1 and device id "device-9".
        assertEquals(1, count(server.requests(), "/adwall/" + PrivinexTestSupport.WALL
                + "/offers.json?subid1=" + PrivinexTestSupport.USER + "&device=device-9"));

        // Pages come in tens: 10, then 20, then a short page of 5 brings the count to 25.
        scrollToEnd(activity);
        PrivinexTestSupport.await(() -> list.getAdapter().getCount() == 20);
        // The second scroll comes while the page is still on its way; the total of 4 requests
        // below shows it made no request of its own.
        scrollToEnd(activity);
        scrollToEnd(activity);
        PrivinexTestSupport.await(() -> list.getAdapter().getCount() == 25);
        scrollToEnd(activity);
        // The request at offset 25 gets no more offers, which ends the paging.
        PrivinexTestSupport.await(() -> count(server.requests(), "offset=25") == 1);
        // Waiting for the loading view to hide makes sure the empty answer was handled before the
        // last scroll.
        PrivinexTestSupport.await(() -> activity.findViewById(R.id.adscend_activity_offers_loading).getVisibility() != View.VISIBLE);
        scrollToEnd(activity);
        // Four requests in all, at offsets 0, 10, 20 and 25; the last scroll asks for nothing.
        assertEquals(4, count(server.requests(), "offers.json"));
        // The empty view stays hidden because the list still holds 25 offers.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adscend_activity_offers_empty).getVisibility());

        // The row at position 3 is offer o4, whose click URL carries the user's subid1.
        OfferView row = (OfferView) list.getAdapter().getView(3, null, list);
        row.clickArea.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().contains("/click/o4?subid1=" + PrivinexTestSupport.USER));
    }

    @Test
    public void aRefusedDeviceIdFallsBackToAndroidIdOnTheWallVideoAndSurveys() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With the phone-state permission refused, the wall, the video and the surveys all send
        // "android-5" as the device.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-5");
        OffersActivity wall = PrivinexTestSupport.openWall().get();
        wall.findViewById(R.id.adscend_activity_offers_video).performClick();
        Robolectric.buildActivity(RewardedVideoActivity.class, shadowOf(wall).getNextStartedActivity()).setup();
        wall.findViewById(R.id.adscend_activity_offers_surveys).performClick();
        Robolectric.buildActivity(SurveyListActivity.class, shadowOf(wall).getNextStartedActivity()).setup();

        PrivinexTestSupport.await(() -> count(server.requests(), "offer.json") + count(server.requests(), "surveys.json") == 2);
        // Three requests: the wall's offers, the video offer and the surveys.
        assertEquals(3, count(server.requests(), "device=android-5"));
    }

    /** Opens the filters from the wall, picks the rows with the given texts and applies them. */
    private static void applyFilters(OffersActivity wall, String... rows) throws Exception {
        applyFilters(wall, () -> { }, rows);
    }

    /** As above; whileOpen runs on the wall before it hears of the filters that the user applied. */
    private static void applyFilters(OffersActivity wall, Runnable whileOpen, String... rows) throws Exception {
        wall.findViewById(R.id.adscend_activity_offers_filters).performClick();
        // The filters are started for a result, carrying the wall's current category and sort.
        Intent request = shadowOf(wall).getNextStartedActivityForResult().intent;
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, request).setup().get();
        ListView list = filters.findViewById(R.id.adscend_activity_filters_list);
        // More than 5 rows means the categories have arrived.
        PrivinexTestSupport.await(() -> list.getAdapter().getCount() > 5);
        for (String row : rows) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Rows are matched by toString; the position is also passed as the row id.
                if (list.getAdapter().getItem(i).toString().equals(row)) {
                    list.performItemClick(null, i, i);
                }
            }
        }
        filters.findViewById(R.id.adscend_activity_filters_apply).performClick();
        assertTrue(filters.isFinishing());
        whileOpen.run();
        // The filters' result code and intent are handed to the wall here, after whileOpen has
        // run.
        shadowOf(wall).receiveResult(request, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        PrivinexTestSupport.await(() -> wall.findViewById(R.id.adscend_activity_offers_loading).getVisibility() != View.VISIBLE);
    }

    private static Offer offer(OffersActivity wall, int position) {
        ListView list = wall.findViewById(R.id.adscend_activity_offers_list);
        return (Offer) list.getAdapter().getItem(position);
    }

    @Test
    public void filterShowsOneCategorySortedByReward() throws Exception {
        OffersActivity wall = PrivinexTestSupport.openWall().get();
        // Picks the Games category and the Highest reward sort.
        applyFilters(wall, "Games", "Highest reward");

        ListView list = wall.findViewById(R.id.adscend_activity_offers_list);
        // Eight Games offers, each paying strictly less than the one before.
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertTrue(offer(wall, i).name.startsWith("Games"));
            if (i > 0) assertTrue(offer(wall, i - 1).payout > offer(wall, i).payout);
        }

        // Reopened, the filters show the current choices and come from the cached categories;
        // "All offers" brings every category back.
        applyFilters(wall, "All offers");
        // Only one categories request over both openings of the filters.
        assertEquals(1, count(server.requests(), "categories.json"));
        assertEquals(10, list.getAdapter().getCount());
        // The sort is still Highest reward, so the first of all offers is the one paying 125.
        assertEquals(125, offer(wall, 0).payout);
    }

    @Test
    public void aFilterAppliedWhileAPageIsOnItsWayShowsThatFilterAlone() throws Exception {
        OffersActivity wall = PrivinexTestSupport.openWall().get();
        // A page of the unfiltered list is requested after the filters finish but before the wall
        // hears of them.
        applyFilters(wall, () -> scrollToEnd(wall), "Games");

        ListView list = wall.findViewById(R.id.adscend_activity_offers_list);
        assertEquals(8, list.getAdapter().getCount());
        for (int i = 0; i < 8; i++) assertTrue(offer(wall, i).name.startsWith("Games"));
    }

    @Test
    public void emptyCategoryAndFailedPageAreShown() throws Exception {
        // A Travel category with no offers in it.
        server.addCategory("travel", "Travel");
        OffersActivity wall = PrivinexTestSupport.openWall().get();
        applyFilters(wall, "Travel");
        assertEquals(0, ((ListView) wall.findViewById(R.id.adscend_activity_offers_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, wall.findViewById(R.id.adscend_activity_offers_empty).getVisibility());

        // The next request fails, so applying Apps shows the load error dialog; applying Apps
        // again loads its 9 offers and hides the empty view.
        server.failNext(1);
        applyFilters(wall, "Apps");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        applyFilters(wall, "Apps");
        assertEquals(View.INVISIBLE, wall.findViewById(R.id.adscend_activity_offers_empty).getVisibility());
        assertEquals(9, ((ListView) wall.findViewById(R.id.adscend_activity_offers_list)).getAdapter().getCount());
    }
}
