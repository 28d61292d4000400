/*
 * Opens the support screen from the main screen's drawer and checks the send button in two cases.
 * With no app able to handle the mail intent, a toast shows and the screen stays open. Once a mail
 * activity is registered for the support address, the send starts an intent carrying the user's id
 * and e-mail address, and the screen finishes.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.symedex.mylockscreen.ui.activities.MainActivity;
import com.symedex.mylockscreen.ui.activities.SupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The support screen, opened from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class SupportMailTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        support.signIn("mia@example.org");
    }

    @Test
    public void theMailCarriesTheUserAndWithoutAMailAppAToastSaysSo() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ExpandableListView) main.findViewById(R.id.navigation_drawer_expandable_listview)).performItemClick(null, 4, 4);
        shadowOf(Looper.getMainLooper()).idle();
        SupportActivity screen = Robolectric.buildActivity(SupportActivity.class, AppTestSupport.started(main, SupportActivity.class)).setup().get();
        ((EditText) screen.findViewById(R.id.support_message)).setText("Hallo");

        // With checkActivities(true), starting an activity that nothing resolves fails, so with no
        // mail app registered the send shows the toast instead.
        shadowOf(support.app).checkActivities(true);
        screen.findViewById(R.id.support_send).performClick();
        assertEquals(screen.getString(R.string.support_no_mail_app), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // Registers a mail activity for a SENDTO mailto intent to the support address; after that
        // the send starts the mail intent and finishes the screen.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "org.example.mail";
        mailApp.activityInfo.name = "org.example.mail.Compose";
        shadowOf(support.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + screen.getString(R.string.support_email))), mailApp);
        screen.findViewById(R.id.support_send).performClick();
        Intent mail = shadowOf(screen).getNextStartedActivity();
        // The subject carries the user id 1, and the body appends the id and the signed-in e-mail
        // address after the typed message.
        assertEquals("Support (1)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hallo\n\nNutzer-ID: 1, E-Mail: mia@example.org", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(screen.isFinishing());
    }
}
