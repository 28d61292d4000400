/*
 * Robolectric tests of the survey wall opened from the offer wall. A profile is first submitted to
 * the local server, then the Surveys button starts the survey activity. The test waits until that
 * activity either finishes or hides its progress bar, then checks the grid. The server's failNext
 * drives the failure view and its retry button.
 */
package com.privinex.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.privinex.sdk.rest.model.Survey;
import com.privinex.sdk.ui.OffersActivity;
import com.privinex.sdk.ui.SurveyListActivity;
import com.privinex.sdk.ui.SurveyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import servers.OfferWallServer;

@RunWith(RobolectricTestRunner.class)
public class SurveyListTest {

    /**
     * Passed as submitProfile's last argument. The second test passes 0 there instead and gets a
     * different list.
     */
    private static final int GERMANY = 11;

    private OfferWallServer server;
    private OffersActivity wall;

    @Before
    public void setUp() throws Exception {
        PrivinexTestSupport.reset();
        server = new OfferWallServer().start();
        wall = PrivinexTestSupport.openWall().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The survey wall as the offer wall's Surveys button opens it, once its answer is in. */
    private SurveyListActivity openSurveys() throws Exception {
        wall.findViewById(R.id.adscend_activity_offers_surveys).performClick();
        SurveyListActivity surveys = Robolectric.buildActivity(SurveyListActivity.class,
                shadowOf(wall).getNextStartedActivity()).setup().get();
        // Without a profile the activity finishes instead of loading, so the wait stops on either
        // outcome. Waiting on the progress bar alone would never end in that case.
        PrivinexTestSupport.await(() -> surveys.isFinishing()
                || surveys.findViewById(R.id.adscend_fragment_survey_list_progressbar).getVisibility() == View.GONE);
        return surveys;
    }

    @Test
    public void surveyWallShowsTheSurveysThatFitTheProfile() throws Exception {
        // The profile must be accepted, with status 201, before the wall opens, since what the
        // wall shows follows from it.
        assertEquals(201, PrivinexTestSupport.submitProfile(PrivinexTestSupport.USER, "f", "ann@example.org", GERMANY));
        SurveyListActivity surveys = openSurveys();
        GridView grid = surveys.findViewById(R.id.adscend_fragment_survey_list_collectionview);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("Women's health", ((Survey) grid.getAdapter().getItem(1)).title);
        assertEquals("German car owners", ((Survey) grid.getAdapter().getItem(2)).title);
        assertEquals("Choose From Available Surveys", surveys.getTitle().toString());

        ((SurveyView) grid.getAdapter().getView(1, null, grid)).startButton.performClick();
        // The start button hands the survey link to the system as a VIEW intent. The link carries
        // the user as subid1 and the device id.
        Intent opened = shadowOf(surveys).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString().contains("/survey/s2?subid1=" + PrivinexTestSupport.USER + "&device=device-9"));
    }

    @Test
    public void surveyWallClosesWithoutProfileAndRetriesAfterAFailure() throws Exception {
        // No profile has been sent yet, so the wall closes itself.
        assertTrue(openSurveys().isFinishing());

        assertEquals(201, PrivinexTestSupport.submitProfile(PrivinexTestSupport.USER, "m", "bo@example.org", 0));
        // The survey request that follows the profile fails, so the wall stays open and shows its
        // failure view.
        server.failNext(1);
        SurveyListActivity surveys = openSurveys();
        assertFalse(surveys.isFinishing());
        assertEquals(View.VISIBLE, surveys.findViewById(R.id.adscend_fragment_survey_list_failed).getVisibility());
        surveys.findViewById(R.id.adscend_fragment_survey_list_retrybtn).performClick();
        GridView grid = surveys.findViewById(R.id.adscend_fragment_survey_list_collectionview);
        // The retry loads again in the background, so the test polls until the grid holds the one
        // survey this profile gets.
        PrivinexTestSupport.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals(View.GONE, surveys.findViewById(R.id.adscend_fragment_survey_list_failed).getVisibility());
    }
}
