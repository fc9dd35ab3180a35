/*
 * Keeps one process-wide set of wake locks so that they can be tracked and released later. add
 * records a lock; remove releases it if it is still held and then drops it from the set.
 */
package com.lorrero.myic.opentouch;

import android.os.PowerManager;

import app.logging.LoggerHolder;

import java.util.HashSet;
import java.util.Set;

public class ProximityWakeLocks
{
    private static Set<PowerManager.WakeLock> wakeLocks = new HashSet<PowerManager.WakeLock>();
    
    private static final String
    logTag = "ProximityWakeLocks";

    public static void add(PowerManager.WakeLock wakeLock)
    {
        LoggerHolder.getLogger().debug(logTag, "add wakelock");
        ProximityWakeLocks.wakeLocks.add(wakeLock);
    }
    
    public static Set<PowerManager.WakeLock> getWakeLocks()
    {
        // Returns the shared set itself, not a copy, so callers see and can change the tracked
        // locks.
        return ProximityWakeLocks.wakeLocks;
    }
    
    public static void remove(PowerManager.WakeLock wakeLock)
    {
        LoggerHolder.getLogger().debug(logTag, "remove wakelock");
        // Releasing only when held avoids calling release on a lock that is not held.
        if(wakeLock.isHeld())
        {
            wakeLock.release();
        }
        ProximityWakeLocks.wakeLocks.remove(wakeLock);
    }
}
