/*
 * Checks that an action built by ActionFactoryImpl travels through an EventQueue to the handler
 * ActionEventHandler registered for that action. The handler then calls a proxy
 * CommunicationLogService that records the calls made to it. A CountDownLatch waits for that call,
 * and the queue is stopped in finally so its dispatching does not outlive the test.
 */
package com.lorrero.ics_frk.internal.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.events.handlers.CallLogLoadHandler;
import com.lorrero.ics_frk.internal.event.ActionEvent;
import com.lorrero.ics_frk.internal.event.EventQueue;
import com.lorrero.ics_frk.proxy.communicationlog.CommunicationLogService;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionDispatchTest {

    @Test
    public void actionFromTheFactoryReachesTheHandlerRegisteredForIt() throws Exception {
        // The queue's constructor gets null here; the test relies only on registering a
        // dispatcher, putting events in and stopping.
        EventQueue queue = new EventQueue(null);
        try {
            ActionEventHandler registry = new ActionEventHandler();
            // ActionEvent instances put on the queue are handed to the registry, which looks up
            // the handler by action.
            queue.registerDispatcher(registry, ActionEvent.class);
            List<String> calls = new CopyOnWriteArrayList<>();
            CountDownLatch called = new CountDownLatch(1);
            // This proxy stands in for the whole service: each method records its name, releases
            // the latch and returns null.
            CommunicationLogService callLog = (CommunicationLogService) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {CommunicationLogService.class},
                    (proxy, method, args) -> {
                        calls.add(method.getName());
                        called.countDown();
                        return null;
                    });
            // Only GET_CALLLOG_ACTION has a handler, so the factory's get-call-log action must
            // carry that action to be delivered.
            registry.registerHandler(new CallLogLoadHandler(callLog), Actions.GET_CALLLOG_ACTION);

            new ActionFactoryImpl(queue).createGetCallLog().execute();

            // Waits up to 5 seconds, because the handler may run on another thread after execute()
            // returns.
            assertTrue(called.await(5, TimeUnit.SECONDS));
            // Exactly one service call is expected, downloadFirstCallLogsPage. A second call or
            // another method would change the list.
            assertEquals(List.of("downloadFirstCallLogsPage"), calls);
        } finally {
            // Stops the queue even when an assertion fails.
            queue.stop();
        }
    }

    @Test
    public void actionsAfterAFailingHandlerAreStillDelivered() throws Exception {
        EventQueue queue = new EventQueue(null);
        try {
            ActionEventHandler registry = new ActionEventHandler();
            queue.registerDispatcher(registry, ActionEvent.class);
            // The count is 2, so the latch opens only once both actions have reached the service.
            CountDownLatch called = new CountDownLatch(2);
            CommunicationLogService callLog = (CommunicationLogService) Proxy.newProxyInstance(
                    getClass().getClassLoader(), new Class<?>[] {CommunicationLogService.class},
                    (proxy, method, args) -> {
                        called.countDown();
                        // The first call drops the count from 2 to 1 and throws; the second drops
                        // it to 0 and returns normally.
                        if (called.getCount() == 1) {
                            throw new IllegalStateException("no call log yet");
                        }
                        return null;
                    });
            registry.registerHandler(new CallLogLoadHandler(callLog), Actions.GET_CALLLOG_ACTION);

            new ActionFactoryImpl(queue).createGetCallLog().execute();
            new ActionFactoryImpl(queue).createGetCallLog().execute();

            // If the first handler's exception stopped the delivery, the count would stay at 1 and
            // the 5 second wait would fail.
            assertTrue(called.await(5, TimeUnit.SECONDS));
        } finally {
            queue.stop();
        }
    }
}
