// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the company communications server (not the real server, which commands call
 * servers and is not rebuilt here). It listens on localhost and answers the program's SOAP
 * operations (/api/services/Ics..., the locator also at /services/Ics/7.0/IcsLocator for the
 * users of an OXO node), its REST
 * log-in and locator requests (/api/rest/1.0, /api/rest/locator), its event channel
 * (/api/services/IcsEvents), the collaboration (/acs) and device-management (/DM) requests, and
 * the SIP signalling of the users' VoIP engines (/sip, see Telephony), from the data of a
 * {@link ServerData} file.
 */
public class CommServer {
    static final String SOAP_ENVELOPE = "http://schemas.xmlsoap.org/soap/envelope/";

    /** One SOAP operation: reads call.request, fills call.response or refuses. */
    interface Operation {
        void answer(SoapCall call) throws Exception;
    }

    /** Ends an operation with a result code other than SUCCESS. */
    static class Refusal extends Exception {
        final String resultCode;

        Refusal(String resultCode, String comment) {
            super(comment);
            this.resultCode = resultCode;
        }
    }

    /** The request and reply of one SOAP call, with the user of its session. */
    static class SoapCall {
        final Xml request;
        final Xml response;
        final String baseUrl;
        ServerData.Entry user;
        /** The result code of a call that succeeds. */
        String resultCode = "SUCCESS";

        SoapCall(Xml request, Xml response, String baseUrl) {
            this.request = request;
            this.response = response;
            this.baseUrl = baseUrl;
        }

        String login() {
            return user.get("login");
        }

        String text(String name) {
            return request.text(name);
        }
    }

