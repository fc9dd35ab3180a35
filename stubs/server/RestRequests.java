// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

/**
 * REST side of the communications server stand-in (not the real server): log-in, API session and
 * subscription under /api/rest/1.0, and the REST locator under /api/rest/locator. Its session lists
 * the services of RestServices, which answers them; the program reaches every other service through SOAP.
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
        } else if (path.equals(FRAMEWORK + "/subscriptions") && method.equals("POST")) {
            json(exchange, 200, "{\"subscriptionId\":\"" + data.nextId() + "\"}");
        } else if (!path.startsWith(FRAMEWORK + "/") || !new RestServices(server).handle(exchange, path.substring(FRAMEWORK.length()), method, body, login)) {
            json(exchange, 404, "{\"error\":\"not found\"}");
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
