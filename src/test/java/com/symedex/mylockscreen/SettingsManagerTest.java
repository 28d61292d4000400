/*
 * Checks where SettingsManager gets its config: from the bundled asset before sign-in, and from
 * the server after a signed-in refresh. Refreshes are throttled through the "last_settings_update"
 * time kept in the "mylockscreen" preferences.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;

import android.content.SharedPreferences;

import com.lanrovo.cmp.ConsentTestSupport;
import com.symedex.mylockscreen.account.SettingsManager;
import com.symedex.mylockscreen.events.BooleanEvent;
import com.symedex.mylockscreen.helpers.VersionChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsManagerTest extends AppTest {

    @Test
    public void theConfigComesFromTheAssetUntilALoggedInRefreshAtMostEveryHalfHour() throws Exception {
        SettingsManager settings = new SettingsManager(support.app);
        assertEquals("60", settings.findLayoutById(1).value);
        assertEquals("assets://placeholder_1.png", settings.getImages().get(0).image);
        assertTrue(VersionChecker.isVersionSupported(settings));
        settings.refreshSettings();
        // Without a signed-in user the refresh records no update time.
        assertFalse(support.app.getSharedPreferences("mylockscreen", 0).contains("last_settings_update"));

        support.signIn("fritz@example.org");
        settings.refreshSettings();
        ConsentTestSupport.await(() -> settings.getImages().get(0).image.startsWith(support.server.baseUrl()));
        // A new SettingsManager reads the stored settings, which shows the server's config was
        // persisted and not only held in memory.
        assertEquals(support.server.baseUrl() + "/pages/faq.html", new SettingsManager(support.app).findLayoutById(11).value);

        // With the token expired, a refresh within half an hour asks nothing; a later one is told
        // to log out.
        support.server.expireSessions();
        SharedPreferences preferences = support.app.getSharedPreferences("mylockscreen", 0);
        // Ten minutes ago is inside the half hour, so no request is made; the sleep and the empty
        // await give any stray request time to post an event before the null check.
        preferences.edit().putLong("last_settings_update", System.currentTimeMillis() - 10 * 60 * 1000).commit();
        settings.refreshSettings();
        Thread.sleep(300);
        ConsentTestSupport.await(() -> true);
        assertNull(support.last(BooleanEvent.class));
        // Thirty-one minutes ago is past the limit, so the refresh reaches the server, and the
        // expired session yields an enabled BooleanEvent.
        preferences.edit().putLong("last_settings_update", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        settings.refreshSettings();
        assertTrue(support.await(BooleanEvent.class).isEnabled());
    }
}
