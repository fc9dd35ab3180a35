/*
 * Checks that the worker manager schedules each named worker through AlarmManager and runs it once
 * when its alarm fires. Starting a worker under a name already in use replaces it, stopWorker
 * drops one worker, and unregisterWorkers drops them all. Each step is seen through Robolectric's
 * shadow alarm list.
 */
package com.lorrero.myic.opentouch.periodicworker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PeriodicWorkerManagerTest {

    private static void fireAlarms(ShadowAlarmManager alarms) {
        // Firing from a copy keeps the loop valid if firing changes the scheduled set.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            alarms.fireAlarm(alarm);
        }
        // Idling the main looper runs whatever the fired alarms posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runsEachNamedWorkerOnceAfterItsDelayUntilStoppedOrReplaced() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        PeriodicWorkerManager manager = new PeriodicWorkerManager(context);
        List<String> runs = new ArrayList<>();

        manager.startWorker(() -> runs.add("refresh 1"), 60000, "refresh");
        manager.startWorker(() -> runs.add("refresh 2"), 30000, "refresh");
        manager.startWorker(() -> runs.add("keepalive"), 60000, "keepalive");
        manager.startWorker(() -> runs.add("locate"), 60000, "locate");
        manager.stopWorker("locate");
        // Four starts leave two alarms: the second refresh replaced the first, and locate was
        // stopped.
        assertEquals(2, alarms.getScheduledAlarms().size());

        fireAlarms(alarms);
        // A second firing adds no runs, since each start runs its worker only once.
        fireAlarms(alarms);
        runs.sort(null);
        assertEquals(List.of("keepalive", "refresh 2"), runs);

        manager.startWorker(() -> runs.add("again"), 1000, "refresh");
        manager.unregisterWorkers();
        fireAlarms(alarms);
        // After unregisterWorkers the new refresh never runs, so the count stays at 2.
        assertEquals(2, runs.size());
    }
}
