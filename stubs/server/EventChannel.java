// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Document;

import com.sun.net.httpserver.HttpExchange;

/**
 * Event channel of the communications server stand-in (not the real server). A client POSTs a
 * subscription naming its session id and keeps the chunked reply open; each event then goes down
 * as one XML document, icsEvents / events / the event element (onCallCreated, onImReceived, ...),
 * ended by CRLF. The channel closes after ten idle minutes and the client opens it again.
 */
public class EventChannel {
    private static final long IDLE_MINUTES = 10;
    private static final String END = "\r\n";
    private static final String EVENTS = "events";
    /** Starts each JSON event on the channel (an XML event goes bare). */
    private static final String BOUNDARY = "json-event";

    private final ServerData data;
    /** Open channels per login and kind: each is the queue of texts its connection writes. */
    private final Map<String, List<BlockingQueue<String>>> channels = new ConcurrentHashMap<>();

    public EventChannel(ServerData data) {
        this.data = data;
    }

    /** Serves the event channel of the session named in the subscription body. */
    void open(HttpExchange exchange, String body) throws IOException {
        String login = null;
        for (Map.Entry<String, String> session : data.sessions.entrySet()) {
            if (body.contains(session.getKey())) {
                login = session.getValue();
            }
        }
        if (login == null) {
            exchange.sendResponseHeaders(403, -1);
            return;
        }
        stream(exchange, login, EVENTS, "text/xml; charset=utf-8; boundary=" + BOUNDARY, List.of());
    }

    /**
     * Keeps a chunked reply open and writes to it, first the given texts, then whatever is posted
     * to the login's channel, until the client leaves or the channel has been idle too long.
     */
    void stream(HttpExchange exchange, String login, String channel, String contentType, List<String> first) throws IOException {
        BlockingQueue<String> queue = new LinkedBlockingQueue<>(first);
        List<BlockingQueue<String>> mine = channels.computeIfAbsent(login + "/" + channel, key -> new CopyOnWriteArrayList<>());
        mine.add(queue);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            String text;
            while ((text = queue.poll(IDLE_MINUTES, TimeUnit.MINUTES)) != null) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (InterruptedException | IOException gone) {
            // the client went away or the server stops; the queue is dropped below
        } finally {
            mine.remove(queue);
        }
    }

    /** Queues text for every open channel of login; nobody listening means it is lost. */
    void post(String login, String channel, String text) {
        for (BlockingQueue<String> queue : channels.getOrDefault(login + "/" + channel, List.of())) {
            queue.add(text);
        }
    }

    boolean isListening(String login) {
        return !channels.getOrDefault(login + "/" + EVENTS, List.of()).isEmpty();
    }

    /** A new event document; fill the returned element, then hand it to send. */
    public Xml event(String name) {
        try {
            Document document = Xml.newDocument();
            document.appendChild(document.createElement("icsEvents"));
            Xml events = new Xml(document.getDocumentElement()).child("events");
            return events.child(name);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a JSON event (its eventName says which) to every open event channel of login, as one part. */
    public void sendJson(String login, String json) {
        post(login, EVENTS, "--" + BOUNDARY + END + "Content-Type: application/json" + END + json + END);
    }

    /** Sends the event to every open event channel of login. */
    public void send(String login, Xml event) {
        try {
            post(login, EVENTS, Xml.write(event.element.getOwnerDocument()) + END);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
