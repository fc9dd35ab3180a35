/*
 * Keeps a client's data refreshed as screen, network and login state change. A named periodic
 * refresh worker is restarted on every screen on or off event and after each of its own runs. A
 * separate startup worker reruns every 30 seconds until the connection service reports a login.
 * Screen and network-state callbacks, registered in the constructor, lead to
 * refreshEventSummaryAndRouting, which runs a directory search action only when logged in and the
 * network monitor is available. Each refresh run chooses between that search and a nomadic state
 * request, then resets and rebuilds the connection service.
 */
package com.lorrero.ics_frk.offlineservices;

import app.call.CallState;
import app.logging.LoggerHolder;
import com.lorrero.ice_ws.types.UserType;
import app.services.DataNetworkMonitor;
import app.services.IPeriodicWorkerManager;
import app.services.ScreenStateChangeNotifier;
import app.services.ScreenStateMonitor;
import app.services.StateListener;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.InfrastructureContext;
import com.lorrero.ics_frk.internal.action.Action;
import com.lorrero.ics_frk.internal.action.ActionFactory;
import com.lorrero.ics_frk.platformservices.IPeriodicWorker;
import com.lorrero.ics_frk.provisioning.PBXtype;

public class OfflineService {

    private static final String LOG_TAG = "OfflineService";

    private static final String STARTUP_WORKER_NAME = "periodic_startup";
    private static final String PERIODIC_REFRESH_WORKER_NAME = "periodic_refresh";

    /**
     * 30 * 1000 ms, that is 30 seconds between startup connection runs.
     */
    private static final long STARTUP_INTERVAL_MS = 30 * 1000;
    /**
     * Equals 600000 ms; passed to startWorker each time the refresh timer is restarted.
     */
    private static final long PERIODIC_REFRESH_INTERVAL_MS = 10 * 60 * 1000; // 10 minutes

    private final ActionFactory actionManager;
    private final IPeriodicWorkerManager workerScheduler;
    private final CallState connectivity;
    private final InfrastructureContext connectionService;
    private final DataNetworkMonitor statusMonitor;
    private final ScreenStateMonitor screenMonitor;

    private IPeriodicWorker refreshWorker;
    private IPeriodicWorker startupWorker;
    /**
     * True from startConnectionToIcs until a startup run finds the user logged in; read through
     * isConnecting.
     */
    private boolean connecting = false;


    public OfflineService(
            ActionFactory actionManager,
            ScreenStateMonitor screenMonitor,
            IPeriodicWorkerManager refreshScheduler,
            CallState connectivity,
            InfrastructureContext connectionService,
            DataNetworkMonitor statusMonitor) {

        this.actionManager = actionManager;
        this.workerScheduler = refreshScheduler;
        this.connectivity = connectivity;
        this.connectionService = connectionService;
        this.statusMonitor = statusMonitor;
        this.screenMonitor = screenMonitor;

        // refreshWorker must exist before the screen notifier is registered, since its callbacks
        // schedule that worker; nothing is scheduled until restartRefreshTimer runs.
        createRefreshWorker();
        registerScreenStateNotifier(screenMonitor);
        registerStateListener();
    }

    private void createRefreshWorker() {
        refreshWorker = new IPeriodicWorker() {
            @Override
            public void execute() {
                // Order per run: choose a search or nomadic request, rebuild the connection state,
                // then schedule the next run 600000 ms later.
                onRefreshAlarm();
                performRefresh();
                restartRefreshTimer();
            }
        };
    }

    private void performRefresh() {

        connectionService.reset();

        // Without ICS login the service saves, registers listeners and loads data; with it, it
        // connects instead.
        if (!MyIcContext.getConfiguration().getClientManagementConfig().isIcsLoginEnabled()) {
            connectionService.save();
            connectionService.registerListeners();
            connectionService.loadData();

            // OXE_FLEXOFFICE users are disconnected again right after the data load.
            if (connectionService.getUser().getUserType() == UserType.OXE_FLEXOFFICE) {
                connectionService.disconnect();
            }
        } else {
            connectionService.connect();
        }

        // Runs after either branch, whenever the call state reports no registration.
        if (!connectivity.isRegistered()) {
            connectionService.initialize();
        }
    }

    private void registerStateListener() {
        statusMonitor.addStateListener(new StateListener() {

            @Override
            public void onEnabledChanged(boolean enabled) {
                // The enabled value is ignored: any change triggers a refresh while the screen is
                // on or the call state is muted.
                if (screenMonitor.isScreenOn() || connectivity.isMuted()) {
                    refreshEventSummaryAndRouting();
                }
            }

            @Override
            public void onBusyChanged(boolean busy) {

                // Flushes only on the change to busy, and only while not logged in once the
                // application has reached STARTED.
                if (busy) {
                    if (!connectionService.isLoggedIn() && MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STARTED) {
                        connectionService.flush();
                    }
                }
            }

        });
    }

