/*
 * Builds the settings menu after installing a fresh Infrastructure in MyIcContext, then clicks
 * each of its list rows in turn and checks which settings activity each one starts.
 */
package com.lorrero.myicm.gui.activities.preference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.Infrastructure;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings menu leads to the user, connection and advanced settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest {

    @Before
    public void setUp() {
        // A new Infrastructure with its services initialized is set in MyIcContext before each
        // test, ahead of building the activity.
        Infrastructure infrastructure = new Infrastructure(MyIcContext.getConfiguration());
        infrastructure.initializeServices(null);
        MyIcContext.setInfrastructure(infrastructure);
    }

    @Test
    public void rowsOpenTheThreeSettingsScreens() {
        MyICPreferencesActivity menu = Robolectric.buildActivity(MyICPreferencesActivity.class).setup().get();
        ListView list = menu.findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        Class<?>[] screens = { UserPrefActivity.class, ConnectionPrefActivity.class, AdvancedPrefActivity.class };
        for (int row = 0; row < screens.length; row++) {
            // Position and id are both the row index; each started activity is taken off the
            // queue, so the next check sees only the next row's.
            list.performItemClick(null, row, row);
            assertEquals(screens[row].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
