/*
 * Registers a MediaButtonReceiver for ACTION_MEDIA_BUTTON broadcasts. init must be called first:
 * registration and unregistration do nothing while context is null, and a registered flag guards
 * against double calls.
 */
package com.cyrero.squale.api.receivers;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

public class MediaButtonManager implements IReceiverManager {
    @Override
    public void init(Context context) {
        this.context = context;
        registered = false;
        receiver = new MediaButtonReceiver();
        filter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
        // Priority orders delivery of ordered broadcasts among matching receivers; higher values
        // are delivered first.
        filter.setPriority(1100);
    }

    @Override
    public synchronized void registerReceiver() {
        if (context != null && !registered) {
            // Exported so media button broadcasts sent by the system or other apps can reach the
            // receiver.
            ContextCompat.registerReceiver(context, receiver,  filter, ContextCompat.RECEIVER_EXPORTED);
            registered = true;
        }
    }

    @Override
    public synchronized void unregisterReceiver() {
        if (context != null && registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }

    private Context context;
    private IntentFilter filter;
    private MediaButtonReceiver receiver;
    private boolean registered;
}
