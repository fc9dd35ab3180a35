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

    private final ServerData data;
    /** Open channels per login: each is the queue of documents its connection writes. */
    private final Map<String, List<BlockingQueue<String>>> channels = new ConcurrentHashMap<>();

    public EventChannel(ServerData data) {
        this.data = data;
    }

    /** Serves one subscription until the client leaves or the channel times out. */
    void open(HttpExchange exchange, String body) throws IOException {
        String login = null;
        for (Map.Entry<String, String> session : data.sessions.entrySet()) {
            if (body.contains(session.getKey())) {
                login = session.getValue();
            }
        }
        if (login == null) {
            exchange.sendResponseHeaders(403, -1);
            exchange.close();
            return;
        }
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        List<BlockingQueue<String>> mine = channels.computeIfAbsent(login, key -> new CopyOnWriteArrayList<>());
        mine.add(queue);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            String document;
            while ((document = queue.poll(IDLE_MINUTES, TimeUnit.MINUTES)) != null) {
                out.write((document + END).getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (InterruptedException | IOException gone) {
            // the client went away or the server stops; the queue is dropped below
        } finally {
            mine.remove(queue);
        }
    }

    boolean isListening(String login) {
        List<BlockingQueue<String>> mine = channels.get(login);
        return mine != null && !mine.isEmpty();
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

    /** Queues the event for every open channel of login; nobody listening means it is lost. */
    public void send(String login, Xml event) {
        List<BlockingQueue<String>> mine = channels.get(login);
        if (mine == null || mine.isEmpty()) {
            return;
        }
        try {
            String document = Xml.write(event.element.getOwnerDocument());
            for (BlockingQueue<String> queue : mine) {
                queue.add(document);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
