/*
 * Checks that ScreenStateReceiver, once registered with the application for the screen-off and
 * screen-on broadcasts, keeps the screen state it last received and tells its
 * ScreenStateChangeNotifier of each change, in the order the broadcasts arrive.
 */
package com.lorrero.myic.opentouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import app.services.ScreenStateChangeNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenStateReceiverTest {

    @Test
    public void tellsTheFrameworkWhenTheScreenTurnsOffAndOn() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenStateReceiver receiver = new ScreenStateReceiver();
        // One receiver is registered under two filters, so both actions reach the same instance
        // and its state.
        app.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        app.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        List<String> told = new ArrayList<>();
        // The notifier is set before any broadcast is sent, so both changes land in told.
        receiver.setScreenStateChangeNotifier(new ScreenStateChangeNotifier() {
            @Override
            public void onScreenOn() {
                told.add("on");
            }

            @Override
            public void onScreenOff() {
                told.add("off");
            }
        });

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Robolectric queues the broadcast on the main looper, and idling it delivers the
        // broadcast before the state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(receiver.isScreenOn());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(receiver.isScreenOn());
        assertEquals(List.of("off", "on"), told);
    }
}
