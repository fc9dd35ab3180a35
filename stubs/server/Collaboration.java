// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;

import server.ServerData.Entry;

/**
 * Collaboration (conference) and device-management sides of the communications server stand-in
 * (not the real servers). Under /acs: sign-in, the event pipe (ServerInterface.X(...); calls), the
 * conference settings, the user's own conferences from the data file, their scheduling and deletion,
 * the invitations, pushed on the pipe, the joining of a conference (the bridge then calls the
 * user), and the user's favorites (buddies), added and deleted by form posts and pushed on the
 * pipe. Under /DM: the client configuration file the program downloads at log-in, the update file
 * (the client version that the data's site offers as appVersion, when it names one, with the link to
 * the site's appFile), that file, and a plain acknowledgement of the files it uploads.
 */
class Collaboration {
    private static final String PIPE = "acs";
    /** The group of the buddies that the program takes for favorites. */
    private static final String FAVORITES = "My Favorites";
    /** The collaboration server's domain: the settings give it and the conferences name it as their server. */
    private static final String DOMAIN = "company.test";

    private final CommServer server;
    private final ServerData data;

    Collaboration(CommServer server) {
        this.server = server;
        this.data = server.data;
    }

    void handleDeviceManagement(HttpExchange exchange, String path) throws IOException {
        Path appFile = data.site.get("appFile") == null ? null : Path.of(data.site.get("appFile"));
        if ("PUT".equals(exchange.getRequestMethod())) {
            CommServer.reply(exchange, 200, "text/plain", "OK");
        } else if (path.endsWith(".xml") && !path.endsWith("/update.xml")) {
            String inventory = CommServer.baseUrl(exchange) + "/DM/inventory";
            String update = CommServer.baseUrl(exchange) + "/DM/update.xml";
            Entry user = data.userOfSession(CommServer.cookie(exchange, "AlcUserId"));
            String node = user == null || user.get("pbxType") == null ? "" : "<PBXtype>" + user.get("pbxType") + "</PBXtype>";
            String version = data.site.get("otVersion") == null ? "" : "<licensingS><Version>" + data.site.get("otVersion") + "</Version></licensingS>";
            CommServer.reply(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<clientConfig><data><config><inventoryPath>" + inventory + "</inventoryPath><inventoryPublicPath>"
                    + inventory + "</inventoryPublicPath></config><dataapplicationS><authorizeMobilePassStorage>true</authorizeMobilePassStorage>"
                    + "<updatePath>" + update + "</updatePath><updatePublicPath>" + update + "</updatePublicPath>"
                    + "<chunkTimerApi>600</chunkTimerApi></dataapplicationS><telephonyS><countryCode>"
                    + data.site.value("countryCode", "33") + "</countryCode>" + node + "</telephonyS>" + version + sipAccount(exchange) + "</data></clientConfig>");
        } else if (path.endsWith("/update.xml") && data.site.get("appVersion") != null) {
            // the version of the client that the site offers for download, and the link to its package
            String file = appFile == null ? "" : "<binaryName>" + CommServer.baseUrl(exchange) + "/DM/" + appFile.getFileName()
                    + "</binaryName><binaryPublicName>" + CommServer.baseUrl(exchange) + "/DM/" + appFile.getFileName() + "</binaryPublicName>";
            CommServer.reply(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<UpdateType><version>" + data.site.get("appVersion") + "</version>" + file + "</UpdateType>");
        } else if (appFile != null && path.equals("/DM/" + appFile.getFileName()) && Files.isRegularFile(appFile)) {
            // the client package of that version, as the site keeps it
            byte[] bytes = Files.readAllBytes(appFile);
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            CommServer.reply(exchange, 404, "text/plain", "not found: " + path);
        }
    }

    /**
     * Dual mode and the SIP account of the user of the request's session, when its line in the
     * data file gives a sipPassword: user name and authentication name are the user's phone
     * number, the SIP server is this stand-in, at the address and port it serves on (its /sip).
     */
    private String sipAccount(HttpExchange exchange) {
        Entry user = data.userOfSession(CommServer.cookie(exchange, "AlcUserId"));
        if (user == null || user.get("sipPassword") == null) {
            return "";
        }
        String[] hostAndPort = CommServer.baseUrl(exchange).replaceFirst("^http://", "").split(":");
        return "<dualmodemobilityS><dualMode>1</dualMode></dualmodemobilityS><sipUser><user_name>" + user.get("phone")
                + "</user_name><display_name>" + escape(user.get("firstName") + " " + user.get("name")) + "</display_name></sipUser>"
                + "<SIP><sipserver1address>" + hostAndPort[0] + "</sipserver1address><sipserver1port>" + hostAndPort[1]
                + "</sipserver1port><sipserver1groupNumber>1</sipserver1groupNumber><sipgroup1authenticationname>" + user.get("phone")
                + "</sipgroup1authenticationname><sipgroup1authenticationpassword>" + escape(user.get("sipPassword"))
                + "</sipgroup1authenticationpassword><sipgroup1policy>Internal</sipgroup1policy></SIP>";
    }

    void handle(HttpExchange exchange, String path, String body) throws IOException {
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        Map<String, String> form = form(query + "&" + body);
        String sessionId = CommServer.cookie(exchange, "OTUCSSO");
        Entry user = data.userOfSession(sessionId != null ? sessionId : CommServer.cookie(exchange, "AlcUserId"));
        if (user == null) {
            CommServer.reply(exchange, 403, "text/plain", "not signed in");
            return;
        }
        String login = user.get("login");
        if (path.equals("/acs/ics") && query.startsWith("action=signin")) {
            exchange.getResponseHeaders().add("Set-Cookie", "OTUCSSO=" + sessionId + "; Path=/");
            CommServer.reply(exchange, 200, "text/plain", "OK");
        } else if (path.equals("/acs/ics") && query.startsWith("action=open_server_interface")) {
            List<String> first = new ArrayList<>(List.of("ServerInterface.Initialize();\n"));
            for (String buddy : user.list("buddies")) {
                first.addAll(buddyAdded(buddy));
            }
            first.add("ServerInterface.LoginSucceeded();\n");
            server.events.stream(exchange, login, PIPE, "text/javascript", first);
        } else if (path.equals("/acs/ics") && query.startsWith("action=get_roster_invites")) {
            for (Entry conference : invitations(login)) {
                String xml = conferenceXml(conference).replace("\"", "\\\"");
                server.events.post(login, PIPE, "ServerInterface.UpdateConference(\"" + xml + "\");\n");
            }
            CommServer.reply(exchange, 200, "text/plain", "OK");
        } else if (path.equals("/acs/ics") && "open_conference_window".equals(form.get("action"))) {
            if (joinable(login, form) == null) {
                CommServer.reply(exchange, 404, "text/plain", "no conference " + form.get("callid") + " with that code");
                return;
            }
            CommServer.reply(exchange, 200, "text/plain", "OK");
            // the conference window opens once the client has its answer, and the pipe tells so
            CompletableFuture.runAsync(() -> server.events.post(login, PIPE, "ServerInterface.AddIM(\"" + form.get("callid") + "\");\n"),
                    CompletableFuture.delayedExecutor(500, TimeUnit.MILLISECONDS));
        } else if (path.equals("/acs/ics") && "join_vcs_conference".equals(form.get("action"))) {
            if (joinable(login, form) == null) {
                CommServer.reply(exchange, 404, "text/plain", "no conference " + form.get("callid") + " with that code");
                return;
            }
            // the conference's IM session, named by its call id, holds the users who joined
            List<String> members = data.imSessions.computeIfAbsent(form.get("callid"), id -> new CopyOnWriteArrayList<>());
            if (!members.contains(login)) {
                members.add(login);
            }
            server.telephony.bridgeCalls(data.site.value("conferencePhone", "8800"), login, form.get("callid"));
            CommServer.reply(exchange, 200, "text/plain", "OK");
        } else if (path.equals("/acs/ics") && "history".equals(form.get("display"))) {
            StringBuilder history = new StringBuilder();
            synchronized (data) {
                for (Entry said : data.imHistory) {
                    if (said.value("session", "").equals(form.get("callid"))
                            && (login.equals(said.get("from")) || said.list("to").contains(login))) {
                        Entry from = data.users.get(said.get("from"));
                        history.append("AddMessage\nfrom:").append(from == null ? said.get("from") : SoapOperations.imId(from))
                                .append("\nmessage:").append(said.get("message")).append("\ntime:")
                                .append(Instant.parse(said.get("date")).getEpochSecond()).append('\n');
                    }
                }
            }
            CommServer.reply(exchange, 200, "text/plain; charset=utf-8", history.toString());
        } else if (path.equals("/acs/ics") && "add_buddy".equals(form.get("action"))) {
            Entry buddy = userOf(form.get("buddyid"));
            String id = buddy == null ? form.get("buddyid") : buddy.get("login");
            List<String> buddies = user.list("buddies");
            buddies.remove(id);
            buddies.add(id);
            user.put("buddies", String.join(",", buddies));
            CommServer.reply(exchange, 200, "text/plain", "OK");
            for (String text : buddyAdded(id)) {
                server.events.post(login, PIPE, text);
            }
        } else if (path.equals("/acs/ics") && "delete_buddy".equals(form.get("action"))) {
            Entry buddy = userOf(form.get("buddyid"));
            List<String> buddies = user.list("buddies");
            buddies.remove(buddy == null ? form.get("buddyid") : buddy.get("login"));
            user.put("buddies", String.join(",", buddies));
            CommServer.reply(exchange, 200, "text/plain", "OK");
            server.events.post(login, PIPE, "ServerInterface.DeleteBuddy(\"" + form.get("buddyid") + "\");\n");
        } else if (path.equals("/acs/ics")) {
            CommServer.reply(exchange, 200, "text/plain", "OK");
        } else if (path.equals("/acs/cgi-bin/vcs_conf_schedule")) {
            CommServer.reply(exchange, 200, "text/xml", "<edial_vcs>" + conferenceXml(schedule(login, form)) + "</edial_vcs>");
        } else if (path.equals("/acs/cgi-bin/vcs") && query.startsWith("settings=global")) {
            CommServer.reply(exchange, 200, "text/xml", "<edial_vcs version=\"1\"><settings><global><domain>" + DOMAIN + "</domain>"
                    + "<site><phone type=\"local\" promptset=\"en\" toll_free=\"false\" in_invitations=\"true\">" + data.site.value("conferencePhone", "8800")
                    + "</phone></site><time><timezone>UTC</timezone></time><timezones><timezone><name>UTC</name></timezone></timezones>"
                    + "</global></settings></edial_vcs>");
        } else if (path.equals("/acs/cgi-bin/vcs")) {
            StringBuilder list = new StringBuilder("<edial_vcs>");
            for (Entry conference : data.of(data.conferences, login)) {
                list.append(conferenceXml(conference));
            }
            CommServer.reply(exchange, 200, "text/xml", list.append("</edial_vcs>").toString());
        } else if (path.equals("/acs/cgi-bin/vcs_conf_delete")) {
            List<String> ids = new ArrayList<>();
            for (Entry conference : data.of(data.conferences, login)) {
                if (query.contains("delete_vanity=" + leaderCode(conference) + "&") || query.endsWith("delete_vanity=" + leaderCode(conference))) {
                    ids.add(conference.get("id"));
                }
            }
            boolean deleted = data.delete(data.conferences, login, ids) > 0;
            CommServer.reply(exchange, 200, "text/xml", "<edial_vcs><message type=\"" + (deleted ? "info" : "error")
                    + "\" code=\"" + (deleted ? "20001" : "40004") + "\"/></edial_vcs>");
        } else {
            CommServer.reply(exchange, 404, "text/plain", "not found: " + path + "?" + URLDecoder.decode(query, StandardCharsets.UTF_8));
        }
    }

    /** The user of a login or IM address, or null. */
    private Entry userOf(String id) {
        for (Entry user : data.users.values()) {
            if (user.get("login").equals(id) || SoapOperations.imId(user).equals(id)) {
                return user;
            }
        }
        return null;
    }

    /** A buddy (a login, or a number or address of no user) as the pipe adds it: its name, then its status. */
    private List<String> buddyAdded(String buddy) {
        Entry user = data.users.get(buddy);
        if (user == null) {
            String name = buddy;
            for (Entry party : data.directory()) {
                name = buddy.equals(party.get("phone")) || buddy.equals(party.get("email")) ? name(party) : name;
            }
            return List.of("ServerInterface.AddBuddy(\"" + buddy + "\", \"" + name + "\", \"" + FAVORITES + "\", \"external\");\n");
        }
        String presence = data.sessions.containsValue(buddy) ? user.value("presence", "ONLINE") : "OFFLINE";
        return List.of("ServerInterface.AddBuddy(\"" + SoapOperations.imId(user) + "\", \"" + name(user) + "\", \"" + FAVORITES + "\", \"user\");\n",
                updateBuddy(user, presence));
    }

    private static String name(Entry user) {
        return (user.value("firstName", "") + " " + user.value("name", "")).trim();
    }

    private static String updateBuddy(Entry user, String presence) {
        return "ServerInterface.UpdateBuddy(\"" + SoapOperations.imId(user) + "\", \"" + presence.toLowerCase(java.util.Locale.ROOT).replace("_", "")
                + "\", \"" + name(user) + "\");\n";
    }

    /** A user's new presence goes to the pipes of the users whose buddies (favorites) hold it. */
    static void presenceChanged(CommServer server, Entry user, String presence) {
        for (Entry watcher : server.data.users.values()) {
            if (watcher.list("buddies").contains(user.get("login"))) {
                server.events.post(watcher.get("login"), PIPE, updateBuddy(user, presence));
            }
        }
    }

    /** The form fields of a query and a body, decoded. */
    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            if (nameAndValue.length == 2) {
                fields.put(URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    /** The conference named by callid that login owns or is invited to, if vanity is one of its codes. */
    private Entry joinable(String login, Map<String, String> form) {
        List<Entry> conferences = data.of(data.conferences, login);
        conferences.addAll(invitations(login));
        for (Entry conference : conferences) {
            if (conference.get("id").equals(form.get("callid")) && (leaderCode(conference).equals(form.get("vanity"))
                    || participantCode(conference).equals(form.get("vanity")))) {
                return conference;
            }
        }
        return null;
    }

    private static final String[] DAYS = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /**
     * Stores the conference that a vcs_conf_schedule request describes: start (12-hour fields in
     * the request's time zone), duration (or end), roster (IM addresses, leaders marked
     * ":leader"), recurrence, passwords, audio-only profile and leader code.
     */
    private Entry schedule(String login, Map<String, String> form) {
        TimeZone zone = TimeZone.getTimeZone(form.getOrDefault("timezone", "UTC"));
        LocalDateTime start = time(form, "start");
        Entry conference = new Entry();
        conference.put("user", login);
        conference.put("id", data.nextId());
        conference.put("subject", form.get("subject"));
        conference.put("type", form.getOrDefault("conf_type", "scheduled"));
        conference.put("start", start.atZone(zone.toZoneId()).toInstant().toString());
        conference.put("duration", String.valueOf(form.containsKey("duration_hours")
                ? 60 * Long.parseLong(form.get("duration_hours")) + Long.parseLong(form.getOrDefault("duration_mins", "0"))
                : Duration.between(start, time(form, "end")).toMinutes()));
        List<String> leaders = new ArrayList<>();
        List<String> participants = new ArrayList<>();
        for (String item : form.getOrDefault("roster", "").split(";")) {
            String[] address = item.split(":", 2);
            Entry user = null;
            for (Entry each : data.users.values()) {
                user = address[0].equals(SoapOperations.imId(each)) || address[0].equals(each.get("login")) ? each : user;
            }
            if (!address[0].isBlank()) {
                (item.endsWith(":leader") ? leaders : participants).add(user == null ? address[0] : user.get("login"));
            }
        }
        conference.put("leaders", String.join(",", leaders));
        conference.put("participants", String.join(",", participants));
        String pattern = pattern(form);
        if (pattern != null) {
            conference.put("recurrence", pattern);
        }
        for (String[] field : new String[][] {{"audio_password", "audioPassword"}, {"web_password", "webPassword"},
                {"audio_only", "audioOnly"}, {"vanity", "leaderCode"}}) {
            if (form.containsKey(field[0])) {
                conference.put(field[1], form.get(field[0]));
            }
        }
        synchronized (data) {
            data.conferences.add(conference);
        }
        return conference;
    }

    /** A date and time of the request: prefix_year, _month, _day, _hour (12-hour), _min and _ampm. */
    private static LocalDateTime time(Map<String, String> form, String prefix) {
        int hour = Integer.parseInt(form.get(prefix + "_hour")) % 12 + ("PM".equals(form.get(prefix + "_ampm")) ? 12 : 0);
        return LocalDateTime.of(Integer.parseInt(form.get(prefix + "_year")), Integer.parseInt(form.get(prefix + "_month")),
                Integer.parseInt(form.get(prefix + "_day")), hour, Integer.parseInt(form.get(prefix + "_min")));
    }

    /** The recurrence of the request as the server writes it: D-n, D-WE, W-n-DAY..., M-n-date or N-n-week-DAY. */
    private static String pattern(Map<String, String> form) {
        switch (form.getOrDefault("recur_type", "")) {
            case "daily":
                return "D-" + form.get("recur_day_interval");
            case "weekdays":
                return "D-WE";
            case "weekly":
                StringBuilder pattern = new StringBuilder("W-" + form.get("recur_week_interval"));
                for (String day : form.getOrDefault("recur_weekly_day", "").split(";")) {
                    pattern.append('-').append(DAYS[Integer.parseInt(day) - 1]);
                }
                return pattern.toString();
            case "monthly":
                return "M-" + form.get("recur_month_interval") + "-" + form.get("recur_month_date");
            case "monthly_by_week":
                return "N-" + form.get("recur_monthly_by_week_interval") + "-" + form.get("recur_week") + "-"
                        + DAYS[Integer.parseInt(form.get("recur_monthly_day")) - 1];
            default:
                return null;
        }
    }

    /** Conferences of other users whose roster names login. */
    private List<Entry> invitations(String login) {
        List<Entry> invited = new ArrayList<>();
        synchronized (data) {
            for (Entry conference : data.conferences) {
                if (!login.equals(conference.get("user")) && (conference.list("participants").contains(login)
                        || conference.list("leaders").contains(login))) {
                    invited.add(conference);
                }
            }
        }
        return invited;
    }

    private static String leaderCode(Entry conference) {
        return conference.value("leaderCode", conference.get("id"));
    }

    private static String participantCode(Entry conference) {
        return conference.value("participantCode", "1" + conference.get("id"));
    }

    /** A conference as the collaboration server lists it; its owner and roster name users by IM address. */
    private String conferenceXml(Entry conference) {
        List<String> roster = new ArrayList<>();
        for (String leader : conference.list("leaders")) {
            roster.add(imId(leader) + ":leader");
        }
        for (String participant : conference.list("participants")) {
            roster.add(imId(participant));
        }
        long start = Instant.parse(conference.value("start", Instant.now().toString())).getEpochSecond();
        long end = start + 60 * Long.parseLong(conference.value("duration", "60"));
        return "<conference type=\"" + conference.value("type", "audio") + "\" id=\"" + conference.get("id") + "\"><subject>"
                + escape(conference.get("subject")) + "</subject><owner>" + imId(conference.get("user")) + "</owner><options>"
                + (conference.flag("audioOnly") ? "<audio_only>true</audio_only>" : "") + "<roster>"
                + String.join(";", roster) + "</roster></options><time name=\"start\" utc=\"" + start
                + "\"><timezone>UTC</timezone></time><time name=\"end\" utc=\"" + end + "\"><timezone>UTC</timezone></time>"
                + "<access type=\"leader\"><code>" + leaderCode(conference) + "</code></access><access type=\"participant\"><code>"
                + participantCode(conference) + "</code></access>"
                + (conference.containsKey("recurrence") ? "<recurrence pattern=\"" + conference.get("recurrence") + "\"><duration>"
                        + (end - start) + "</duration></recurrence>" : "")
                + (conference.containsKey("audioPassword") ? "<audio_password>" + escape(conference.get("audioPassword")) + "</audio_password>" : "")
                + (conference.containsKey("webPassword") ? "<web_password>" + escape(conference.get("webPassword")) + "</web_password>" : "")
                + "<server>" + DOMAIN + "</server></conference>";
    }

    /** The IM address of the user of that login; anything else as it is. */
    private String imId(String login) {
        Entry user = data.users.get(login);
        return user == null ? login : SoapOperations.imId(user);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
