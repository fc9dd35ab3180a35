/*
 * Decides whether the event stream should run, and starts or stops the thread that runs the
 * EvsDispatcher. manageChunkConnection() is the single decision point: listeners for network
 * state, the service registry, SSL configuration, authentication and the dispatcher's own state
 * all call it. It connects when shouldBeConnected() holds and disconnects otherwise. A periodic
 * reconnect worker tears the stream down and decides again whenever its timer is not restarted
 * within the configured app refresh period. startup() must be called before any connection is
 * made; stop() undoes it and unregisters the SSL and authentication listeners.
 */
package com.lorrero.ics_frk.evs;

import app.logging.LoggerHolder;

import app.services.DataNetworkMonitor;
import app.services.IPeriodicWorkerManager;
import app.services.ScreenStateMonitor;
import app.services.StateListener;

import com.lorrero.httpauth.util.AuthenticationListener;
import com.lorrero.httpauth.util.HttpAuthorizationUtil;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.platformservices.IPeriodicWorker;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ssl.util.ConfigListener;
import com.lorrero.ssl.util.SSLUtil;

import org.apache.hc.core5.http.Header;

public abstract class AbstractEventServer {
    private static final String TAG = "AbstractEventServer";
    private static final String THREAD_NAME = "EVS Chunk Notifier";
    private static final int SECONDS_PER_MINUTE = 60;
    private static final long MILLIS_PER_SECOND = 1000;

    private boolean started;
    private Thread chunkThread;
    private ServiceRegistry framework;
    /**
     * Set when the dispatcher reports a certificate or authorization failure; either flag keeps
     * shouldBeConnected() false until the matching SSL or authentication listener clears it.
     */
    protected boolean waitingForSsl = false;
    protected boolean waitingForAuth = false;
    protected DataNetworkMonitor userData;
    protected EvsDispatcher connection;
    protected ScreenStateMonitor screenState;
    private IPeriodicWorkerManager workerScheduler;
    private IPeriodicWorker reconnectWorker;
    private ConfigListener sslListener;
    private AuthenticationListener authListener;

    public AbstractEventServer(ServiceRegistry framework, DataNetworkMonitor network, ScreenStateMonitor screenState,
            EvsDispatcher connection, IPeriodicWorkerManager scheduler) {
        LoggerHolder.getLogger().info(TAG, "EventServer Builder");

        this.framework = framework;
        userData = network;
        this.screenState = screenState;
        this.connection = connection;
        workerScheduler = scheduler;

        // All listeners are bound here, so callbacks can arrive before startup(); until then
        // started is false and they only lead to disconnect calls.
        bindScreenListener();

        bindDataListeners();
        bindStateListener();
        bindLineHandler();
        registerListeners();
        bindFrameworkListener();
        // The worker is only created here; it is scheduled by restartReconnectTimer().
        createReconnectWorker();
    }

    protected AbstractEventServer() {
    }

    private void startReconnectTimer() {
        IClientManagementConfig config = MyIcContext.getConfiguration().getClientManagementConfig();
        int waitPeriodInSeconds = config.getAppRefreshTimer();
        // Example: 900 seconds logs 15 min. and schedules 900000 ms; the minute count uses integer
        // division, so 90 seconds logs 1 min.
        LoggerHolder.getLogger().info(TAG,
                ">> TIMER START - chunk reset in " + waitPeriodInSeconds / SECONDS_PER_MINUTE + " min.");
        long waitPeriodInMillis = waitPeriodInSeconds * MILLIS_PER_SECOND;
        workerScheduler.startWorker(reconnectWorker, waitPeriodInMillis, getReconnectTimerKey());
    }

    private void createReconnectWorker() {
        // Forces a full reconnect: disconnecting first means connectChunk() starts a fresh thread
        // and, through it, a new timer.
        reconnectWorker = () -> {
            LoggerHolder.getLogger().info(TAG, "ChunkReconnectPeriodicWorker work started");

            disconnectChunk();
            manageChunkConnection();

            try {
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                LoggerHolder.getLogger().info(TAG, "timeoutPeriodicWorker interrupted", e);
                e.printStackTrace();
            }
        };
    }

    private void restartChunk() {
        disconnectChunk();
        manageChunkConnection();
    }

    private void bindLineHandler() {
        // Each chunk read by the dispatcher is routed to the subclass through dispatchLine().
        connection.setEventSink((data, contentType) -> dispatchLine(data, contentType));
    }

    private void registerListeners() {
        // Both SSL callbacks and both authentication outcomes clear the matching wait, since any
        // change may make a retry worthwhile; the references are kept so stop() can remove them.
        SSLUtil.addListener(sslListener = new ConfigListener() {
            @Override
            public void onConfigChanged() {
                clearSslWait();
            }

            @Override
            public void onCertificateAdded() {
                clearSslWait();
            }
        });

        HttpAuthorizationUtil.addListener(authListener = new AuthenticationListener() {
            @Override
            public void onAuthenticationFailed() {
                clearAuthWait();
            }

            @Override
            public void onAuthenticationSucceeded() {
                clearAuthWait();
            }
        });
    }

    private void bindStateListener() {
        // Maps the dispatcher's notifications: onStarted marks an SSL wait, onClosed marks an
        // authentication wait, onStopped disconnects, and onError forwards a change of connected
        // state to the subclass.
        connection.addListener(new EvsListener() {
            @Override
            public void onStarted() {
                waitingForSsl = true;
                manageChunkConnection();
            }

            @Override
            public void onStopped() {
                disconnectChunk();
            }

            @Override
            public void onError() {
                onConnectionStateChanged();
            }

            @Override
            public void onClosed() {
                waitingForAuth = true;
                manageChunkConnection();
            }
        });
    }

