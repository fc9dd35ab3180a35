/*
 * Toggles and sets a CheckableRelativeLayout and checks that its checked flag shows up as the
 * platform's state_checked in the drawable state.
 */
package com.lorrero.myicm.gui.controls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.R;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckableRelativeLayoutTest {

    @Test
    public void checkedStateReachesTheDrawableState() {
        CheckableRelativeLayout layout = new CheckableRelativeLayout(RuntimeEnvironment.getApplication(), 0);
        assertFalse(layout.isChecked());
        layout.toggle();
        assertTrue(layout.isChecked());
        // R is android.R here, not the application's resource class.
        assertTrue(contains(layout.getDrawableState(), R.attr.state_checked));
        layout.setChecked(false);
        assertFalse(contains(layout.getDrawableState(), R.attr.state_checked));
    }

    /**
     * Linear search of the drawable-state array; returns false for an empty array.
     */
    private static boolean contains(int[] states, int state) {
        for (int s : states) if (s == state) return true;
        return false;
    }
}
