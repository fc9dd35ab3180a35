/*
 * Hosts a TabDialpadFragment in a minimal activity after initializing the application and
 * installing a fresh Infrastructure, clicks four digit buttons and the call button, and reads the
 * number of the last call from the application's phone state machine.
 */
package com.lorrero.myicm.gui.controls.tabs;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.Infrastructure;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The dialpad: the digits typed and the call button place the call through the application's
 * call helper and phone state machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TabDialpadFragmentTest {

    /**
     * An empty subclass gives Robolectric a concrete AbstractMyICActivity to build as the
     * fragment's host.
     */
    public static class Host extends AbstractMyICActivity {
    }

    @Test
    public void typedNumberIsCalled() {
        // The application is initialized first, then the Infrastructure is installed, both before
        // the host activity is built.
        MyICApplication.instance().initialize();
        Infrastructure infrastructure = new Infrastructure(MyIcContext.getConfiguration());
        infrastructure.initializeServices(null);
        MyIcContext.setInfrastructure(infrastructure);

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TabDialpadFragment dialpad = new TabDialpadFragment();
        // commitNow attaches the fragment at once, so getView() is non-null in the loop below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialpad).commitNow();

        for (int id : new int[] { R.id.dialbutton1, R.id.dialbutton2, R.id.dialbutton3, R.id.dialbutton4 }) {
            dialpad.getView().findViewById(id).performClick();
        }
        assertEquals("1234", ((TextView) dialpad.getView().findViewById(R.id.textViewDigits)).getText().toString());

        dialpad.getView().findViewById(R.id.actionCall).performClick();
        // Work the call button posts to the main looper runs here, before the last call is read.
        ShadowLooper.idleMainLooper();

        assertEquals("1234", MyICApplication.instance().getPhoneStateMachine().getLastCall().getNumber());
    }
}
