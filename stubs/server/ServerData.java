// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the company communications server (not the real server): the data it serves, read
 * at start from a plain text file, and the state that requests change while it runs (sessions,
 * deleted entries, routing choices, IM sessions).
 *
 * Data file: one record a line, "kind: key=value; key=value", '#' starts a comment. Kinds:
 * user (login, password, firstName, name, phone, email, userType, device, assistants, rights, other:
 * the number of the other phone that routing sends calls to, and the profile attributes), contact
 * (directory entry), calllog, voicemail, profile (routing profile), conference, im (a message of a
 * past conversation), greeting (mailbox greeting), oxoim
 * (instant message of an OXO node). Records that belong to a user name it with "user=".
 * One server record gives the server's version; a user's sipPassword gives it a SIP account (VoIP).
 */
public class ServerData {

    /** One record of the data file, or one item built while the server runs. */
    public static class Entry extends LinkedHashMap<String, String> {
        public String value(String key, String fallback) {
            String value = get(key);
            return value == null ? fallback : value;
        }

        public boolean flag(String key) {
            return "true".equalsIgnoreCase(get(key));
        }

        public List<String> list(String key) {
            List<String> items = new ArrayList<>();
            for (String item : value(key, "").split(",")) {
                if (!item.isBlank()) {
                    items.add(item.trim());
                }
            }
            return items;
        }
    }

    final Map<String, Entry> users = new LinkedHashMap<>();
    final List<Entry> contacts = new ArrayList<>();
    final List<Entry> callLog = new ArrayList<>();
    final List<Entry> voicemails = new ArrayList<>();
    final List<Entry> profiles = new ArrayList<>();
    final List<Entry> conferences = new ArrayList<>();
    final List<Entry> callBackRequests = new ArrayList<>();
    /** Supervision and hunting groups, and the manager-assistant filters of REST managers. */
    public final List<Entry> groups = new ArrayList<>();
    public final List<Entry> filters = new ArrayList<>();
    /** IM messages of past and present conversations (session, from, to, message, date): the collaboration IM history. */
    final List<Entry> imHistory = new ArrayList<>();
    /** Mailbox greetings (id: the greeting type), recorded or not, one of them active. */
    final List<Entry> greetings = new ArrayList<>();
    /** Instant messages between users of an OXO node (from, to: logins), kept after they are read. */
    final List<Entry> oxoMessages = new ArrayList<>();
    /** IM messages kept for users who were not connected when they were sent. */
    final List<Entry> deferred = new ArrayList<>();
    /** Dialing rules of the site. */
    Entry site = new Entry();
    /** The server itself: version (7.3 when the file names none). */
    Entry server = new Entry();

    /** Session id to login name; one id serves the REST cookie and the SOAP fwSessionId. */
    final Map<String, String> sessions = new ConcurrentHashMap<>();
    /** Logins that opened an API session (POST /sessions) and have not closed it. */
    final Map<String, String> openApiSessions = new ConcurrentHashMap<>();
    /** IM sessions: id to participants' logins. */
    final Map<String, List<String>> imSessions = new ConcurrentHashMap<>();
    /** Per login: the routing profile applied last. */
    final Map<String, String> appliedProfile = new ConcurrentHashMap<>();
    private final AtomicLong counter = new AtomicLong(1000);

    public static ServerData read(Path file) throws IOException {
        ServerData data = new ServerData();
        int lineNumber = 0;
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            lineNumber++;
            String text = line.strip();
            if (text.isEmpty() || text.startsWith("#")) {
                continue;
            }
            int colon = text.indexOf(':');
            if (colon < 0) {
                throw new IOException(file + ":" + lineNumber + ": expected \"kind: key=value; ...\"");
            }
            Entry entry = new Entry();
            for (String pair : text.substring(colon + 1).split(";")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    entry.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
                }
            }
            data.add(text.substring(0, colon).trim(), entry, file + ":" + lineNumber);
        }
        return data;
    }

    private void add(String kind, Entry entry, String where) throws IOException {
        switch (kind) {
            case "user":
                users.put(entry.get("login"), entry);
                break;
            case "contact":
                contacts.add(entry);
                break;
            case "calllog":
                callLog.add(entry);
                break;
            case "voicemail":
                voicemails.add(entry);
                break;
            case "profile":
                profiles.add(entry);
                if (entry.flag("applied")) {
                    appliedProfile.put(entry.get("user"), entry.get("id"));
                }
                break;
            case "site":
                site = entry;
                break;
            case "server":
                server = entry;
                break;
            case "conference":
                conferences.add(entry);
                break;
            case "callback":
                callBackRequests.add(entry);
                break;
            case "group":
                groups.add(entry);
                break;
            case "filter":
                filters.add(entry);
                break;
            case "im":
                imHistory.add(entry);
                break;
            case "greeting":
                greetings.add(entry);
                break;
            case "oxoim":
                entry.putIfAbsent("id", nextId());
                oxoMessages.add(entry);
                break;
            default:
                throw new IOException(where + ": unknown kind " + kind);
        }
    }

    /** Returns a new session id when the password matches, else null. */
    public String authenticate(String login, String password) {
        Entry user = login == null ? null : users.get(login);
        if (user == null || !user.value("password", "").equals(password)) {
            return null;
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, login);
        return sessionId;
    }

    public Entry userOfSession(String sessionId) {
        String login = sessionId == null ? null : sessions.get(sessionId);
        return login == null ? null : users.get(login);
    }

    public String nextId() {
        return String.valueOf(counter.incrementAndGet());
    }

    /** The directory: every user and every contact, users first. */
    public synchronized List<Entry> directory() {
        List<Entry> all = new ArrayList<>(users.values());
        all.addAll(contacts);
        return all;
    }

    /** Items of one user in a list (call log, voicemails, profiles, conferences). */
    public synchronized List<Entry> of(List<Entry> items, String login) {
        List<Entry> mine = new ArrayList<>();
        for (Entry item : items) {
            if (login.equals(item.get("user"))) {
                mine.add(item);
            }
        }
        return mine;
    }

    /** Removes the user's items whose id is listed; returns how many went. */
    public synchronized int delete(List<Entry> items, String login, List<String> ids) {
        int before = items.size();
        items.removeIf(item -> login.equals(item.get("user")) && ids.contains(item.get("id")));
        return before - items.size();
    }

    /** Finds a user or contact by login or phone number. */
    public synchronized Entry findParty(String number) {
        for (Entry party : directory()) {
            if (number != null && (number.equals(party.get("phone")) || number.equals(party.get("login")))) {
                return party;
            }
        }
        return null;
    }
}
