// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * REST side of the communications server stand-in (not the real server): log-in, API session and
 * subscription under /api/rest/1.0, and the REST locator under /api/rest/locator. Its session lists
 * the services of RestServices, which answers them, and the voicemail greetings (the "Voicemail"
 * service, /api/rest/1.0/voicemail); the program reaches every other service through SOAP.
 */
class RestRequests {
    private static final String FRAMEWORK = "/api/rest/1.0";
    private static final String LOCATOR = "/api/rest/locator";
    private static final Pattern JSON_STRING = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final CommServer server;

    RestRequests(CommServer server) {
        this.server = server;
    }

    void handle(HttpExchange exchange, String path, String body) throws IOException {
        String method = exchange.getRequestMethod();
        String query = exchange.getRequestURI().getQuery();
        ServerData data = server.data;
        String sessionId = CommServer.cookie(exchange, "AlcUserId");
        String login = sessionId == null ? null : data.sessions.get(sessionId);

        if (path.equals(FRAMEWORK + "/authenticate") && method.equals("POST")) {
            String newSession = data.authenticate(jsonString(body, "login"), jsonString(body, "password"));
            if (newSession == null) {
                json(exchange, 403, "{\"error\":\"authentication failed\"}");
            } else {
                json(exchange, 200, "{\"alcUserId\":\"" + newSession + "\"}");
            }
            return;
        }
        if (path.equals(LOCATOR + "/services")) {
            json(exchange, 200, "{\"services\":[]}");
            return;
        }
        if (path.equals(LOCATOR + "/servers")) {
            json(exchange, 200, "{\"servers\":[]}");
            return;
        }
        if (login == null) {
            json(exchange, 403, "{\"error\":\"no session\"}");
            return;
        }
        String base = CommServer.baseUrl(exchange) + FRAMEWORK;
        String sessions = FRAMEWORK + "/sessions";
        if ((path.equals(sessions) || path.equals(sessions + "/")) && method.equals("GET")) {
            if (query != null && query.contains("applicationName")) {
                // another open API session of this user could be taken over; none means 403
                json(exchange, data.openApiSessions.containsKey(login) ? 200 : 403, "{\"loginName\":\"" + login + "\"}");
            } else {
                json(exchange, 200, "{\"publicBaseUrl\":\"" + base + "\",\"privateBaseUrl\":\"" + base + "\",\"services\":" + RestServices.LIST + "}");
            }
        } else if (path.equals(sessions) && method.equals("POST") && data.users.get(login).flag("passwordToChange")) {
            // no API session before the password is changed: the program logs in over SOAP, which says so
            json(exchange, 403, "{\"error\":\"password to change\"}");
        } else if (path.equals(sessions) && method.equals("POST")) {
            data.openApiSessions.put(login, sessionId);
            json(exchange, 200, "{\"loginName\":\"" + login + "\"}");
        } else if (path.equals(sessions) && method.equals("DELETE")) {
            data.openApiSessions.remove(login);
            data.sessions.remove(sessionId);
            json(exchange, 204, null);
        } else if (path.equals(sessions + "/keepalive") && method.equals("POST")) {
            json(exchange, 204, null);
        } else if (path.equals(sessions + "/release") && method.equals("POST")) {
            if (body.trim().equals("true")) {
                data.openApiSessions.remove(login);
            }
            json(exchange, 204, null);
        } else if (path.startsWith(FRAMEWORK + "/voicemail")) {
            greetings(exchange, method, path.substring((FRAMEWORK + "/voicemail").length()), login);
        } else if (path.equals(FRAMEWORK + "/subscriptions") && method.equals("POST")) {
            json(exchange, 200, "{\"subscriptionId\":\"" + data.nextId() + "\"}");
        } else if (!path.startsWith(FRAMEWORK + "/") || !new RestServices(server).handle(exchange, path.substring(FRAMEWORK.length()), method, body, login)) {
            json(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /**
     * The user's mailbox (named by the login) and its greetings from the data: listed, activated
     * (one at a time), saved (a recording uploaded) and deleted.
     */
    private void greetings(HttpExchange exchange, String method, String path, String login) throws IOException {
        ServerData data = server.data;
        if (path.isEmpty()) {
            json(exchange, 200, "{\"mailboxes\":[{\"id\":\"" + login + "\"}]}");
            return;
        }
        Matcher request = Pattern.compile("/([^/]+)/greetings(?:/([^/]+))?(?:/(activate|save))?").matcher(path);
        if (!request.matches() || !request.group(1).equals(login)) {
            json(exchange, 404, "{\"error\":\"no mailbox\"}");
            return;
        }
        String id = request.group(2), action = request.group(3);
        synchronized (data) {
            StringBuilder list = new StringBuilder();
            for (ServerData.Entry greeting : data.of(data.greetings, login)) {
                boolean named = greeting.get("id").equals(id);
                if ("activate".equals(action)) {
                    greeting.put("activated", String.valueOf(named));
                } else if ("save".equals(action) && named) {
                    greeting.put("recorded", "true");
                } else if (method.equals("DELETE") && (id == null || named)) {
                    greeting.put("recorded", "false");
                    greeting.put("activated", "false");
                }
                list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(greeting.get("id"))
                        .append("\",\"activated\":").append(greeting.flag("activated")).append(",\"recorded\":")
                        .append(greeting.flag("recorded")).append(",\"recordable\":").append(!"false".equals(greeting.get("recordable")))
                        .append("}");
            }
            if (method.equals("GET") && id == null) {
                json(exchange, 200, "{\"greetings\":[" + list + "]}");
            } else {
                json(exchange, 204, null);
            }
        }
    }

    private static void json(HttpExchange exchange, int status, String body) throws IOException {
        CommServer.reply(exchange, status, "application/json", body);
    }

    /** The string value of key in a flat JSON object, unescaped; null when absent. */
    static String jsonString(String json, String key) {
        Matcher matcher = JSON_STRING.matcher(json);
        while (matcher.find()) {
            if (matcher.group(1).equals(key)) {
                return matcher.group(2).replace("\\\"", "\"").replace("\\\\", "\\");
            }
        }
        return null;
    }
}
