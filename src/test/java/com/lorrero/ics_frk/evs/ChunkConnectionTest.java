/*
 * Runs a ChunkConnection on its own thread against a local HttpServer and checks that events
 * streamed in the server's reply reach a handler on the EventQueue. openChannel starts the server
 * and sets the process-wide SSL context and AppServices configuration. It builds each collaborator
 * through one reflection stub helper and registers a handler that puts every EvsEvent into a
 * bounded queue. It then wires the connection's sink to EvsEventPublisher.processMessage. Tests
 * poll that queue, and tearDown stops the connection, its thread, the event queue and the server,
 * in that order.
 */
package com.lorrero.ics_frk.evs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.services.AppServices;
import app.services.ChunkRequestBuilder;

import com.lorrero.ice_ws.handlers.icstelephony.CallCreated;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.http.MyICHttpClient;
import com.lorrero.ics_frk.internal.event.EventQueue;
import com.lorrero.ics_frk.internal.event.EvsEvent;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.proxy.framework.FrameworkSession;
import com.lorrero.ics_frk.proxy.framework.IcsServiceTag;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.ics_frk.user.IUser;
import com.lorrero.ssl.util.SSLUtil;
import com.neurospeech.wsclient.IHttpClient;
import com.sun.net.httpserver.HttpServer;

import events.EventHandler;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The event channel: ChunkConnection holds a POST open to the event server; each chunk of events
 * goes through EvsEventPublisher onto the event queue, where the handler registered for EvsEvent
 * receives it.
 */
@RunWith(RobolectricTestRunner.class)
public class ChunkConnectionTest {

    @ClassRule
    public static TemporaryFolder keyStores = new TemporaryFolder();

    /**
     * Everything before the call reference is ASCII, so character offsets in this string equal its
     * UTF-8 byte offsets, which the cut in the split test relies on.
     */
    private static final String EVENTS = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<icsEvents><event><onCallCreated><loginName>alice</loginName><callRef>call-7</callRef>"
            + "</onCallCreated></event></icsEvents>\r\n";

    private HttpServer server;
    private EventQueue queue;
    private ChunkConnection connection;
    private Thread channel;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile.
     */
    private volatile String posted;

    @After
    public void tearDown() throws Exception {
        // shutdown asks the connection to stop, and interrupt reaches the thread if it waits
        // interruptibly. The join gives up after 5 seconds, so a thread that never ends cannot
        // hang the suite.
        connection.shutdown();
        channel.interrupt();
        channel.join(5000);
        queue.stop();
        server.stop(0);
    }

    /**
     * The security context is process-wide: forget the one built on this class's temporary store.
     */
    @AfterClass
    public static void forgetSecurityContext() throws Exception {
        // Nulls the static field through reflection so that a later test class can call
        // SSLUtil.init again. The class rule deletes this folder after the class.
        java.lang.reflect.Field context = SSLUtil.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
    }

    @Test
    public void aChunkOfEventsReachesTheRegisteredHandler() throws Exception {
        BlockingQueue<EvsEvent> received = openChannel(out -> out.write(EVENTS.getBytes(StandardCharsets.UTF_8)));

        EvsEvent event = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals(EvsEvent.EvsType.ON_CALL_CREATED, event.getType());
        assertEquals("call-7", event.castWsEvent(CallCreated.class).getCallRef());
        // The server must have received the builder's template with its placeholders filled from
        // the session stub (fw9), the user stub (alice@corp) and the version stub, whose 7.0f
        // prints as 7.0.
        assertEquals("<chunk session=\"fw9\" user=\"alice@corp\" version=\"7.0\"/>", posted);
    }

    /**
     * A name whose accented letter arrives split between two reads of the stream.
     */
    @Test
    public void aNameSplitBetweenTwoReadsArrivesWhole() throws Exception {
        byte[] events = EVENTS.replace("</callRef>", "</callRef><initiator>Hélène Moreau</initiator>")
                .getBytes(StandardCharsets.UTF_8);
        // Let p be the index where the closing callRef tag starts. The inserted prefix up to H is
        // 22 characters, so p+22 is the first byte of é, and +1 ends the first write right after
        // that byte. This leaves the second byte of é for the next write.
        int cut = EVENTS.indexOf("</callRef>") + "</callRef><initiator>H".length() + 1;
        BlockingQueue<EvsEvent> received = openChannel(out -> {
            out.write(events, 0, cut);
            // Flush sends the first part out as its own chunk, and the pause gives the client time
            // to read it before the rest arrives.
            out.flush();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                return;
            }
            out.write(events, cut, events.length - cut);
        });

