/*
 * Builds HomeActivity under Robolectric after a fresh Infrastructure has been installed in
 * MyIcContext, then walks every row of the left drawer's adapter and collects the item ids. The
 * check expects the settings, about and exit rows to carry the string resource ids of their titles
 * as item ids, in any position, and prints the whole id list when it fails.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.Infrastructure;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Home opens with its side menu, whose rows end with settings, about and exit.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        MyICApplication.instance().initialize();
        Infrastructure infrastructure = new Infrastructure(MyIcContext.getConfiguration());
        infrastructure.initializeServices(null);
        MyIcContext.setInfrastructure(infrastructure);
    }

    @Test
    public void homeOpensWithItsSideMenu() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView drawer = home.findViewById(R.id.left_drawer);
        int rows = drawer.getAdapter().getCount();
        java.util.List<Long> ids = new java.util.ArrayList<>();
        for (int row = 0; row < rows; row++) {
            // Building each row's view first means a row that throws while rendering fails the
            // test, even though the returned view is discarded.
            drawer.getAdapter().getView(row, null, drawer);
            ids.add(drawer.getAdapter().getItemId(row));
        }
        assertTrue(ids.toString(), ids.contains((long) R.string.menu_myic_settings)
                && ids.contains((long) R.string.menu_myic_about) && ids.contains((long) R.string.menu_myic_exit));
    }
}
