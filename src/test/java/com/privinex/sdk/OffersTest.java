package com.privinex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privinex.sdk.rest.model.Offer;
import com.privinex.sdk.ui.FiltersActivity;
import com.privinex.sdk.ui.OffersActivity;
import com.privinex.sdk.ui.OfferView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import servers.OfferWallServer;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    private OfferWallServer server;

    @Before
    public void setUp() throws Exception {
        PrivinexTestSupport.reset();
        server = new OfferWallServer().start();
        server.setCurrencyName(PrivinexTestSupport.PUBLISHER, "Gems");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static int count(List<String> requests, String part) {
        int count = 0;
        for (String request : requests) if (request.contains(part)) count++;
        return count;
    }

    /** Binding the last row, as scrolling to it does. */
    private static void scrollToEnd(OffersActivity activity) {
        ListView list = activity.findViewById(R.id.adscend_activity_offers_list);
        ListAdapter adapter = list.getAdapter();
        adapter.getView(adapter.getCount() - 1, null, list);
    }

    @Test
    public void offerWallPagesUntilTheServerHasNoMore() throws Exception {
        OffersActivity activity = PrivinexTestSupport.openWall().get();
        ListView list = activity.findViewById(R.id.adscend_activity_offers_list);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("Earn Gems", activity.getTitle().toString());
        assertEquals(1, count(server.requests(), "/adwall/" + PrivinexTestSupport.WALL
                + "/offers.json?subid1=" + PrivinexTestSupport.USER + "&device=device-9"));

        scrollToEnd(activity);
        PrivinexTestSupport.await(() -> list.getAdapter().getCount() == 20);
        scrollToEnd(activity);
        scrollToEnd(activity);
        PrivinexTestSupport.await(() -> list.getAdapter().getCount() == 25);
        scrollToEnd(activity);
        PrivinexTestSupport.await(() -> count(server.requests(), "offset=25") == 1);
        PrivinexTestSupport.await(() -> activity.findViewById(R.id.adscend_activity_offers_loading).getVisibility() != View.VISIBLE);
        scrollToEnd(activity);
        assertEquals(4, count(server.requests(), "offers.json"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adscend_activity_offers_empty).getVisibility());

        OfferView row = (OfferView) list.getAdapter().getView(3, null, list);
        row.clickArea.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().contains("/click/o4?subid1=" + PrivinexTestSupport.USER));
    }
}
