package com.lorrero.myic.opentouch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.services.ScreenStateChangeNotifier;
import app.services.ScreenStateMonitor;

/**
 * Registered for SCREEN_ON and SCREEN_OFF: keeps whether the screen is on and tells the notifier
 * the framework set when that changes. The screen counts as on until the first SCREEN_OFF.
 */
public class ScreenStateReceiver extends BroadcastReceiver implements ScreenStateMonitor {
    private volatile boolean screenOn = true;
    private volatile ScreenStateChangeNotifier notifier;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean on = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        if (!on && !Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            return;
        }
        screenOn = on;
        ScreenStateChangeNotifier current = notifier;
        if (current != null) {
            if (on) {
                current.onScreenOn();
            } else {
                current.onScreenOff();
            }
        }
    }

    @Override
    public boolean isScreenOn() {
        return screenOn;
    }

    @Override
    public void setScreenStateChangeNotifier(ScreenStateChangeNotifier notifier) {
        this.notifier = notifier;
    }
}
