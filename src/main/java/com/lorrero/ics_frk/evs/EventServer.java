/*
 * Publishes received chunks and connection changes through an EvsEventPublisher, and needs only a
 * connected data network before connecting. Every received chunk restarts the reconnect timer, so
 * the periodic reset fires only after a quiet refresh period. When the screen turns on it pings
 * itself and forces a reconnect if no reply arrives within six seconds. Nothing is published until
 * initDispatcher() has set the publisher.
 */
package com.lorrero.ics_frk.evs;

import app.logging.LoggerHolder;

import app.services.DataNetworkMonitor;
import app.services.IPeriodicWorkerManager;
import app.services.ScreenStateChangeNotifier;
import app.services.ScreenStateMonitor;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.internal.api.IQueue;
import com.lorrero.ics_frk.internal.event.EvsEvent;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.proxy.message.MessageService;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.hc.core5.http.Header;

public class EventServer extends AbstractEventServer {
    private static final String TAG = "EventServer";
    private static final String TIMER_KEY = "periodic_connection_cut_evs";
    private static final int TIMER_TIMEOUT_MS = 6000;
    private EvsEventPublisher dispatcher;

    public EventServer(ServiceRegistry framework, DataNetworkMonitor network, ScreenStateMonitor screenState,
            EvsDispatcher connection, IPeriodicWorkerManager scheduler) {
        super(framework, network, screenState, connection, scheduler);
    }

    protected EventServer() {
    }

    public void initDispatcher(IQueue iQueue) {
        dispatcher = new EvsEventPublisher(iQueue);
    }

    @Override
    protected void onConnectionStateChanged() {
        // Called when the dispatcher's connected flag flips; isRunning() gives the new value.
        if (dispatcher != null) {
            if (connection.isRunning()) {
                EvsEvent.EvsType t = EvsEvent.EvsType.EVENTS_CONNECTED;
                LoggerHolder.getLogger().info(TAG, "push " + t);
                dispatcher.getPublisher().publish(new EvsEvent(t));
            } else {
                EvsEvent.EvsType t = EvsEvent.EvsType.EVENTS_DISCONNECTED;
                LoggerHolder.getLogger().info(TAG, "push " + t);
                dispatcher.getPublisher().publish(new EvsEvent(t));
            }
        }
    }

    @Override
    protected void dispatchLine(String line, Header contentType) {
        if (dispatcher != null) {
            dispatcher.processMessage(line, contentType);
            // Restarting the timer on each chunk pushes the periodic reconnect further out while
            // events keep flowing.
            restartReconnectTimer();
        }
    }

    @Override
    protected String getReconnectTimerKey() {
        return TIMER_KEY;
    }

    @Override
    protected boolean hasNeededData() {
        return userData.isConnected();
    }

    @Override
    protected void bindScreenListener() {
        screenState.setScreenStateChangeNotifier(new ScreenStateChangeNotifier() {
            @Override
            public void onScreenOn() {
                LoggerHolder.getLogger().info(TAG, "notifyScreenOn <<");
                // Each ping callback owns its Timer: onStart arms it, and onSuccess or onError
                // cancels it.
                MyIcContext.getInfrastructure().getMessageProxy().sendPing(new MessageService.MessageCallback() {
                    private Timer timer;

                    @Override
                    public void onSuccess() {
                        String tag = TAG;
                        if (timer != null) {
                            LoggerHolder.getLogger().debug(tag, "Received event from evs, cancel timer");
                            timer.cancel();
                        }

                        // A reply shows the stream works, so only the normal connect decision is
                        // made.
                        manageChunkConnection();
                    }

                    @Override
                    public void onStart() {
                        String tag = TAG;
                        LoggerHolder.getLogger().debug(tag, "Send event to myself");

                        timer = new Timer();
                        // If no reply comes within 6000 ms, the timer thread calls onError itself.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                String tag = TAG;
                                LoggerHolder.getLogger().debug(tag, "Timer finished");
                                onError();
                            }
                        }, TIMER_TIMEOUT_MS);
                    }

                    @Override
                    public void onError() {
                        String tag = TAG;
                        LoggerHolder.getLogger().warn(tag, "Evs server isn't responding, reset reconnect timer");
                        if (timer != null) {
                            timer.cancel();
                        }
                        // Forces a new thread even when the old one looks alive; connectChunk()
                        // does not consult shouldBeConnected().
                        disconnectChunk();
                        connectChunk();
                    }
                });
                LoggerHolder.getLogger().info(TAG, "notifyScreenOn >>");
            }

            @Override
            public void onScreenOff() {
            }
        });
    }

    @Override
    protected void notifyDisconnectedEvent() {
        // A disconnect is published for a stop with no running thread only while the network is
        // down.
        if (!userData.isConnected() && dispatcher != null) {
            dispatcher.getPublisher().publish(new EvsEvent(EvsEvent.EvsType.EVENTS_DISCONNECTED));
        }
    }
}