    private void bindDataListeners() {
        userData.addStateListener(new StateListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                manageChunkConnection();
            }

            @Override
            public void onBusyChanged(boolean busy) {
            };
        });
        // This network callback restarts the stream outright instead of only deciding again.
        userData.registerListener(() -> restartChunk());
    }

    private void bindFrameworkListener() {
        framework.addListener(() -> manageChunkConnection());
    }

    private void clearAuthWait() {
        waitingForAuth = false;
        manageChunkConnection();
    }

    private void clearSslWait() {
        waitingForSsl = false;
        manageChunkConnection();
    }

    public void restartReconnectTimer() {
        stopReconnectTimer();
        startReconnectTimer();
    }

    public void startup() {
        LoggerHolder.getLogger().info(TAG, ">startup");
        started = true;
        manageChunkConnection();
    }

    protected void stopReconnectTimer() {
        LoggerHolder.getLogger().debug(TAG, "stopChunkReconnectTimer");
        workerScheduler.stopWorker(getReconnectTimerKey());
    }

    /**
     * Synchronized with disconnectChunk() and isConnected() so concurrent listeners cannot start
     * two threads.
     */
    protected synchronized void connectChunk() {
        LoggerHolder.getLogger().info(TAG, "connectChunk");

        if (isConnected()) {
            LoggerHolder.getLogger().info(TAG, "already connected");
            return;
        }

        // A thread reference left from a stopped or dead loop is shut down before a new thread
        // replaces it.
        if (chunkThread != null) {
            disconnectChunk();
        }

        LoggerHolder.getLogger().info(TAG, "create thread");

        // Each new connection restarts the reconnect timer.
        restartReconnectTimer();
        chunkThread = new Thread(connection, THREAD_NAME);
        chunkThread.setDaemon(false);
        chunkThread.start();

        LoggerHolder.getLogger().info(TAG, "connectChunk END");
    }

    protected abstract void onConnectionStateChanged();

    protected synchronized void disconnectChunk() {
        LoggerHolder.getLogger().info(TAG, "disconnectChunk");

        if (chunkThread != null) {
            // shutdown() sets the loop's stop flag and aborts the request, and interrupt() wakes
            // it from a retry sleep; join waits at most 2 seconds, and the reference is dropped
            // even if the thread is still running.
            connection.shutdown();
            LoggerHolder.getLogger().debug(TAG, "STOP DISPATCH THREAD");

            chunkThread.interrupt();
            try {
                chunkThread.join(2000);
                LoggerHolder.getLogger().debug("ChunkEventDispatcher", "DISPATCH THREAD IS TERMINATED");
            } catch (InterruptedException e) {
                LoggerHolder.getLogger().debug(TAG, "Interrupted while waiting for thread to terminate");
            }
            chunkThread = null;
        } else {
            LoggerHolder.getLogger().debug(TAG, "Already stopped");
            // With no thread to stop, the subclass is still told so it can publish a disconnect
            // event.
            notifyDisconnectedEvent();

        }
    }

    protected abstract void dispatchLine(String line, Header contentType);

    protected abstract String getReconnectTimerKey();

    protected abstract boolean hasNeededData();

    protected boolean shouldBeConnected() {
        LoggerHolder.getLogger().debug(TAG, "isStarted = " + started);
        if (!started) {
            return false;
        }

        LoggerHolder.getLogger().debug(TAG, "hasNeededData = " + hasNeededData());
        LoggerHolder.getLogger().debug(TAG, "waitForUserActionSSL = " + waitingForSsl);
        LoggerHolder.getLogger().debug(TAG, "waitForUserActionAuthent = " + waitingForAuth);
        // All four conditions must hold: started, subclass data available, and no SSL or
        // authentication wait.
        boolean hasToBeConnected = hasNeededData() && !waitingForSsl && !waitingForAuth;
        LoggerHolder.getLogger().info(TAG, "hasToBeConnected : " + hasToBeConnected);
        return hasToBeConnected;
    }

    /**
     * True only when a thread exists, the dispatcher reports connected and the thread is alive.
     */
    protected synchronized boolean isConnected() {
        if (chunkThread == null) {
            LoggerHolder.getLogger().info(TAG, "isConnected false");
            return false;
        }

        if (!connection.isRunning()) {
            LoggerHolder.getLogger().info(TAG, "isConnected false");
            return false;
        }

        if (!chunkThread.isAlive()) {
            LoggerHolder.getLogger().info(TAG, "isConnected false");
            return false;
        }

        LoggerHolder.getLogger().info(TAG, "isConnected true");
        return true;
    }

    public void manageChunkConnection() {
        LoggerHolder.getLogger().info(TAG, ">manageTheChunkConnection");

        if (shouldBeConnected()) {
            connectChunk();
        } else {
            disconnectChunk();
        }
    }

    abstract protected void bindScreenListener();

    abstract protected void notifyDisconnectedEvent();

    public void stop() {
        // Clearing started first makes the following manageChunkConnection() disconnect.
        started = false;
        stopReconnectTimer();
        manageChunkConnection();
        SSLUtil.removeListener(sslListener);
        HttpAuthorizationUtil.removeListener(authListener);
    }
}
