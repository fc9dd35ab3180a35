// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;

import server.ServerData.Entry;

/**
 * REST communication log of the communications server stand-in (not the real server), the
 * "Comlog" service (/api/rest/1.0/comlog) that its REST session lists: the user's call records
 * (those of the data and of the calls since start, a conference's with all its parties) and one IM
 * record a conversation of the user (the data's im records and the messages sent since start, its
 * session as the record's CONFREF attachment). GET pages them newest first; DELETE removes the
 * listed records, the unanswered incoming ones (role=CALLEE, unanswered=yes) or all; PUT
 * ?acknowledge=TRUE acknowledges the listed records, or all when none is listed.
 */
class CommunicationLog {
    private final CommServer server;
    private final ServerData data;

    CommunicationLog(CommServer server) {
        this.server = server;
        this.data = server.data;
    }

    void handle(HttpExchange exchange, String method, String body, Entry user) throws IOException {
        String login = user.get("login");
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            query.put(pair.split("=", 2)[0], pair.contains("=") ? pair.split("=", 2)[1] : "");
        }
        List<String> listed = new ArrayList<>();
        Matcher ids = Pattern.compile("\\d+").matcher(method.equals("PUT") ? body : query.getOrDefault("recordIdList", ""));
        while (ids.find()) {
            listed.add(ids.group());
        }
        synchronized (data) {
            Map<String, List<Entry>> conversations = conversations(user);
            if (method.equals("GET")) {
                List<String[]> records = new ArrayList<>();
                for (Entry record : data.of(data.callLog, login)) {
                    records.add(new String[] {record.value("begin", ""), callJson(record, user)});
                }
                for (Map.Entry<String, List<Entry>> conversation : conversations.entrySet()) {
                    records.add(new String[] {conversation.getValue().get(0).get("date"), imJson(conversation.getKey(), conversation.getValue())});
                }
                records.sort((first, second) -> second[0].compareTo(first[0]));
                int offset = Math.min(Integer.parseInt(query.getOrDefault("offset", "0")), records.size());
                int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
                List<String> page = new ArrayList<>();
                for (String[] record : records.subList(offset, Math.min(offset + limit, records.size()))) {
                    page.add(record[1]);
                }
                CommServer.reply(exchange, 200, "application/json", "{\"comHistoryRecords\":[" + String.join(",", page) + "]}");
                return;
            }
            for (Entry record : data.of(data.callLog, login)) {
                boolean named = !listed.isEmpty() ? listed.contains(record.get("id"))
                        : !query.containsKey("unanswered") || !record.flag("answered") && !"out".equals(record.get("direction"));
                if (named && method.equals("PUT")) {
                    record.put("acknowledged", "true");
                } else if (named && method.equals("DELETE")) {
                    data.callLog.remove(record);
                }
            }
            if (method.equals("DELETE") && !query.containsKey("unanswered")) {
                List<String> deleted = user.list("deletedConversations");
                for (String session : conversations.keySet()) {
                    if (listed.isEmpty() || listed.contains(session)) {
                        deleted.add(session);
                    }
                }
                user.put("deletedConversations", String.join(",", deleted));
            }
        }
        CommServer.reply(exchange, 204, "application/json", null);
        server.telephony.operations.summaryChanged(login);
    }

    /** The user's IM conversations not deleted from its log: their messages by session, in order. */
    private Map<String, List<Entry>> conversations(Entry user) {
        Map<String, List<Entry>> conversations = new LinkedHashMap<>();
        for (Entry said : data.imHistory) {
            String session = said.value("session", "");
            if ((user.get("login").equals(said.get("from")) || said.list("to").contains(user.get("login")))
                    && !user.list("deletedConversations").contains(session)) {
                conversations.computeIfAbsent(session, key -> new ArrayList<>()).add(said);
            }
        }
        return conversations;
    }

    /** A call record: the user as caller (outgoing) or callee, and each other party ("parties", else "party"). */
    private String callJson(Entry record, Entry user) {
        boolean out = "out".equals(record.get("direction"));
        List<String> participants = new ArrayList<>();
        participants.add(participant(user, out ? "CALLER" : "CALLEE", record.flag("answered")));
        for (String number : record.list("parties").isEmpty() ? List.of(record.get("party")) : record.list("parties")) {
            Entry party = data.findParty(number);
            if (party == null) {
                party = new Entry();
                party.put("phone", number);
                party.put("name", record.get("partyName"));
            }
            participants.add(participant(party, out ? "CALLEE" : "CALLER", record.flag("answered")));
        }
        return "{\"recordId\":" + record.get("id") + ",\"beginDate\":" + quote(record.get("begin")) + ",\"endDate\":"
                + quote(record.value("end", record.get("begin"))) + ",\"acknowledged\":" + record.flag("acknowledged")
                + ",\"medias\":[\"AUDIO\"],\"participants\":[" + String.join(",", participants) + "]}";
    }

    /** An IM record: its session's id, who wrote first (caller) and the others, answered. */
    private String imJson(String session, List<Entry> messages) {
        List<String> logins = new ArrayList<>();
        for (Entry said : messages) {
            for (String login : (said.get("from") + "," + said.value("to", "")).split(",")) {
                if (!logins.contains(login) && data.users.containsKey(login)) {
                    logins.add(login);
                }
            }
        }
        List<String> participants = new ArrayList<>();
        for (String login : logins) {
            participants.add(participant(data.users.get(login), participants.isEmpty() ? "CALLER" : "CALLEE", true));
        }
        return "{\"recordId\":" + session + ",\"beginDate\":" + quote(messages.get(0).get("date")) + ",\"endDate\":"
                + quote(messages.get(messages.size() - 1).get("date")) + ",\"acknowledged\":true,\"medias\":[\"IM\"],"
                + "\"attachments\":[{\"type\":\"CONFREF\",\"value\":" + quote(session) + "}],\"participants\":["
                + String.join(",", participants) + "]}";
    }

    /** A participant: its role, whether the call was answered, and who it is (a user's IM address too); no null field. */
    private String participant(Entry party, String role, boolean answered) {
        String displayName = (party.value("firstName", "") + " " + party.value("name", "")).trim();
        return "{\"role\":\"" + role + "\",\"answered\":" + answered + ",\"anonymous\":false,\"identity\":{"
                + field("firstName", party.get("firstName")) + field("lastName", party.get("name"))
                + field("displayName", displayName.isEmpty() ? null : displayName) + "\"id\":{" + field("loginName", party.get("login"))
                + field("instantMessagingId", party.containsKey("login") ? SoapOperations.imId(party) : null)
                + "\"phoneNumber\":" + quote(party.get("phone")) + "}}}";
    }

    /** "name":"value", followed by a comma; nothing when the value is null (the program would read "null"). */
    private static String field(String name, String value) {
        return value == null ? "" : quote(name) + ":" + quote(value) + ",";
    }

    private static String quote(String text) {
        return text == null ? "null" : "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
