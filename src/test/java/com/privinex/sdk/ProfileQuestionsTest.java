/*
 * Robolectric tests of the profile questionnaire. setUp opens the offer wall against a fresh
 * OfferWallServer, clicks its profile button and builds ProfileQuestionsActivity from the intent
 * that click started. The helpers drive the screen as a user would: view and click idle the main
 * looper first so fragment switches are applied, pickDate works the date dialog, and pickAnswer
 * plays the AnswersListActivity round trip. Some tests instead jump straight to a step with
 * onItemSelected. Answers live on the AdscendSdk singleton, so a test can set them there directly,
 * and the profile the server stored is compared at the end.
 */
package com.privinex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.privinex.sdk.rest.AdscendSdk;
import com.privinex.sdk.ui.AnswersListActivity;
import com.privinex.sdk.ui.OffersActivity;
import com.privinex.sdk.ui.ProfileQuestionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import servers.OfferWallServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileQuestionsTest {

    private OfferWallServer server;
    /**
     * Kept so that a test can take the screen through pause, stop and destroy itself.
     */
    private ActivityController<ProfileQuestionsActivity> screen;
    private ProfileQuestionsActivity host;

    @Before
    public void setUp() throws Exception {
        PrivinexTestSupport.reset();
        server = new OfferWallServer().start();
        OffersActivity wall = PrivinexTestSupport.openWall().get();
        wall.findViewById(R.id.adscend_activity_offers_profile).performClick();
        screen = Robolectric.buildActivity(ProfileQuestionsActivity.class, shadowOf(wall).getNextStartedActivity()).setup();
        host = screen.get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View view(int id) {
        // Runs pending fragment transactions and posted work first, so the lookup sees the step
        // that was just switched to.
        shadowOf(Looper.getMainLooper()).idle();
        return host.findViewById(id);
    }

    private void click(int id) {
        // A click on a disabled button fails the test here, so every continue also checks that its
        // step accepted the answers given.
        assertTrue(view(id).isEnabled());
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void pickDate(int buttonId, int year, int month, int day) {
        click(buttonId);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Sets the date on the dialog and confirms it with the positive button, as a user would.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the answer list from the button, picks the answer at the index and hands the result back. */
    private void pickAnswer(int buttonId, int index) {
        click(buttonId);
        // The answer list is started for a result, so the request is kept to hand that result
        // back.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        AnswersListActivity answers = Robolectric.buildActivity(AnswersListActivity.class, request.intent).setup().get();
        ListView list = answers.findViewById(R.id.adscend_activity_answers_list_list);
        // Positions are the index plus one, so index 0 clicks position 1 of the list.
        list.performItemClick(null, index + 1, index + 1);
        answers.findViewById(R.id.adscend_activity_answers_list_done).performClick();
        // Robolectric does not pass results between separately built activities, so the chosen
        // answer is delivered to the questionnaire by hand.
        shadowOf(host).receiveResult(request.intent, shadowOf(answers).getResultCode(), shadowOf(answers).getResultIntent());
    }

    /**
     * Clicks the child at that position in a radio or check box group.
     */
    private void check(int groupId, int child) {
        ((ViewGroup) view(groupId)).getChildAt(child).performClick();
    }

    @Test
    public void questionnaireSubmitsTheAnswers() throws Exception {
        click(R.id.adscend_fragment_getstarted_nextbtn);
        click(R.id.adscend_fragment_create_profile_nextbtn);
        // Gender is the first of seventeen questions, and its continue stays disabled until a
        // choice is made.
        assertEquals("Question 1 of 17", ((TextView) view(R.id.adscend_fragment_what_gender_questionno)).getText().toString());
        assertFalse(view(R.id.adscend_fragment_what_gender_continuebtn).isEnabled());
        view(R.id.adscend_fragment_what_gender_female).performClick();
        click(R.id.adscend_fragment_what_gender_continuebtn);
        // This date is the dob 1990-05-17 expected in the stored profile.
        pickDate(R.id.adscend_fragment_what_dob_btn, 1990, Calendar.MAY, 17);
        click(R.id.adscend_fragment_what_dob_continuebtn);
        type(R.id.adscend_fragment_your_name_first, "Ann");
        type(R.id.adscend_fragment_your_name_last, "Lee");
        click(R.id.adscend_fragment_your_name_continuebtn);
        type(R.id.adscend_fragment_your_email_input, "ann@example.org");
        click(R.id.adscend_fragment_your_email_continuebtn);
        type(R.id.fragment_country_input, "Germany");
        click(R.id.adscend_fragment_country_continuebtn);
        // The second address line is never typed, and it is stored as an empty string.
        type(R.id.adscend_fragment_mailing_address_input_1, "Hauptstr. 5");
        type(R.id.adscend_fragment_mailing_address_city, "Berlin");
        type(R.id.adscend_fragment_mailing_address_state, "Berlin");
        type(R.id.adscend_fragment_mailing_zip_state, "10115");
        click(R.id.adscend_fragment_mailing_address_continuebtn);
        // Radio child 1 is stored as marital Married.
        check(R.id.adscend_fragment_what_relationship_radiogroup, 1);
        click(R.id.adscend_fragment_what_relationship_continuebtn);
        // Back shows the previous answer again.
        click(R.id.adscend_fragment_highest_education_previousbtn);
        // Coming back from the education step, the relationship answer is still checked.
        assertTrue(((RadioButton) ((ViewGroup) view(R.id.adscend_fragment_what_relationship_radiogroup)).getChildAt(1)).isChecked());
        click(R.id.adscend_fragment_what_relationship_continuebtn);
        pickAnswer(R.id.adscend_fragment_highest_education_answerbtn, 4);
        click(R.id.adscend_fragment_highest_education_continuebtn);
        pickAnswer(R.id.adscend_fragment_pretax_income_answerbtn, 2);
        click(R.id.adscend_fragment_pretax_income_continuebtn);
        check(R.id.adscend_fragment_residence_radiogroup, 3);
        click(R.id.adscend_fragment_residence_continuebtn);
        pickAnswer(R.id.adscend_fragment_current_employment_answerbtn, 0);
        click(R.id.adscend_fragment_current_employment_continuebtn);
        pickAnswer(R.id.adscend_fragment_primary_occupation_answerbtn, 7);
        click(R.id.adscend_fragment_primary_occupation_continuebtn);
        check(R.id.adscend_fragment_hispanic_descent_radiogroup, 1);
        click(R.id.adscend_fragment_hispanic_descent_continuebtn);
        // Pets come from two box groups; these picks are stored as the list Cat, Reptile.
        check(R.id.adscend_fragment_what_pet_leftboxes, 1);
        check(R.id.adscend_fragment_what_pet_rightboxes, 0);
        click(R.id.adscend_fragment_what_pet_continuebtn);
        // Index 1 for children requires a child birth date, so continue stays disabled until the
        // date is picked.
        pickAnswer(R.id.adscend_fragment_how_children_answerbtn, 1);
        assertFalse(view(R.id.adscend_fragment_how_children_continuebtn).isEnabled());
        pickDate(R.id.adscend_fragment_how_children_dob_btn, 2015, Calendar.JANUARY, 9);
        click(R.id.adscend_fragment_how_children_continuebtn);
        pickAnswer(R.id.adscend_fragment_ethnic_background_answerbtn, 2);
        click(R.id.adscend_fragment_ethnic_background_continuebtn);
        assertEquals("Question 17 of 17", ((TextView) view(R.id.adscend_fragment_devices_you_own_questionno)).getText().toString());
        // Boxes 0 and 2 are stored as the devices Smartphone and Laptop.
        check(R.id.adscend_fragment_devices_you_own_checkbox_group, 0);
        check(R.id.adscend_fragment_devices_you_own_checkbox_group, 2);
        click(R.id.adscend_fragment_devices_you_own_continuebtn);

        // Waits until the success step's button exists, then reads what the server stored.
        PrivinexTestSupport.await(() -> host.findViewById(R.id.adscend_fragment_profile_success_continuebtn) != null);
        JsonObject profile = server.profile(PrivinexTestSupport.PUBLISHER, PrivinexTestSupport.USER);
        // The exact JSON, field order included, that these answers produce.
        assertEquals("{\"gender\":\"f\",\"dob\":\"1990-05-17\",\"first_name\":\"Ann\",\"last_name\":\"Lee\","
                + "\"email\":\"ann@example.org\",\"country\":\"Germany\",\"address1\":\"Hauptstr. 5\",\"address2\":\"\","
                + "\"city\":\"Berlin\",\"state\":\"Berlin\",\"zip\":\"10115\",\"marital\":\"Married\","
                + "\"education\":\"Bachelor's degree\",\"income\":\"$25,000 to $49,999\",\"residence\":\"Rent an apartment\","
                + "\"employment\":\"Employed full-time\",\"occupation\":\"Information technology\",\"hispanic\":\"No\","
                + "\"children\":\"2\",\"child_dob\":\"2015-01-09\",\"ethnicity\":\"Asian\",\"pets\":[\"Cat\",\"Reptile\"],"
                + "\"devices\":[\"Smartphone\",\"Laptop\"]}", profile.toString());
        click(R.id.adscend_fragment_profile_success_continuebtn);
        // Continue on the success step closes the questionnaire with RESULT_OK for its caller.
        assertTrue(host.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(host).getResultCode());
    }

    @Test
    public void failedSubmitOffersRetryAndATakenEmailGoesBackToTheEmail() throws Exception {
        // Another user is stored first with this email. submitProfile also leaves that email on
        // the singleton, so this screen's submit reuses it.
        assertEquals(201, PrivinexTestSupport.submitProfile("other", "m", "bo@example.org", -1));

        server.failNext(1);
        // Jumps straight to the step that sends the answers; the first request it makes fails.
        host.onItemSelected(18);
        PrivinexTestSupport.await(() -> view(R.id.adscend_fragment_process_answers_retrybtn).getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.request_failed), ((TextView) view(R.id.adscend_fragment_process_answers_failed)).getText().toString());
        // The retry sends again, and this time the server answers that the email is taken.
        click(R.id.adscend_fragment_process_answers_retrybtn);
        PrivinexTestSupport.await(() -> view(R.id.adscend_fragment_process_answers_failed).getVisibility() == View.VISIBLE);
        assertEquals(host.getString(R.string.email_exists), ((TextView) view(R.id.adscend_fragment_process_answers_failed)).getText().toString());

        // On a taken email the same button leads back to the email step, which still shows the
        // singleton's email, and nothing is stored for this user.
        click(R.id.adscend_fragment_process_answers_retrybtn);
        assertEquals("bo@example.org", ((TextView) view(R.id.adscend_fragment_your_email_input)).getText().toString());
        assertNull(server.profile(PrivinexTestSupport.PUBLISHER, PrivinexTestSupport.USER));
    }

    @Test
    public void aSubmitThatFailsAfterTheUserLeftIsDropped() throws Exception {
        server.failNext(1);
        // The requests logged so far, so the wait below can tell when the submit has reached the
        // server.
        int sent = server.requests().size();
        host.onItemSelected(18);
        // The submit starts with its screen; its answer waits for the main looper, which has not run.
        host.getSupportFragmentManager().executePendingTransactions();
        // The screen is destroyed while the submit is still in flight.
        screen.pause().stop().destroy();
        PrivinexTestSupport.await(() -> server.requests().size() > sent);
        // Gives the failed answer time to be posted; idling then delivers it to the destroyed
        // screen, and any exception thrown there fails the test.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.isFinishing());
    }

    @Test
    public void continueWaitsForEveryAnswerThatIsNeeded() throws Exception {
        // Jumps to the occupation step with no occupation answered, so continue starts disabled.
        host.onItemSelected(12);
        assertFalse(view(R.id.adscend_fragment_primary_occupation_continuebtn).isEnabled());

        // Two children but no birth date yet: back and forth keeps continue disabled.
        AdscendSdk.getInstance().childrenAnswerIndex = 1;
        // Selecting step 15 again rebuilds it from the children index now on the singleton.
        host.onItemSelected(15);
        assertFalse(view(R.id.adscend_fragment_how_children_continuebtn).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.adscend_fragment_how_children_dob_btn).getVisibility());
        // Index 4 hides the birth date button and enables continue without a date.
        AdscendSdk.getInstance().childrenAnswerIndex = 4;
        host.onItemSelected(15);
        assertTrue(view(R.id.adscend_fragment_how_children_continuebtn).isEnabled());
        assertEquals(View.GONE, view(R.id.adscend_fragment_how_children_dob_btn).getVisibility());
    }
}
