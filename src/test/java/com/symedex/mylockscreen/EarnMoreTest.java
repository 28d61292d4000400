package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symedex.mylockscreen.account.AccountService;
import com.symedex.mylockscreen.net.wrapper.SettingsWrapper;
import com.symedex.mylockscreen.net.wrapper.TargetWrapper;
import com.symedex.mylockscreen.ui.activities.MainActivity;
import com.symedex.mylockscreen.ui.activities.TapjoyActivity;
import com.tapjoy.TJPlacement;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** The earn-more page of the main screen, as a signed-in user uses it. */
@RunWith(RobolectricTestRunner.class)
public class EarnMoreTest {

    @BeforeClass
    public static void startServers() throws Exception {
        AppTestSupport.startServers();
    }

    private AppTestSupport support;

    @Before
    public void setUp() throws Exception {
        support = new AppTestSupport(RuntimeEnvironment.getApplication());
        support.signIn("jana@example.org");
    }

    @After
    public void tearDown() {
        support.close();
        TJPlacement.setStandInContent(true);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapjoyWithoutContentShowsItsMessageOnTheMainScreen() throws Exception {
        TJPlacement.setStandInContent(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.earn_more_tapjoy).findViewById(R.id.earn_more_item_button).performClick();
        Intent tapjoy = shadowOf(main).getNextStartedActivity();
        while (!TapjoyActivity.class.getName().equals(tapjoy.getComponent() == null ? null : tapjoy.getComponent().getClassName())) {
            tapjoy = shadowOf(main).getNextStartedActivity();
        }

        TapjoyActivity wall = Robolectric.buildActivity(TapjoyActivity.class, tapjoy).setup().get();
        idle();
        assertTrue(wall.isFinishing());
        shadowOf(main).receiveResult(tapjoy, shadowOf(wall).getResultCode(), null);
        idle();
        ViewGroup crouton = main.findViewById(R.id.crouton);
        assertEquals(main.getString(R.string.earn_more_content_not_available),
                ((TextView) crouton.getChildAt(0)).getText().toString());
    }

    @Test
    public void theProfileCompletedDialogShowsOnce() throws Exception {
        Map<String, String> profile = new HashMap<>();
        profile.put("gender", "female");
        profile.put("birthdate", "01.02.1990");
        profile.put("zipcode", "10115");
        new AccountService(support.app).updateProfile(profile);
        assertTrue(support.await(TargetWrapper.class).getTarget().profileCompleted);

        // Each return to the main screen refreshes the profile.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 3; i++) {
            support.events.clear();
            main.pause().resume();
            support.await(SettingsWrapper.class);
            idle();
        }
        assertEquals(1, profileDialogs());
    }

    private int profileDialogs() {
        String title = support.app.getString(R.string.earn_more_complete_profile_success_title);
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView shown = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            if (dialog instanceof AlertDialog && shown != null && title.contentEquals(shown.getText())) count++;
        }
        return count;
    }
}
