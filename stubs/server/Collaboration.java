// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;

import server.ServerData.Entry;

/**
 * Collaboration (conference) and device-management sides of the communications server stand-in
 * (not the real servers). Under /acs: sign-in, the event pipe (ServerInterface.X(...); calls), the
 * conference settings, the user's own conferences from the data file, their deletion, and the
 * invitations, pushed on the pipe. Under /DM: the client configuration file the program downloads
 * at log-in, and a plain acknowledgement of the files it uploads.
 */
class Collaboration {
    private static final String PIPE = "acs";

    private final CommServer server;
    private final ServerData data;

    Collaboration(CommServer server) {
        this.server = server;
        this.data = server.data;
    }

    void handleDeviceManagement(HttpExchange exchange, String path) throws IOException {
        if ("PUT".equals(exchange.getRequestMethod())) {
            CommServer.reply(exchange, 200, "text/plain", "OK");
        } else if (path.endsWith(".xml") && !path.endsWith("/update.xml")) {
            String inventory = CommServer.baseUrl(exchange) + "/DM/inventory";
            CommServer.reply(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                    + "<clientConfig><data><config><inventoryPath>" + inventory + "</inventoryPath><inventoryPublicPath>"
                    + inventory + "</inventoryPublicPath></config><dataapplicationS><authorizeMobilePassStorage>true</authorizeMobilePassStorage>"
                    + "<chunkTimerApi>600</chunkTimerApi></dataapplicationS><telephonyS><countryCode>"
                    + data.site.value("countryCode", "33") + "</countryCode></telephonyS>" + sipAccount(exchange) + "</data></clientConfig>");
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

    void handle(HttpExchange exchange, String path) throws IOException {
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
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
            server.events.stream(exchange, login, PIPE, "text/javascript",
                    List.of("ServerInterface.Initialize();\n", "ServerInterface.LoginSucceeded();\n"));
        } else if (path.equals("/acs/ics") && query.startsWith("action=get_roster_invites")) {
            for (Entry conference : invitations(login)) {
                String xml = conferenceXml(conference).replace("\"", "\\\"");
                server.events.post(login, PIPE, "ServerInterface.UpdateConference(\"" + xml + "\");\n");
            }
            CommServer.reply(exchange, 200, "text/plain", "OK");
        } else if (path.equals("/acs/ics")) {
            CommServer.reply(exchange, 200, "text/plain", "OK");
        } else if (path.equals("/acs/cgi-bin/vcs") && query.startsWith("settings=global")) {
            CommServer.reply(exchange, 200, "text/xml", "<edial_vcs version=\"1\"><settings><global><domain>company.test</domain>"
                    + "<site><phone type=\"local\" toll_free=\"false\" in_invitations=\"true\">" + data.site.value("conferencePhone", "8800")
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

    /** Conferences of other users whose roster names login. */
    private List<Entry> invitations(String login) {
        List<Entry> invited = new ArrayList<>();
        synchronized (data) {
            for (Entry conference : data.conferences) {
                if (!login.equals(conference.get("user")) && conference.list("participants").contains(login)) {
                    invited.add(conference);
                }
            }
        }
        return invited;
    }

    private static String leaderCode(Entry conference) {
        return conference.value("leaderCode", conference.get("id"));
    }

    /** A conference as the collaboration server lists it; the roster names users by IM address. */
    private String conferenceXml(Entry conference) {
        List<String> roster = new ArrayList<>();
        for (String participant : conference.list("participants")) {
            Entry user = data.users.get(participant);
            roster.add(user == null ? participant : SoapOperations.imId(user));
        }
        long start = Instant.parse(conference.value("start", Instant.now().toString())).getEpochSecond();
        long end = start + 60 * Long.parseLong(conference.value("duration", "60"));
        return "<conference type=\"audio\" id=\"" + conference.get("id") + "\"><subject>" + escape(conference.get("subject"))
                + "</subject><owner>" + conference.get("user") + "</owner><options><roster>"
                + String.join(";", roster) + "</roster></options><time name=\"start\" utc=\"" + start
                + "\"><timezone>UTC</timezone></time><time name=\"end\" utc=\"" + end + "\"><timezone>UTC</timezone></time>"
                + "<access type=\"leader\"><code>" + leaderCode(conference) + "</code></access><access type=\"participant\"><code>"
                + conference.value("participantCode", "1" + conference.get("id")) + "</code></access></conference>";
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
