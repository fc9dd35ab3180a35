/*
 * Registers a NetworkReceiver for CONNECTIVITY_ACTION broadcasts, built from the service and call
 * manager passed to the constructor. init stores the context and builds the receiver and filter.
 * Register and unregister act only once init has set a context, and a registered flag applies each
 * call at most once per state change.
 */
package com.cyrero.squale.api.receivers;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.core.content.ContextCompat;

import com.cyrero.squale.api.impl.SqualeCallManager;
import com.cyrero.squale.api.impl.SqualeServiceImpl;

public class NetworkManager implements IReceiverManager {
    private static final String TAG = "Squale " + NetworkManager.class.getSimpleName();
    @Override
    public void init(Context context) {
        this.context = context;
        registered = false;
        // service and callManager are final fields set in the constructor, so they are already
        // present when init builds the receiver.
        receiver = new NetworkReceiver(service,callManager);
        filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }

    @Override
    public synchronized void registerReceiver() {
        if (context != null && !registered) {
            // RECEIVER_EXPORTED lets system connectivity broadcasts reach the receiver.
            ContextCompat.registerReceiver(context, receiver,  filter, ContextCompat.RECEIVER_EXPORTED);
            registered = true;
        }
    }

    @Override
    public synchronized void unregisterReceiver() {
        if (context != null && registered) {
            // Clears the flag only after a successful unregister, so a later registerReceiver can
            // register the same receiver again.
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    public NetworkManager(SqualeServiceImpl squaleProfilerService, SqualeCallManager callManager) {  this.service = squaleProfilerService; this.callManager = callManager;}

    private Context context;
    private NetworkReceiver receiver;
    private IntentFilter filter;
    private final SqualeServiceImpl service ;
    private final SqualeCallManager callManager;
    private boolean registered;
}
