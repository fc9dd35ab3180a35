/*
 * Drives DataNetworkMonitor under Robolectric by faking the active network and broadcasting each
 * connectivity change. The test checks when the monitor asks its registered callback to start and
 * what it reports to state listeners. A connected network that newly appears, or that differs from
 * the last one, causes a start request. The same network seen again causes none. After stop, the
 * monitor hears nothing more.
 */
package com.lorrero.myicm.datanetworkmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import app.services.StateListener;

@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("deprecation")
public class DataNetworkMonitorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Swaps the shadowed active network and sends CONNECTIVITY_ACTION, then idles the main looper
     * so the receiver runs before the caller asserts; without the idle the broadcast would still
     * be queued.
     */
    private void setActiveNetwork(int type, boolean connected) {
        NetworkInfo network = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(connectivityManager).setActiveNetworkInfo(network);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aNetworkComingUpRequestsAStartAndReportsTheConnection() {
        // The network is down before the monitor is built, so the later connection counts as a
        // change.
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, false);
        DataNetworkMonitor monitor = new DataNetworkMonitor(context);
        List<String> heard = new ArrayList<>();
        monitor.registerListener(() -> heard.add("start"));
        monitor.addStateListener(new StateListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                heard.add("connected " + enabled);
            }

            @Override
            public void onBusyChanged(boolean busy) {
                heard.add("available " + busy);
            }
        });

        setActiveNetwork(ConnectivityManager.TYPE_WIFI, true);
        assertTrue(monitor.isConnected());
        // The connection is reported before the start request, and onBusyChanged is not called at
        // all.
        assertEquals(List.of("connected true", "start"), heard);

        // the same network again: nothing new to start
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, true);
        assertEquals(2, heard.size());

        // another network: the telephony starts again on it
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE, true);
        assertEquals("start", heard.get(2));

        // After stop, a further change reaches neither listener, so the list stays at three
        // entries.
        monitor.stop();
        setActiveNetwork(ConnectivityManager.TYPE_WIFI, false);
        assertEquals(3, heard.size());
    }
}
