// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

import server.ServerData.Entry;

/**
 * REST services of the communications server stand-in (not the real server) that its REST
 * session lists: Users (/users: the user's information, its preferences with the CLIR mode, and
 * the manager-assistant filters of a manager), Supervision (/supervision: the user's supervision
 * and hunting groups, logging in and out of them) and Privacy (/privacy: followers and blacklist).
 * Answered from the data file's users, groups and filters, and from what earlier requests changed.
 */
class RestServices {
    /** The services the REST session lists: name (as the program's locator knows it) and path under /api/rest/1.0. */
    static final String LIST = "[{\"serviceName\":\"Users\",\"relativeUrl\":\"/users\"},"
            + "{\"serviceName\":\"Supervision\",\"relativeUrl\":\"/supervision\"},{\"serviceName\":\"Privacy\",\"relativeUrl\":\"/privacy\"},"
            + "{\"serviceName\":\"Voicemail\",\"relativeUrl\":\"/voicemail\"},{\"serviceName\":\"Comlog\",\"relativeUrl\":\"/comlog\"}]";
    /** Preference names of the Users service and the profile attributes they stand for. */
    private static final String[][] PREFERENCES = {{"professionalMobile", "PROFESSIONAL_MOBILE_NUMBER"},
            {"personalMobile", "PRIVATE_MOBILE_NUMBER"}, {"personalPhone", "HOME_NUMBER"}, {"colleague", "COLLEAGUE_NUMBER"}};
    private static final Pattern QUOTED = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");

    private final CommServer server;
    private final ServerData data;

    RestServices(CommServer server) {
        this.server = server;
        this.data = server.data;
    }

    /** Answers path (below /api/rest/1.0) for the user login; false when it belongs to none of these services. */
    boolean handle(HttpExchange exchange, String path, String method, String body, String login) throws IOException {
        String[] parts = path.substring(1).split("/");
        Entry user = data.users.get(login);
        if (parts[0].equals("users") && parts.length > 1) {
            users(exchange, parts, method, body, user);
        } else if (parts[0].equals("supervision")) {
            supervision(exchange, parts, method, body, user);
        } else if (parts[0].equals("privacy") && parts.length > 1) {
            privacy(exchange, parts[1], method, body, user);
        } else if (parts[0].equals("comlog")) {
            new CommunicationLog(server).handle(exchange, method, body, user);
        } else {
            return false;
        }
        return true;
    }