        EvsEvent event = received.poll(20, TimeUnit.SECONDS);
        assertNotNull(event);
        assertEquals("Hélène Moreau", event.castWsEvent(CallCreated.class).getInitiator());
    }

    private interface Body {
        void write(OutputStream out) throws java.io.IOException;
    }

    /**
     * Starts the channel against a server whose reply body the given writer sends.
     */
    private BlockingQueue<EvsEvent> openChannel(Body body) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
            // A length of 0 makes HttpServer send the body chunked, so each write reaches the
            // client as it happens, with no length fixed up front.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                body.write(out);
            }
        });
        server.start();
        try {
            SSLUtil.init(keyStores.getRoot(), "secret");
        } catch (IllegalStateException alreadyInitialized) {
            // another test of this JVM did it
        }
        // The config stub answers null for every method, so only the stub helper's defaults for
        // Boolean and primitive return types apply to it.
        IClientManagementConfig config = stub(IClientManagementConfig.class, (method, args) -> null);
        ChunkRequestBuilder requests = stub(ChunkRequestBuilder.class, (method, args) ->
                "<chunk session=\"$sessionID\" user=\"$username\" version=\"$version\"/>");
        MyIcContext.setConfiguration(stub(AppServices.class, (method, args) -> {
            switch (method) {
            case "getClientManagementConfig":
                return config;
            case "getChunkRequestBuilder":
                return requests;
            default:
                return null;
            }
        }));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/services/IcsEvents";
        // Only a URL lookup for the event server tag gets the local address; every other call on
        // the registry gets null.
        ServiceRegistry registry = stub(ServiceRegistry.class, (method, args) ->
                "getServiceUrl".equals(method) && args[0] == IcsServiceTag.ICS_EVENT_SERVER ? url : null);
        FrameworkSession session = stub(FrameworkSession.class, (method, args) ->
                "getSessionId".equals(method) ? "fw9" : null);
        IUser user = stub(IUser.class, (method, args) -> "getIcsLogin".equals(method) ? "alice@corp" : null);
        app.call.ApplicationData versions = stub(app.call.ApplicationData.class, (method, args) ->
                "getServerVersion".equals(method) || "getEventServerVersion".equals(method) ? 7.0f : null);
        IHttpClient client = MyICHttpClient.createHttpClientOK(false, () -> { }, null, false);
        IMyicHttpClientFactory clients = stub(IMyicHttpClientFactory.class, (method, args) -> client);

        // Capacity 4: add throws IllegalStateException when the queue is full, so a fifth event
        // arriving before the poll would fail inside the handler.
        BlockingQueue<EvsEvent> received = new ArrayBlockingQueue<>(4);
        queue = new EventQueue(null);
        queue.registerDispatcher(new EventHandler<EvsEvent>() {
            @Override
            public void handle(EvsEvent event) {
                received.add(event);
            }
        }, EvsEvent.class);
        EvsEventPublisher publisher = new EvsEventPublisher(queue);
        connection = new ChunkConnection(registry, session, config, clients, user, versions);
        connection.setEventSink(publisher::processMessage);
        channel = new Thread(connection);
        channel.start();
        return received;
    }

    private interface Answer {
        Object answer(String method, Object[] args);
    }

    /**
     * Answers each interface method by name through the given Answer. A null answer is replaced
     * for Boolean and primitive return types, because a proxy returning null for a primitive
     * throws NullPointerException. Boolean and boolean get FALSE, float gets 0f, void keeps null,
     * and any other primitive kind gets the boxed int 0.
     */
    @SuppressWarnings("unchecked")
    private static <T> T stub(Class<T> type, Answer answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
                (proxy, method, args) -> {
                    Object value = answer.answer(method.getName(), args);
                    if (value == null && method.getReturnType() == Boolean.class) {
                        return Boolean.FALSE;
                    }
                    if (value == null && method.getReturnType().isPrimitive()) {
                        Class<?> kind = method.getReturnType();
                        if (kind == boolean.class) {
                            return Boolean.FALSE;
                        }
                        if (kind == float.class) {
                            return 0f;
                        }
                        return kind == void.class ? null : (Object) 0;
                    }
                    return value;
                });
    }
}
