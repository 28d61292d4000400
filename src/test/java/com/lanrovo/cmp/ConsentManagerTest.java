/*
 * Drives the consent manager as the app does: one listener collects every ConsentData it reports,
 * initialize gets a config id, a language and a raw config, and then requestConsent is called. A
 * local VendorListServer answers the vendor list and purposes requests; hold and release let a
 * test see the state before the answer. Results are read from the default shared preferences and
 * by decoding the stored consent string. setUp and tearDown clear the singletons so each test
 * starts with a fresh manager.
 */
package com.lanrovo.cmp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanrovo.cmp.activities.VendorDetailActivity;
import com.lanrovo.cmp.activities.VendorsActivity;
import com.lanrovo.cmp.consent.ConsentConfig;
import com.lanrovo.cmp.consent.ConsentManager;
import com.lanrovo.cmp.consent.consentUtils.ConsentData;
import com.lanrovo.cmp.consent.consentUtils.ConsentStringDecoder;
import com.lanrovo.cmp.consent.consentUtils.Language;
import com.lanrovo.cmp.dialogs.LoaderDialog;
import com.lanrovo.cmp.utils.ConsentPreferences;
import com.symedex.mylockscreen.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import servers.VendorListServer;

@RunWith(RobolectricTestRunner.class)
public class ConsentManagerTest {

