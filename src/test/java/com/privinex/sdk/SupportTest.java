/*
 * Robolectric tests that drive the support screen the way a user reaches it. Each test starts a
 * fresh local offer wall server and wall activity, presses the wall's support button, builds the
 * started support activity from its intent and moves its pager to a tab. The assertions use tab 0
 * for questions, 1 for history and 2 for the contact form. The helpers idle the main looper before
 * each lookup and after each send, so posted UI work has run. Sent forms are read back from the
 * server's recorded support messages, and the server's failNext lets a test make a request fail.
 */
package com.privinex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privinex.sdk.rest.model.Offer;
import com.privinex.sdk.rest.model.Transaction;
import com.privinex.sdk.ui.FAQView;
import com.privinex.sdk.ui.OffersActivity;
import com.privinex.sdk.ui.SupportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import servers.OfferWallServer;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Replaced in every setUp and stopped in tearDown, so recorded messages and queued failures
     * never carry over between tests.
     */
    private OfferWallServer server;
    private OffersActivity wall;
    /**
     * Set only by openSupport, and the view helpers read it, so each test must call openSupport
     * before using them.
     */
    private SupportActivity support;

    @Before
    public void setUp() throws Exception {
        // Runs before the server and the wall start, so state left by an earlier test is gone
        // before anything loads.
        PrivinexTestSupport.reset();
        server = new OfferWallServer().start();
        wall = PrivinexTestSupport.openWall().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Support as the offer wall's button opens it, on the given tab. */
    private void openSupport(int tab) {
        wall.findViewById(R.id.adscend_activity_offers_support).performClick();
        // getNextStartedActivity takes the intent the click just started. setup() runs the
        // activity through create, start and resume, so its views exist before the pager is moved.
        support = Robolectric.buildActivity(SupportActivity.class, shadowOf(wall).getNextStartedActivity()).setup().get();
        ((ViewPager) support.findViewById(R.id.adscend_activity_support_pager)).setCurrentItem(tab);
        // Lets the pager attach the chosen tab's fragment before any of its views is looked up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(int id) {
        // Idling first means a view made by a posted task is found. The result can still be null
        // when its fragment has not been made yet, which the history wait below allows for.
        shadowOf(Looper.getMainLooper()).idle();
        return support.findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void subject(int position) {
        ((Spinner) view(R.id.fragment_support_subject_spinner)).setSelection(position);
    }

    private void send() {
        // The click can post work, such as the request or an error display, and the idle
        // afterwards runs it before the test checks the outcome.
        view(R.id.fragment_support_send_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the error shown on a TextInputLayout, or null when that field passed.
     */
    private CharSequence error(int layoutId) {
        return ((TextInputLayout) view(layoutId)).getError();
    }

    @Test
    public void contactFormSendsAMissingCreditReport() throws Exception {
        openSupport(2);
        // The name field holds the focus as soon as the contact tab opens.
        assertTrue(view(R.id.fragment_support_name_input).isFocused());
        type(R.id.fragment_support_name_input, "Ann Lee");
        type(R.id.fragment_support_email_input, "ann@example.org");
        subject(1);
        // Subject 1 brings up the 24-hours question and hides the send button, so the test answers
        // yes before sending.
        assertEquals(View.VISIBLE, view(R.id.fragment_support_24hrs_root).getVisibility());
        assertEquals(View.GONE, view(R.id.fragment_support_send_btn).getVisibility());
        view(R.id.fragment_support_yes_radiobtn).performClick();
        view(R.id.fragment_support_offer_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, Calendar.MARCH, 7);
        // The positive button hands the picked day to the form. Calendar counts months from zero,
        // so MARCH, which is 2, goes out as month 03.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(R.id.fragment_support_offername_input, "Games offer 3");
        type(R.id.fragment_support_message_input, "Not credited.");
        send();

        // The request goes out off the main thread, so the test polls the server instead of
        // reading it right after send.
        PrivinexTestSupport.await(() -> server.supportMessages().size() == 1);
        JsonObject message = server.supportMessages().get(0);
        // Compared as text, so field order matters. The subject goes out as the spinner position
        // string and the date as year-month-day. The publisher, wall and user come from the test
        // support constants, not from the form. Gson's JsonObject keeps fields in the order they
        // were parsed.
        assertEquals("{\"name\":\"Ann Lee\",\"subject\":\"1\",\"email\":\"ann@example.org\",\"message\":\"Not credited.\","
                + "\"offer_name\":\"Games offer 3\",\"completed_date\":\"2024-03-07\",\"publisher\":\"" + PrivinexTestSupport.PUBLISHER
                + "\",\"adwall\":\"" + PrivinexTestSupport.WALL + "\",\"user\":\"" + PrivinexTestSupport.USER + "\"}", message.toString());
        // The confirmation dialog becomes the latest dialog once the answer is in; until then the
        // picker still is.
        PrivinexTestSupport.await(() -> ShadowDialog.getLatestDialog() != picker);
        assertEquals(support.getString(R.string.your_inquiry),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A sent form is cleared: the name is empty and the spinner is back on position 0.
        assertEquals("", ((TextView) view(R.id.fragment_support_name_input)).getText().toString());
        assertEquals(0, ((Spinner) view(R.id.fragment_support_subject_spinner)).getSelectedItemPosition());
    }

    /**
     * Sends again and again while fixing one field at a time. Each send reports the next field
     * still wrong, and a field that now passes loses its error.
     */
    @Test
    public void formIsCheckedFieldByFieldAndKeptWhenSendingFails() throws Exception {
        openSupport(2);
        subject(2);
        send();
        assertEquals(support.getString(R.string.name_required), error(R.id.fragment_support_name_layout));
        type(R.id.fragment_support_name_input, "Bo");
        // An address with no @ fails as invalid, not as missing.
        type(R.id.fragment_support_email_input, "bo.example.org");
        send();
        assertNull(error(R.id.fragment_support_name_layout));
        assertEquals(support.getString(R.string.valid_email_required), error(R.id.fragment_support_email_layout));
        type(R.id.fragment_support_email_input, "bo@example.org");
        send();
        assertEquals(support.getString(R.string.message_required), error(R.id.fragment_support_message_layout));

        // Missing credit needs the day the offer was completed.
        subject(1);
        view(R.id.fragment_support_yes_radiobtn).performClick();
        type(R.id.fragment_support_message_input, "Where is it?");
        send();
        // With no day picked, the date button itself carries the error as red prompt text, and
        // nothing is sent.
        Button date = (Button) view(R.id.fragment_support_offer_date);
        assertEquals("Please tap here to select date", date.getText().toString());
        assertEquals(Color.RED, date.getCurrentTextColor());
        assertTrue(server.supportMessages().isEmpty());

        subject(3);
        type(R.id.fragment_support_message_input, "Where is it?");
        // The server fails just the next request, so this send gets the connection error.
        server.failNext(1);
        send();
        // No dialog was shown earlier in this test, so any latest dialog here is the error.
        PrivinexTestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(support.getString(R.string.check_internet),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // A failed send leaves the typed message in place for another try.
        assertEquals("Where is it?", ((TextView) view(R.id.fragment_support_message_input)).getText().toString());
    }

    @Test
    public void faqOpensAnswersAndHistoryListsOpenedOffers() throws Exception {
        ListView offers = wall.findViewById(R.id.adscend_activity_offers_list);
        // Opening the third offer's click URL over HTTP registers the click with the server, and
        // that click is what the history tab lists later.
        HttpURLConnection click = (HttpURLConnection) new URL(((Offer) offers.getAdapter().getItem(2)).clickURL).openConnection();
        assertEquals(200, click.getResponseCode());

        openSupport(0);
        TabLayout tabs = support.findViewById(R.id.adscend_activity_support_tabs);
        assertEquals("Contact Us", tabs.getTabAt(2).getText().toString());
        ListView faq = (ListView) view(R.id.fragment_faq_list);
        assertEquals(4, faq.getAdapter().getCount());
        // getView with no recycled view builds a fresh row. Passing that same row to
        // performItemClick lets the test watch its answer open.
        FAQView row = (FAQView) faq.getAdapter().getView(1, null, faq);
        View answer = row.findViewById(R.id.adscend_list_item_faq_answer);
        assertEquals(View.GONE, answer.getVisibility());
        faq.performItemClick(row, 1, 1);
        assertEquals(View.VISIBLE, answer.getVisibility());

        ((ViewPager) support.findViewById(R.id.adscend_activity_support_pager)).setCurrentItem(1);
        // The history loads from the server after the page change. The wait therefore covers both
        // a list that does not exist yet and an adapter that is not set yet.
        PrivinexTestSupport.await(() -> view(R.id.fragment_offer_history_list) != null
                && ((ListView) view(R.id.fragment_offer_history_list)).getAdapter() != null);
        ListView history = (ListView) view(R.id.fragment_offer_history_list);
        Transaction entry = (Transaction) history.getAdapter().getItem(0);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals("Games offer 3", entry.name);
        // An offer that was only clicked shows as pending, under the clicked offer's name.
        assertEquals("pending", entry.status);
    }
}