    final ServerData data;
    final EventChannel events;
    /** Call control, set by the SOAP operations that own it. */
    Telephony telephony;
    private final Map<String, Operation> operations = new HashMap<>();
    private final Collaboration collaboration;
    private final HttpServer http;
    private final ExecutorService threads = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "comm-server");
        thread.setDaemon(true);
        return thread;
    });

    public CommServer(ServerData data, int port) throws IOException {
        this.data = data;
        this.events = new EventChannel(data);
        this.collaboration = new Collaboration(this);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        this.http.setExecutor(threads);
        this.http.createContext("/", this::handle);
        SoapOperations soap = new SoapOperations(this);
        soap.register();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers op (the request element's local name) of service (the last path segment). */
    void on(String service, String op, Operation operation) {
        operations.put(service + "/" + op, operation);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            if (path.endsWith("/IcsEvents") || path.endsWith("/OTEvents")) {
                events.open(exchange, new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/acs/")) {
                collaboration.handle(exchange, path, new String(body, StandardCharsets.UTF_8));
            } else if (path.startsWith("/sip/")) {
                telephony.sip(exchange, path);
            } else if (path.startsWith("/DM/")) {
                collaboration.handleDeviceManagement(exchange, path);
            } else if (path.startsWith("/api/rest/")) {
                new RestRequests(this).handle(exchange, path, new String(body, StandardCharsets.UTF_8));
            } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/services/Ics/7.0/IcsLocator") && fromOxoNodeUser(body)) {
                soap(exchange, "IcsLocator", body);
            } else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/api/services/")) {
                soap(exchange, path.substring(path.lastIndexOf('/') + 1), body);
            } else if (path.startsWith("/voicemail/") && path.endsWith(".wav")) {
                voicemailAudio(exchange, path.substring("/voicemail/".length(), path.length() - ".wav".length()));
            } else {
                reply(exchange, 404, "text/plain", "not found: " + path);
            }
        } catch (Exception e) {
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private void soap(HttpExchange exchange, String service, byte[] body) throws Exception {
        Xml envelope = new Xml(Xml.parse(body).getDocumentElement());
        Xml soapBody = envelope.first("Body");
        Element requestElement = null;
        for (Node child = soapBody == null ? null : soapBody.element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element) {
                requestElement = (Element) child;
                break;
            }
        }
        if (requestElement == null) {
            fault(exchange, "no operation in the SOAP body");
            return;
        }
        Xml request = new Xml(requestElement);
        Operation operation = operations.get(service + "/" + request.name());
        if (operation == null) {
            fault(exchange, "unknown operation " + service + "/" + request.name());
            return;
        }
        Document reply = Xml.newDocument();
        Element replyEnvelope = reply.createElementNS(SOAP_ENVELOPE, "soap:Envelope");
        reply.appendChild(replyEnvelope);
        Element replyBody = reply.createElementNS(SOAP_ENVELOPE, "soap:Body");
        replyEnvelope.appendChild(replyBody);
        String responseName = request.name().replaceFirst("Request$", "") + "Response";
        Element responseElement = reply.createElementNS(requestElement.getNamespaceURI(), responseName);
        replyBody.appendChild(responseElement);
        SoapCall call = new SoapCall(request, new Xml(responseElement), baseUrl(exchange));

        String resultCode = "SUCCESS";
        String comment = null;
        try {
            call.user = data.userOfSession(request.text("fwSessionId"));
            if (call.user == null && !isOpenOperation(service, request.name())) {
                throw new Refusal("ERROR_BAD_FRAMEWORK_SESSION_IDENTIFIER", "unknown session");
            }
            operation.answer(call);
            resultCode = call.resultCode;
        } catch (Refusal refusal) {
            while (responseElement.getFirstChild() != null) {
                responseElement.removeChild(responseElement.getFirstChild());
            }
            resultCode = refusal.resultCode;
            comment = refusal.getMessage();
        }
        Element code = reply.createElementNS(requestElement.getNamespaceURI(), "resultCode");
        code.setTextContent(resultCode);
        responseElement.insertBefore(code, responseElement.getFirstChild());
        if (comment != null) {
            new Xml(responseElement).add("comment", comment);
        }
        reply(exchange, 200, "text/xml; charset=utf-8", Xml.write(reply));
    }

    /**
     * The recording of a voicemail: the stand-in keeps no audio, so it sends silence as long as
     * the message (8 kHz, 8-bit mono WAV).
     */
    private void voicemailAudio(HttpExchange exchange, String id) throws IOException {
        ServerData.Entry message = null;
        for (ServerData.Entry item : data.voicemails) {
            message = id.equals(item.get("id")) ? item : message;
        }
        if (message == null) {
            reply(exchange, 404, "text/plain", "no message " + id);
            return;
        }
        int samples = 8000 * Integer.parseInt(message.value("length", "1"));
        java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        while (wav.hasRemaining()) {
            wav.put((byte) 0x80);
        }
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, wav.capacity());
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav.array());
        }
    }

    /** Whether the locator request names a user of an OXO node, whose locator answers at the older path. */
    private boolean fromOxoNodeUser(byte[] body) {
        Matcher requester = Pattern.compile("<(?:\\w+:)?value>([^<]*)<").matcher(new String(body, StandardCharsets.UTF_8));
        ServerData.Entry user = requester.find() ? data.users.get(requester.group(1)) : null;
        return user != null && "OXO_NODE".equals(user.get("pbxType"));
    }

    /** Operations answered without a session: the locator and the log-in itself. */
    private static boolean isOpenOperation(String service, String op) {
        return service.equals("IcsLocator") || op.equals("login") || op.equals("loginRequest");
    }

    private void fault(HttpExchange exchange, String reason) throws Exception {
        Document reply = Xml.newDocument();
        Element envelope = reply.createElementNS(SOAP_ENVELOPE, "soap:Envelope");
        reply.appendChild(envelope);
        Xml fault = new Xml(envelope).child("soap:Body").child("soap:Fault");
        fault.element.appendChild(reply.createElement("faultcode")).setTextContent("soap:Client");
        fault.element.appendChild(reply.createElement("faultstring")).setTextContent(reason);
        reply(exchange, 500, "text/xml; charset=utf-8", Xml.write(reply));
    }

    /** The address the client used, so that the URLs handed out lead back here. */
    static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "localhost:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    /** The value of the named request cookie, or null. */
    static String cookie(HttpExchange exchange, String name) {
        List<String> cookies = exchange.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String cookie : cookies) {
                Matcher matcher = Pattern.compile("(?:^|[;\\s])" + name + "=([^;\\s]+)").matcher(cookie);
                if (matcher.find()) {
                    return matcher.group(1);
                }
            }
        }
        return null;
    }

    static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }
}
