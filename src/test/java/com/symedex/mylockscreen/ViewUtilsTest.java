/*
 * Runs ViewUtils.setTabElevation twice on one plain View under Robolectric: true must give the
 * view the tab_elevation dimension, and a later false on the same view must bring its elevation
 * back to zero.
 */
package com.symedex.mylockscreen;

import static org.junit.Assert.*;

import android.app.Application;
import android.view.View;

import com.symedex.mylockscreen.helpers.ViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsTest extends AppTest {

    @Test
    public void tabElevationIsSetForTheDarkThemeAndClearedOtherwise() {
        Application app = RuntimeEnvironment.getApplication();
        View tabs = new View(app);
        ViewUtils.setTabElevation(app, tabs, true);
        // A delta of 0 means the elevation must exactly equal the dimension read from the same
        // resources.
        assertEquals(app.getResources().getDimension(R.dimen.tab_elevation), tabs.getElevation(), 0);
        ViewUtils.setTabElevation(app, tabs, false);
        assertEquals(0, tabs.getElevation(), 0);
    }
}