    private void users(HttpExchange exchange, String[] parts, String method, String body, Entry caller) throws IOException {
        Entry user = data.users.get(parts[1]);
        String rest = String.join("/", List.of(parts).subList(2, parts.length));
        if (user == null) {
            reply(exchange, 404, "{\"error\":\"no such user " + parts[1] + "\"}");
        } else if (!method.equals("GET") && user != caller) {
            reply(exchange, 403, "{\"error\":\"only " + parts[1] + " changes its settings\"}");
        } else if (rest.isEmpty() && method.equals("GET")) {
            reply(exchange, 200, userInformation(user));
        } else if (rest.equals("preferences") && method.equals("GET")) {
            StringBuilder json = new StringBuilder("{");
            for (String[] preference : PREFERENCES) {
                if (user.containsKey(preference[1])) {
                    json.append(quote(preference[0])).append(':').append(quote(user.get(preference[1]))).append(',');
                }
            }
            reply(exchange, 200, json + "\"telephony\":{\"clirMode\":" + quote(user.value("clirMode", "INACTIVE_NOT_UPDATABLE")) + "}}");
        } else if (rest.equals("preferences") && method.equals("POST")) {
            String clirMode = RestRequests.jsonString(body, "clirMode");
            if (clirMode != null && !List.of("ACTIVE", "INACTIVE").contains(user.value("clirMode", "INACTIVE_NOT_UPDATABLE"))) {
                reply(exchange, 403, "{\"error\":\"the CLIR mode of " + parts[1] + " cannot be changed\"}");
                return;
            }
            if (clirMode != null) {
                user.put("clirMode", clirMode);
            }
            for (String[] preference : PREFERENCES) {
                if (RestRequests.jsonString(body, preference[0]) != null) {
                    user.put(preference[1], RestRequests.jsonString(body, preference[0]));
                }
            }
            reply(exchange, 204, null);
        } else if (rest.equals("manager/filterState") && method.equals("GET")) {
            reply(exchange, 200, filterStates(user));
        } else if (rest.equals("manager/filterState") && method.equals("PUT")) {
            Matcher key = Pattern.compile("\"key\"\\s*:\\s*(\\d+)").matcher(body);
            String assigned = RestRequests.jsonString(body, "assigned");
            for (Entry filter : data.of(data.filters, user.get("login"))) {
                if (key.find(0) && filter.get("key").equals(key.group(1)) && assigned != null
                        && (assigned.isEmpty() || assistantPhones(user).contains(assigned))) {
                    filter.put("assigned", assigned);
                    reply(exchange, 204, null);
                    server.events.sendJson(user.get("login"), "{\"eventName\":\"OnManagerAssistantStateChanged\",\"filters\":" + filterStates(user) + "}");
                    return;
                }
            }
            reply(exchange, 400, "{\"error\":\"no filter or assistant for " + body + "\"}");
        } else if (rest.equals("assistant/absence") && method.equals("GET")) {
            reply(exchange, 200, "{\"absence\":" + user.flag("absent") + "}");
        } else if (rest.equals("assistant/absence") && method.equals("PUT")) {
            user.put("absent", String.valueOf(body.contains("true")));
            reply(exchange, 204, null);
        } else {
            reply(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /** The user's collaboration settings, application rights and, for a manager, its assistants and filters. */
    private String userInformation(Entry user) {
        StringBuilder json = new StringBuilder("{\"loginName\":").append(quote(user.get("login")))
                .append(",\"collaborationInfo\":{\"collaborationEnabled\":").append(user.list("rights").contains("IM"))
                .append(",\"privacyEnabled\":").append(user.flag("privacy")).append("},\"applicationRights\":[");
        List<String> rights = new ArrayList<>();
        for (String right : user.list("rights")) {
            rights.add(quote(right));
        }
        json.append(String.join(",", rights)).append(']');
        if (!user.list("restAssistants").isEmpty()) {
            List<String> assistants = new ArrayList<>();
            for (String login : user.list("restAssistants")) {
                Entry assistant = data.users.get(login);
                assistants.add("{\"id\":{\"loginName\":" + quote(login) + ",\"phoneNumber\":" + quote(assistant.get("phone"))
                        + "},\"firstName\":" + quote(assistant.get("firstName")) + ",\"lastName\":" + quote(assistant.get("name"))
                        + ",\"key\":" + (assistants.size() + 1) + "}");
            }
            List<String> filters = new ArrayList<>();
            for (Entry filter : data.of(data.filters, user.get("login"))) {
                filters.add("{\"key\":" + filter.get("key") + ",\"label\":" + quote(filter.get("label")) + ",\"type\":"
                        + quote(filter.value("type", "SCREENING")) + "}");
            }
            json.append(",\"configManagerAssistant\":{\"assistants\":[").append(String.join(",", assistants))
                    .append("],\"filters\":[").append(String.join(",", filters)).append("]}");
        }
        return json.append('}').toString();
    }

    /** The manager's filters: each is active when assigned to one of its assistants (by phone number). */
    private String filterStates(Entry manager) {
        List<String> list = new ArrayList<>();
        for (Entry filter : data.of(data.filters, manager.get("login"))) {
            String assigned = filter.value("assigned", "");
            list.add("{\"key\":" + filter.get("key") + ",\"state\":" + quote(assigned.isEmpty() ? "NOT_ACTIVE" : "ACTIVE")
                    + ",\"assigned\":" + quote(assigned.isEmpty() ? null : assigned) + "}");
        }
        return "{\"list\":[" + String.join(",", list) + "]}";
    }

    private List<String> assistantPhones(Entry manager) {
        List<String> phones = new ArrayList<>();
        for (String login : manager.list("restAssistants")) {
            phones.add(data.users.get(login).get("phone"));
        }
        return phones;
    }

    /**
     * GET lists the user's groups with their members' rights and the roles they are logged in
     * with; POST {group}/changeRole logs the user in the group with the roles it names (none logs
     * it out), each role being one of its rights there.
     */
    private void supervision(HttpExchange exchange, String[] parts, String method, String body, Entry user) throws IOException {
        String login = user.get("login");
        if (parts.length == 1 && method.equals("GET")) {
            List<String> groups = new ArrayList<>();
            for (Entry group : data.groups) {
                if (rights(group, login) != null) {
                    groups.add(groupJson(group));
                }
            }
            reply(exchange, 200, "{\"groups\":[" + String.join(",", groups) + "]}");
            return;
        }
        Entry group = null;
        for (Entry candidate : data.groups) {
            group = parts.length == 3 && candidate.get("id").equals(parts[1]) ? candidate : group;
        }
        Matcher roles = Pattern.compile("\"roles\"\\s*:\\s*\\[([^\\]]*)\\]").matcher(body);
        if (group == null || !parts[2].equals("changeRole") || !method.equals("POST") || !login.equals(RestRequests.jsonString(body, "loginName"))
                || rights(group, login) == null || !roles.find()) {
            reply(exchange, 404, "{\"error\":\"no such group or member\"}");
            return;
        }
        List<String> wanted = strings(roles.group(1));
        if (!rights(group, login).containsAll(wanted)) {
            reply(exchange, 403, "{\"error\":\"" + login + " may not take the roles " + wanted + "\"}");
            return;
        }
        synchronized (data) {
            List<String> logged = new ArrayList<>();
            for (String member : group.list("logged")) {
                if (!member.startsWith(login + ":")) {
                    logged.add(member);
                }
            }
            for (String role : wanted) {
                logged.add(login + ":" + role);
            }
            group.put("logged", String.join(",", logged));
        }
        reply(exchange, 204, null);
    }

    /** The rights of login in the group ("members" lists login:RIGHT), null when it is no member. */
    private static List<String> rights(Entry group, String login) {
        List<String> rights = null;
        for (String member : group.list("members")) {
            if (member.startsWith(login + ":")) {
                rights = rights == null ? new ArrayList<>() : rights;
                rights.add(member.substring(login.length() + 1));
            }
        }
        return rights;
    }

    private static String groupJson(Entry group) {
        List<String> members = new ArrayList<>();
        List<String> done = new ArrayList<>();
        for (String member : group.list("members")) {
            String login = member.substring(0, member.indexOf(':'));
            if (done.contains(login)) {
                continue;
            }
            done.add(login);
            List<String> roles = new ArrayList<>();
            for (String logged : group.list("logged")) {
                if (logged.startsWith(login + ":")) {
                    roles.add(quote(logged.substring(login.length() + 1)));
                }
            }
            List<String> rights = new ArrayList<>();
            for (String right : rights(group, login)) {
                rights.add(quote(right));
            }
            members.add("{\"partyInfo\":{\"id\":{\"loginName\":" + quote(login) + "}},\"rights\":[" + String.join(",", rights)
                    + "],\"roles\":[" + String.join(",", roles) + "]}");
        }
        return "{\"identifier\":" + quote(group.get("id")) + ",\"name\":" + quote(group.get("name")) + ",\"props\":{\"type\":"
                + quote(group.get("type")) + "},\"members\":[" + String.join(",", members) + "]}";
    }

    /**
     * followers: GET lists the users who follow the user's presence ("followers", logins), with
     * whether the user acknowledged them; PUT ?acknowledge=TRUE acknowledges the IM ids it names.
     * blacklist: GET lists the blacklisted users, POST adds the IM ids it names, DELETE
     * blacklist/{IM id} removes one.
     */
    private void privacy(HttpExchange exchange, String list, String method, String body, Entry user) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/blacklist/", 2);
        if (list.equals("followers") && method.equals("GET")) {
            List<String> entries = new ArrayList<>();
            for (String login : user.list("followers")) {
                entries.add("{\"info\":" + partyJson(data.users.get(login)) + ",\"acknowledged\":"
                        + user.list("acknowledgedFollowers").contains(login) + "}");
            }
            reply(exchange, 200, "{\"entries\":[" + String.join(",", entries) + "]}");
        } else if (list.equals("followers") && method.equals("PUT")) {
            change(user, "acknowledgedFollowers", logins(strings(body)), true);
            reply(exchange, 204, null);
        } else if (list.equals("blacklist") && method.equals("GET")) {
            List<String> entries = new ArrayList<>();
            for (String login : user.list("blacklist")) {
                entries.add("{\"info\":" + partyJson(data.users.get(login)) + "}");
            }
            reply(exchange, 200, "{\"entries\":[" + String.join(",", entries) + "]}");
        } else if (list.equals("blacklist") && method.equals("POST")) {
            List<String> logins = logins(strings(body));
            boolean known = !logins.contains(null);
            if (known) {
                change(user, "blacklist", logins, true);
            }
            reply(exchange, known ? 204 : 404, known ? null : "{\"error\":\"unknown IM id in " + body + "\"}");
        } else if (method.equals("DELETE") && path.length == 2 && user.list("blacklist").containsAll(logins(List.of(path[1])))) {
            change(user, "blacklist", logins(List.of(path[1])), false);
            reply(exchange, 204, null);
        } else {
            reply(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    /** Adds the logins to the user's list under key, or removes them. */
    private void change(Entry user, String key, List<String> logins, boolean add) {
        synchronized (data) {
            List<String> items = user.list(key);
            items.removeAll(logins);
            if (add) {
                items.addAll(logins);
            }
            user.put(key, String.join(",", items));
        }
    }

    /** The logins of the users with these IM ids (null for an unknown one). */
    private List<String> logins(List<String> imIds) {
        List<String> logins = new ArrayList<>();
        for (String imId : imIds) {
            String found = null;
            for (Entry user : data.users.values()) {
                found = imId.equals(SoapOperations.imId(user)) ? user.get("login") : found;
            }
            logins.add(found);
        }
        return logins;
    }

    private static String partyJson(Entry user) {
        return "{\"firstName\":" + quote(user.get("firstName")) + ",\"lastName\":" + quote(user.get("name")) + ",\"id\":{\"loginName\":"
                + quote(user.get("login")) + ",\"phoneNumber\":" + quote(user.get("phone")) + ",\"instantMessagingId\":"
                + quote(SoapOperations.imId(user)) + "}}";
    }

    /** The quoted strings of a JSON text, unescaped, in order. */
    private static List<String> strings(String json) {
        List<String> strings = new ArrayList<>();
        Matcher matcher = QUOTED.matcher(json);
        while (matcher.find()) {
            strings.add(matcher.group(1).replace("\\\"", "\"").replace("\\\\", "\\"));
        }
        strings.remove("ids");
        return strings;
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void reply(HttpExchange exchange, int status, String json) throws IOException {
        CommServer.reply(exchange, status, "application/json", json);
    }
}