    private void registerScreenStateNotifier(ScreenStateMonitor screenMonitor) {

        // Without a monitor no screen events arrive, so the refresh timer is started only by other
        // callers of restartRefreshTimer.
        if (screenMonitor == null) {
            return;
        }

        screenMonitor.setScreenStateChangeNotifier(new ScreenStateChangeNotifier() {
            @Override
            public void onScreenOn() {
                LoggerHolder.getLogger().info(LOG_TAG, "notifyScreenOn <<");
                // Both screen on and off restart the timer, pushing the next refresh a full
                // interval away; only screen on also refreshes at once.
                restartRefreshTimer();
                refreshEventSummaryAndRouting();
                LoggerHolder.getLogger().info(LOG_TAG, "notifyScreenOn >>");
            }

            @Override
            public void onScreenOff() {
                LoggerHolder.getLogger().info(LOG_TAG, "notifyScreenOff <<");
                restartRefreshTimer();
                LoggerHolder.getLogger().info(LOG_TAG, "notifyScreenOff >>");
            }
        });
    }

    private void onRefreshAlarm() {

        LoggerHolder.getLogger().info(LOG_TAG, "ALARM >>> Refresh EventSummary and CallRouting state if needed");

        // Nothing happens before STARTED or while the monitor is unavailable. Example: started and
        // available but not connected runs the directory search refresh; connected requests the
        // nomadic state instead.
        if (MyIcContext.getApplicationState() == MyIcContext.ApplicationState.STARTED && statusMonitor.isAvailable()) {

            if (!statusMonitor.isConnected()) {
                refreshEventSummaryAndRouting();
            } else {
                refreshNomadicState();
            }
        }
    }

    private void refreshNomadicState() {
        LoggerHolder.getLogger().info(LOG_TAG, "refreshNomadicStateOnly");

        PBXtype xtype = MyIcContext.getConfiguration().getClientManagementConfig().getPbxType();

        // Constant first, so a null PBX type is treated as not OXO.
        if (!PBXtype.OXO_NODE.equals(xtype)) {
            LoggerHolder.getLogger().info(LOG_TAG, "Not an OXO pbx");
            return;
        }

        if (!connectionService.isLoggedIn()) {
            return;
        }

        MyIcContext.getInfrastructure().getPhoneSet().requestNomadicState();
    }

    private void startPeriodicRefresh(long intervalMs) {

        LoggerHolder.getLogger().debug(LOG_TAG, "startPeriodicRefresh " + intervalMs);

        // stopPeriodicRefresh uses the same name, which is what links start and stop.
        workerScheduler.startWorker(refreshWorker, intervalMs, PERIODIC_REFRESH_WORKER_NAME);
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void refreshEventSummaryAndRouting() {

        LoggerHolder.getLogger().info(LOG_TAG, "refreshEventSummaryAndCallRoutingState");

        if (!connectionService.isLoggedIn()) {
            return;
        }

        if (!statusMonitor.isAvailable()) {
            return;
        }

        // The factory may return null, in which case nothing is executed.
        Action action = actionManager.createDirectorySearch();
        if (action != null) {
            action.execute();
        }
    }

    public void restartRefreshTimer() {
        LoggerHolder.getLogger().info(LOG_TAG, "Start EventSummary and CallRoutingState refresh timer");
        // Stop then start under the same name makes each call a restart of the 600000 ms wait
        // rather than a second start.
        stopPeriodicRefresh();
        startPeriodicRefresh(PERIODIC_REFRESH_INTERVAL_MS);
    }

    public void startConnectionToIcs(final String address) {
        connecting = true;
        LoggerHolder.getLogger().info(LOG_TAG, "START >>> startup Connection To Ics Periodic");

        // The worker reads the startupWorker field when it runs, so after a later call to this
        // method it reschedules the newest worker.
        startupWorker = new IPeriodicWorker() {
            @Override
            public void execute() {
                LoggerHolder.getLogger().info(LOG_TAG, "Execute >>> startup Connection To Ics Periodic");

                // While not logged in, each run checks the address with isBlocked and schedules
                // itself again 30 s later; once logged in it clears connecting and stops the named
                // startup worker.
                if (!connectionService.isLoggedIn()) {

                    connectionService.isBlocked(address);

                    workerScheduler.startWorker(startupWorker, STARTUP_INTERVAL_MS, STARTUP_WORKER_NAME);

                } else {
                    connecting = false;
                    workerScheduler.stopWorker(STARTUP_WORKER_NAME);
                }
            }
        };

        // The first run is handed to the scheduler with the 30 s interval rather than executed
        // here.
        workerScheduler.startWorker(startupWorker, STARTUP_INTERVAL_MS, STARTUP_WORKER_NAME);
    }

    public void stopPeriodicRefresh() {
        LoggerHolder.getLogger().debug(LOG_TAG, "stopPeriodicRefresh");
        workerScheduler.stopWorker(PERIODIC_REFRESH_WORKER_NAME);
    }
}