    private Application app;
    private VendorListServer server;
    /**
     * Every report of the listener, in order; the first one holds null.
     */
    private final List<ConsentData> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ConsentTestSupport.reset();
        server = new VendorListServer().start();
    }

    @After
    public void tearDown() throws Exception {
        // Held answers are released first, so a waiting fetch can finish before the singletons are
        // cleared.
        server.release();
        // Waiting here keeps a late answer from storing its list where the next test's manager
        // reads it.
        ConsentTestSupport.finishFetch();
        ConsentTestSupport.reset();
        server.stop();
    }

    private Activity initializeAsTheAppDoes() {
        ConsentManager manager = ConsentManager.getInstance();
        manager.addListener(heard::add);
        // The config id comes back as the configId query of the vendor list request, and "de"
        // selects the German purposes file.
        manager.initialize(app, 7684095, new Language("de"), new ConsentConfig(R.raw.madvertise_config_de));
        // Later, the test takes the intent the consent tool started from this activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String consentString() {
        // The IAB key the consent string is stored under; null when none was saved.
        return PreferenceManager.getDefaultSharedPreferences(app).getString("IABConsent_ConsentString", null);
    }

    @Test
    public void acceptingTheConsentToolStoresAConsentStringForAllVendorsAndPurposes() throws Exception {
        // Held answers keep the vendor list away, so the loader can be seen.
        server.hold();
        initializeAsTheAppDoes();
        ConsentManager.getInstance().requestConsent();
        // The vendor list is not there yet: the loader shows until it is.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoaderDialog);
        assertTrue(ConsentManager.getInstance().isRequestingConsent());
        server.release();
        // The first report comes once the vendor list arrived, and the consent tool replaces the
        // loader then.
        ConsentTestSupport.await(() -> !heard.isEmpty());

        Dialog tool = ShadowDialog.getLatestDialog();
        assertFalse(tool instanceof LoaderDialog);
        // The German title shows the language given to initialize is used.
        assertEquals("Deine Privatsphäre", ((TextView) tool.findViewById(R.id.dialog_consent_title)).getText().toString());
        tool.findViewById(R.id.dialog_consent_accept).performClick();

        ConsentData data = ConsentStringDecoder.decode(consentString());
        // Accepting everything grants every vendor of the served list: 1, 2, 4 and 7, the highest
        // of which is the 7 checked as maxVendorId.
        assertEquals(Arrays.asList(1, 2, 4, 7), data.getVendorIds());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), data.getPurposes());
        assertEquals(44, data.getCmpId());
        assertEquals(7, data.getMaxVendorId());
        // The first report carries no data, before any consent was given.
        assertSame(null, heard.get(0));
        assertEquals(consentString(), ConsentPreferences.getInstance(app).getConsentString());
        assertEquals(Arrays.asList(1, 2, 4, 7), heard.get(heard.size() - 1).getVendorIds());
        assertFalse(tool.isShowing());
        assertFalse(ConsentManager.getInstance().isRequestingConsent());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("IABConsent_CMPPresent", false));
        // Exactly two requests: the list with its config id, then the German purposes, with no
        // repeated fetch.
        assertEquals(Arrays.asList("/vendorlist.json?configId=7684095", "/purposes-de.json"), server.requests());
    }

    @Test
    public void aVendorRefusedOnItsDetailScreenIsLeftOutOfTheNextConsentString() throws Exception {
        Activity activity = initializeAsTheAppDoes();
        // Waiting for the first report means the list is in, so requestConsent shows the consent
        // tool at once without the loader.
        ConsentTestSupport.await(() -> !heard.isEmpty());
        ConsentManager.getInstance().requestConsent();
        Dialog tool = ShadowDialog.getLatestDialog();
        tool.findViewById(R.id.dialog_consent_more).performClick();

        // Robolectric records the intent instead of starting the activity, so the test builds
        // VendorsActivity from it.
        Intent vendorsIntent = shadowOf(activity).getNextStartedActivity();
        VendorsActivity vendors = Robolectric.buildActivity(VendorsActivity.class, vendorsIntent).setup().get();
        assertEquals("Unsere Partner", ((TextView) vendors.findViewById(R.id.vendors_title)).getText().toString());
        RecyclerView list = vendors.findViewById(R.id.vendors_list);
        // Rows are bound only after a layout pass; before it, findViewHolderForAdapterPosition
        // returns null.
        layOut(list);
        // Sorted by name, whatever the case, with the three default vendors among them.
        assertEquals(Arrays.asList("AdColony", "alpha Analytics", "Beta Ads", "Gamma Exchange",
                "Google Mobile Ads For DoubleClick", "Mopub", "Zeta Media"), rowTexts(list));
        // Row 2 is "Beta Ads", which the detail screen below shows has vendor id 4.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        Intent detailIntent = shadowOf(vendors).getNextStartedActivity();
        assertEquals(4, detailIntent.getIntExtra("vendor_detail_id_extra", 0));
        VendorDetailActivity detail = Robolectric.buildActivity(VendorDetailActivity.class, detailIntent).setup().get();
        assertEquals("Beta Ads", ((TextView) detail.findViewById(R.id.vendor_detail_name)).getText().toString());
        CheckBox enabled = detail.findViewById(R.id.vendor_detail_enabled);
        assertTrue(enabled.isChecked());
        enabled.performClick();
        // Hands the detail screen's result back to the list, which redraws its rows from the
        // changed consent.
        shadowOf(vendors).receiveResult(detailIntent, Activity.RESULT_OK, null);
        layOut(list);

        // The refused vendor's row turns grey while the others keep their colour.
        assertEquals(Color.parseColor("#9E9E9E"), rowText(list, 2).getCurrentTextColor());
        assertEquals(Color.parseColor("#1B5E20"), rowText(list, 1).getCurrentTextColor());

        tool.findViewById(R.id.dialog_consent_accept).performClick();
        // Vendor 4 is left out of the newly stored string; 1, 2 and 7 remain.
        assertEquals(Arrays.asList(1, 2, 7), ConsentStringDecoder.decode(consentString()).getVendorIds());
    }

    /** Lays the list out tall enough for every row. */
    private static void layOut(RecyclerView list) {
        // 2000 px of height leaves room for all seven rows, so each gets a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private static TextView rowText(RecyclerView list, int position) {
        // Rows are plain TextViews; a row not laid out has no view holder.
        return (TextView) list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowTexts(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        // Needs a prior layOut, as each row's view holder must exist.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) texts.add(rowText(list, i).getText().toString());
        return texts;
    }
}
