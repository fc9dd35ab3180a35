// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import server.CommServer.Refusal;
import server.CommServer.SoapCall;
import server.ServerData.Entry;

/**
 * SOAP operations of the communications server stand-in (not the real server): only the ones the
 * program sends, answered from the data file and from what earlier requests changed. Service
 * names are the last segment of the endpoint path; operations are the request element names.
 */
class SoapOperations {
    /** ATTRIBUTE1: a user's IM address, an attribute of type IM. */
    private static final String[] DIRECTORY_ATTRIBUTES = {"SN", "GIVENNAME", "TELEPHONENUMBER", "MAIL", "LOGIN", "ATTRIBUTE1"};
    private static final String[] PROFILE_ATTRIBUTES = {"PRIVATE_PHOTO_URL", "PUBLIC_PHOTO_URL", "NICKNAME", "HOME_NUMBER",
            "PROFESSIONAL_MOBILE_NUMBER", "PRIVATE_MOBILE_NUMBER", "COLLEAGUE_NUMBER"};

    private final CommServer server;
    private final ServerData data;
    final Telephony telephony;
    /** Directory search results waiting for getNextResults, per session. */
    private final Map<String, List<Entry>> pendingResults = new ConcurrentHashMap<>();

    SoapOperations(CommServer server) {
        this.server = server;
        this.data = server.data;
        this.telephony = server.telephony = new Telephony(server, this);
    }

    void register() {
        registerLocatorAndFramework();
        registerUserProfile();
        registerDirectory();
        registerContactProfile();
        registerCallLog();
        registerVoicemail();
        registerInstantMessaging();
        registerPresence();
        registerRouting();
        registerBasicRouting();
        registerOxoInstantMessaging();
        registerManagerAssistant();
        registerEventSummaryAndNumbering();
        registerCallBackRequests();
        telephony.register();
    }

    private void registerLocatorAndFramework() {
        // Versions the program keeps: telephony up to 7.3, user profile and IM at 7.3, routing
        // management at 7.1, the others at 7.0. The server's own version (data file, "server:
        // version=") is the highest one listed; 8.1 and above let the program turn VoIP on.
        server.on("IcsLocator", "getServicesLocationRequest", call -> {
            String[][] services = {{"IcsApiFramework", "7.0"}, {"IcsTelephony", "7.3"}, {"IcsUserProfile", "7.3"},
                    {"IcsInstantMessaging", "7.3"}, {"IcsRoutingManagement", "7.1"}, {"IcsUda", "7.0"},
                    {"IcsCommunicationLog", "7.0"}, {"IcsMessaging", "7.0"}, {"IcsPresence", "7.0"},
                    {"IcsManagerAssistant", "7.0"}, {"IcsEventSummary", "7.0"}, {"IcsNumbering", "7.0"},
                    {"IcsCallBackRequest", "7.0"}, {"EVS Chunk Notifier", "7.0"}, {"IcsBasicRouting", "7.0"}};
            String version = data.server.value("version", "7.3");
            for (String[] service : services) {
                String path = service[0].startsWith("EVS") ? "IcsEvents" : service[0];
                String url = call.baseUrl + "/api/services/" + path;
                // a server of a later version also lists each service at its own version
                for (String listed : Float.parseFloat(version) > Float.parseFloat(service[1]) ? new String[] {service[1], version} : new String[] {service[1]}) {
                    call.response.child("locations").add("serviceName", service[0]).add("serviceVersion", listed)
                            .add("publicUrl", url).add("privateUrl", url).add("rights", true);
                }
            }
            Xml requesterId = call.request.first("requester") == null ? null : call.request.first("requester").first("requesterId");
            Entry requester = requesterId == null ? null : data.users.get(requesterId.text("value"));
            if (requester != null && "OXO_NODE".equals(requester.get("pbxType"))) {
                String url = call.baseUrl + "/api/services/OxoInstantMessaging";
                call.response.child("locations").add("serviceName", "OxoInstantMessaging").add("serviceVersion", "7.0")
                        .add("publicUrl", url).add("privateUrl", url).add("rights", true);
            }
            call.response.child("locations").add("serviceName", "Teamwork ACS").add("publicUrl", call.baseUrl + "/acs")
                    .add("privateUrl", call.baseUrl + "/acs").add("rights", true);
            call.response.child("locations").add("serviceName", "IcsContactProfile").add("serviceVersion", "7.0")
                    .add("publicUrl", call.baseUrl + "/api/services/IcsContactProfile")
                    .add("privateUrl", call.baseUrl + "/api/services/IcsContactProfile").add("rights", true);
        });
        for (String suffix : new String[] {"", "Request"}) {
            server.on("IcsApiFramework", "login" + suffix, call -> {
                String sessionId = data.authenticate(call.text("loginName"), call.text("password"));
                if (sessionId == null) {
                    throw new Refusal("ERROR_AUTHENTICATION_FAILED", "wrong login or password");
                }
                call.response.add("fwSessionId", sessionId);
                if (data.users.get(call.text("loginName")).flag("passwordToChange")) {
                    call.resultCode = "SUCCESS_PWD_TO_CHANGE";
                }
            });
            server.on("IcsApiFramework", "logout" + suffix, call -> data.sessions.remove(call.text("fwSessionId")));
            server.on("IcsApiFramework", "restartSessionTimer" + suffix, call -> { });
            server.on("IcsApiFramework", "setSessionTimerValue" + suffix, call -> { });
            server.on("IcsApiFramework", "changePassword" + suffix, call -> {
                if (!call.user.value("password", "").equals(call.text("oldPassword"))) {
                    throw new Refusal("ERROR_AUTHENTICATION_FAILED", "wrong password");
                }
                call.user.put("password", call.text("newPassword"));
                call.user.remove("passwordToChange");
            });
            server.on("IcsApiFramework", "getFrameworkAccountInfo" + suffix, call -> {
                Entry user = call.user;
                Xml info = call.response.child("accountInfo").add("loginName", user.get("login"))
                        .add("firstName", user.get("firstName")).add("name", user.get("name"))
                        .add("userType", user.value("userType", "ICM")).add("language", user.value("language", "en"))
                        .add("phoneNumber", user.get("phone"));
                for (String device : user.list("devices")) {
                    String[] typeAndId = device.split(":", 2);
                    info.child("devices").add("type", typeAndId[0]).add("id", typeAndId[1]).add("label", typeAndId[0]);
                }
                info.add("email", user.get("email")).add("collaborationId", imId(user))
                        .add("voiceMail", user.get("voiceMail")).add("timeToLive", 14400);
            });
        }
    }

    private void registerUserProfile() {
        server.on("IcsUserProfile", "getProfileRequest", call -> {
            List<String> wanted = call.request.texts("attributeName");
            for (String name : PROFILE_ATTRIBUTES) {
                if (call.user.containsKey(name) && (wanted.isEmpty() || wanted.contains(name))) {
                    call.response.child("attribute").add("name", name).add("value", call.user.get(name));
                }
            }
        });
        server.on("IcsUserProfile", "updateProfileRequest", call -> {
            for (Xml attribute : call.request.all("attribute")) {
                call.user.put(attribute.text("name"), attribute.text("value"));
                call.response.add("attributeName", attribute.text("name"));
            }
        });
    }

    /** Profiles of the users whose phone number, e-mail or IM address a contactId names. */
    private void registerContactProfile() {
        server.on("IcsContactProfile", "getContactProfileRequest", call -> {
            for (Xml contactId : call.request.all("contactId")) {
                Entry user = userByAnyId(contactId.text("value"));
                for (Entry each : data.users.values()) {
                    user = user == null && String.valueOf(contactId.text("value")).equals(each.get("phone")) ? each : user;
                }
                if (user != null) {
                    call.response.child("profile").add("contactId", contactId.text("value")).add("loginName", user.get("login"))
                            .add("firstName", user.get("firstName")).add("name", user.get("name")).add("officePhone", user.get("phone"))
                            .add("email", user.get("email")).add("collaborationId", imId(user))
                            .add("userType", user.value("userType", "ICM"));
                }
            }
        });
    }

    private void registerDirectory() {
        server.on("IcsUda", "getAttributesRequest", call -> {
            for (String attribute : DIRECTORY_ATTRIBUTES) {
                call.response.add("attributes", attribute);
            }
        });
        server.on("IcsUda", "getAttributePropertiesRequest", call -> call.response.child("properties")
                .add("label", call.text("attribute")).add("type", "ATTRIBUTE1".equals(call.text("attribute")) ? "IM" : "string")
                .add("usableForSearch", true).add("usableForDisplay", true));
        server.on("IcsUda", "searchByFullNameRequest", call -> {
            List<Entry> found = new ArrayList<>();
            for (Entry party : data.directory()) {
                if (matchesFullName(party, call.text("fullName"))) {
                    found.add(party);
                }
            }
            pendingResults.put(call.text("fwSessionId"), found);
        });
        server.on("IcsUda", "searchRequest", call -> {
            List<Entry> found = new ArrayList<>();
            for (Entry party : data.directory()) {
                if (call.request.first("filters") == null || matches(party, call.request.first("filters"))) {
                    found.add(party);
                }
            }
            pendingResults.put(call.text("fwSessionId"), found);
        });
        server.on("IcsUda", "getNextResultsRequest", call -> {
            List<Entry> found = pendingResults.remove(call.text("fwSessionId"));
            call.response.add("status", "FINISH");
            for (Entry party : found == null ? List.<Entry>of() : found) {
                Xml result = call.response.child("results").add("directorySource", "1");
                for (String attribute : DIRECTORY_ATTRIBUTES) {
                    String value = attributeValue(party, attribute);
                    if (value != null) {
                        result.child("values").add("attribute", attribute).add("values", value);
                    }
                }
            }
        });
        server.on("IcsUda", "stopSearchRequest", call -> {
            pendingResults.remove(call.text("fwSessionId"));
            call.response.add("stopped", true);
        });
    }

    private static String attributeValue(Entry party, String attribute) {
        switch (attribute) {
            case "SN": return party.get("name");
            case "GIVENNAME": return party.get("firstName");
            case "TELEPHONENUMBER": return party.get("phone");
            case "MAIL": return party.get("email");
            case "LOGIN": return party.get("login");
            case "ATTRIBUTE1": return party.get("login") == null ? null : imId(party);
            default: return null;
        }
    }

    /** Each word of the term starts a word of the party's first name or name. */
    private static boolean matchesFullName(Entry party, String term) {
        String[] names = (party.value("firstName", "") + " " + party.value("name", "")).toLowerCase(Locale.ROOT).split("\\s+");
        for (String word : term == null ? new String[0] : term.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            boolean found = false;
            for (String name : names) {
                found |= name.startsWith(word);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** Evaluates a directory FiltersGroup: its filters and sub-groups joined by AND or OR. */
    private static boolean matches(Entry party, Xml group) {
        boolean any = "OR".equals(group.text("operator"));
        List<Boolean> results = new ArrayList<>();
        for (Xml filter : group.all("filters")) {
            String value = attributeValue(party, filter.text("attribute"));
            String actual = value == null ? "" : value.toLowerCase(Locale.ROOT);
            String wanted = filter.text("value") == null ? "" : filter.text("value").toLowerCase(Locale.ROOT);
            switch (String.valueOf(filter.text("operator"))) {
                case "EQUAL": results.add(actual.equals(wanted)); break;
                case "NOT_EQUAL": results.add(!actual.equals(wanted)); break;
                case "HAVE": results.add(actual.contains(wanted)); break;
                case "NOT_HAVE": results.add(!actual.contains(wanted)); break;
                case "BEGIN_WITH": results.add(actual.startsWith(wanted)); break;
                case "END_WITH": results.add(actual.endsWith(wanted)); break;
                default: results.add(!actual.isEmpty()); break;
            }
        }
        for (Xml subGroup : group.all("subFiltersGroups")) {
            results.add(matches(party, subGroup));
        }
        return results.isEmpty() || (any ? results.contains(true) : !results.contains(false));
    }

    /** The user's callback requests: who asked (from, a login or number) and when (type). */
    private void registerCallBackRequests() {
        server.on("IcsCallBackRequest", "getCallBackRequestsRequest", call -> {
            for (Entry request : data.of(data.callBackRequests, call.login())) {
                Entry party = data.findParty(request.get("from"));
                Xml item = call.response.child("cbr").add("type", request.get("type")).add("phoneNumber", requesterNumber(request));
                if (party != null) {
                    item.add("login", party.get("login")).add("name", party.get("name")).add("firstName", party.get("firstName"));
                }
            }
        });
        server.on("IcsCallBackRequest", "deleteCallBackRequestRequest", call -> {
            synchronized (data) {
                data.callBackRequests.removeIf(request -> call.login().equals(request.get("user"))
                        && request.get("type").equals(call.text("cbrType")) && requesterNumber(request).equals(call.text("requesterPhoneNumber")));
            }
        });
        server.on("IcsCallBackRequest", "deleteAllCallBackRequestsRequest", call -> {
            synchronized (data) {
                data.callBackRequests.removeIf(request -> call.login().equals(request.get("user")));
            }
        });
    }

    private String requesterNumber(Entry request) {
        Entry party = data.findParty(request.get("from"));
        return party == null ? request.get("from") : party.get("phone");
    }

    private void registerCallLog() {
        server.on("IcsCommunicationLog", "getCallRecordsByFilterRequest", call -> {
            List<Entry> records = callRecords(call);
            int index = Integer.parseInt(call.request.text("index") == null ? "0" : call.text("index"));
            int count = Integer.parseInt(call.request.text("nbItems") == null ? "1000" : call.text("nbItems"));
            for (Entry record : records.subList(Math.min(index, records.size()), Math.min(index + count, records.size()))) {
                writeRecord(call.response.child("record"), record);
            }
        });
        server.on("IcsCommunicationLog", "deleteCallRecordsRequest", call -> {
            data.delete(data.callLog, call.login(), call.request.texts("recordId"));
            summaryChanged(call.login());
        });
        server.on("IcsCommunicationLog", "findAndDeleteCallRecordsRequest", call -> {
            List<String> ids = new ArrayList<>();
            for (Entry record : callRecords(call)) {
                ids.add(record.get("id"));
            }
            data.delete(data.callLog, call.login(), ids);
            summaryChanged(call.login());
        });
        server.on("IcsCommunicationLog", "acknowledgeCallRecordsRequest", call -> acknowledge(call, "true"));
    }

    /** The user's call records that pass the request's filters, newest first. */
    private List<Entry> callRecords(SoapCall call) {
        List<Entry> records = new ArrayList<>();
        String party = call.request.first("remoteParty") == null ? null : call.request.first("remoteParty").text("value");
        for (Entry record : data.of(data.callLog, call.login())) {
            String begin = record.value("begin", "");
            boolean keep = !("true".equals(call.text("unanswered")) && record.flag("answered"))
                    && (party == null || party.equals(record.get("party")) || party.equals(partyOf(record).get("login")))
                    && (call.text("callRef") == null || call.text("callRef").equals(record.get("callRef")))
                    && (call.text("afterDate") == null || begin.compareTo(call.text("afterDate")) >= 0)
                    && (call.text("beforeDate") == null || begin.compareTo(call.text("beforeDate")) <= 0);
            if (keep) {
                records.add(record);
            }
        }
        records.sort((first, second) -> second.value("begin", "").compareTo(first.value("begin", "")));
        return records;
    }

    private void acknowledge(SoapCall call, String acknowledged) {
        for (Entry record : data.of(data.callLog, call.login())) {
            if (call.request.texts("recordId").contains(record.get("id"))) {
                record.put("acknowledged", acknowledged);
            }
        }
        summaryChanged(call.login());
    }

    /** The directory entry of a record's remote party, or one holding only its number. */
    private Entry partyOf(Entry record) {
        Entry party = data.findParty(record.get("party"));
        if (party == null) {
            party = new Entry();
            party.put("phone", record.get("party"));
            party.put("name", record.get("partyName"));
        }
        return party;
    }

    /** A record's remote parties: those listed under "parties" (a conference), else its one party. */
    private void writeRecord(Xml xml, Entry record) {
        xml.add("recordId", record.get("id"));
        List<Entry> parties = new ArrayList<>();
        for (String number : record.list("parties")) {
            Entry one = new Entry();
            one.put("party", number);
            parties.add(partyOf(one));
        }
        for (Entry party : parties.isEmpty() ? List.of(partyOf(record)) : parties) {
            String displayName = (party.value("firstName", "") + " " + party.value("name", "")).trim();
            xml.child("remoteParty").add("loginName", party.get("login")).add("firstName", party.get("firstName"))
                    .add("lastName", party.get("name")).add("displayName", displayName.isEmpty() ? null : displayName)
                    .add("phoneNumber", party.get("phone")).add("anonymous", false);
        }
        xml.add("beginDate", record.get("begin")).add("endDate", record.value("end", record.get("begin")))
                .add("answered", record.flag("answered")).add("acknowledged", record.flag("acknowledged"))
                .add("outgoing", "out".equals(record.get("direction"))).add("callRef", record.get("callRef"))
                .add("mediaType", "AUDIO");
    }

    private void registerVoicemail() {
        server.on("IcsMessaging", "getCapabilitiesRequest", call -> {
            for (String capability : new String[] {"play", "pause", "list", "delete", "get", "msgVoice", "events"}) {
                call.response.add(capability, true);
            }
        });
        server.on("IcsMessaging", "loadMessagesRequest", this::counters);
        server.on("IcsMessaging", "getMessagesRequest", call -> {
            List<Entry> messages = data.of(data.voicemails, call.login());
            int index = Integer.parseInt(call.request.text("index") == null ? "0" : call.text("index"));
            int count = Integer.parseInt(call.request.text("nbItems") == null ? "1000" : call.text("nbItems"));
            for (Entry message : messages.subList(Math.min(index, messages.size()), Math.min(index + count, messages.size()))) {
                Entry party = data.findParty(message.get("from"));
                call.response.child("messages").add("msgId", message.get("id")).add("type", "VOICE")
                        .add("length", message.value("length", "0")).add("date", message.get("date"))
                        .add("from", message.get("from"))
                        .add("name", party == null ? message.get("fromName") : (party.value("firstName", "") + " " + party.value("name", "")).trim())
                        .add("unRead", message.flag("unread")).add("priority", "NORMAL").add("callable", true);
            }
        });
        server.on("IcsMessaging", "deleteAllMessagesRequest", call -> {
            synchronized (data) {
                data.voicemails.removeIf(message -> call.login().equals(message.get("user")));
            }
        });
        // listening over the phone: the server calls the user's phone and plays the message there
        server.on("IcsMessaging", "callbackRequest", call -> markRead(call));
        server.on("IcsMessaging", "playRequest", call -> {
            markRead(call);
            call.response.add("position", call.text("offSet") == null ? "0" : call.text("offSet"));
        });
        server.on("IcsMessaging", "pauseRequest", call -> call.response.add("position", 0));
        server.on("IcsMessaging", "stopRequest", call -> { });
        server.on("IcsMessaging", "hangupRequest", call -> { });
        server.on("IcsMessaging", "deleteMessagesRequest", call -> {
            data.delete(data.voicemails, call.login(), call.request.texts("messageIds"));
            summaryChanged(call.login());
        });
        server.on("IcsMessaging", "getMessageUrlRequest", call -> {
            for (Entry message : data.of(data.voicemails, call.login())) {
                if (message.get("id").equals(call.text("messageId"))) {
                    message.put("unread", "false");
                    summaryChanged(call.login());
                    call.response.add("urls", call.baseUrl + "/voicemail/" + message.get("id") + ".wav");
                    return;
                }
            }
            throw new Refusal("ERROR_NO_MESSAGE", "no message " + call.text("messageId"));
        });
    }

    private void markRead(SoapCall call) {
        for (Entry message : data.of(data.voicemails, call.login())) {
            if (message.get("id").equals(call.text("messageId"))) {
                message.put("unread", "false");
            }
        }
    }

    private void counters(SoapCall call) {
        int unread = 0;
        List<Entry> messages = data.of(data.voicemails, call.login());
        for (Entry message : messages) {
            unread += message.flag("unread") ? 1 : 0;
        }
        call.response.add("totalVoice", messages.size()).add("newVoice", unread).add("totalFax", 0).add("newFax", 0)
                .add("totalEmail", 0).add("newEmail", 0);
    }

    /** IM address of a user: its collaborationId, else its e-mail. */
    static String imId(Entry user) {
        return user.value("collaborationId", user.get("email"));
    }

    /** The user whose login, e-mail or IM address is id. */
    private Entry userByAnyId(String id) {
        for (Entry user : data.users.values()) {
            if (id != null && (id.equals(user.get("login")) || id.equals(user.get("email")) || id.equals(imId(user)))) {
                return user;
            }
        }
        return null;
    }

    private String presenceOf(Entry user) {
        return data.sessions.containsValue(user.get("login")) ? user.value("presence", "ONLINE") : "OFFLINE";
    }

    private void registerInstantMessaging() {
        String im = "IcsInstantMessaging";
        // Connect and disconnect change nothing here. presenceOf reports OFFLINE only when the
        // login holds no session, so opening an IM connection has no effect on presence.
        server.on(im, "connectRequest", call -> { });
        server.on(im, "disconnectRequest", call -> { });
        server.on(im, "getPresenceRequest", call -> call.response.add("presence", presenceOf(call.user)));
        server.on(im, "updatePresenceRequest", call -> {
            call.user.put("presence", call.text("presence"));
            server.events.send(call.login(), server.events.event("onUserUpdated").add("loginName", call.login())
                    .add("nickName", call.user.get("firstName")).add("imPresence", call.text("presence")));
            Collaboration.presenceChanged(server, call.user, call.text("presence"));
        });
        server.on(im, "createImSessionRequest", call -> {
            String id = data.nextId();
            data.imSessions.put(id, new CopyOnWriteArrayList<>(List.of(call.login())));
            call.response.add("imSessionId", id);
        });
        server.on(im, "getImSessionsRequest", call -> {
            for (Map.Entry<String, List<String>> session : data.imSessions.entrySet()) {
                if (session.getValue().contains(call.login())) {
                    call.response.add("imSessionId", session.getKey());
                }
            }
        });
        server.on(im, "addParticipantsRequest", call -> {
            List<String> members = imSession(call);
            for (String participant : call.request.texts("participants")) {
                Entry user = userByAnyId(participant);
                if (user == null) {
                    throw new Refusal("ERROR_UNKNOWN_USER", "unknown participant " + participant);
                }
                members.add(user.get("login"));
                for (String member : members) {
                    server.events.send(member, server.events.event("onImParticipantAdded").add("loginName", member)
                            .add("imSessionId", call.text("imSessionId")).add("participant", imId(user))
                            .add("participantNickName", user.get("firstName")));
                }
            }
        });
        server.on(im, "dropParticipantsRequest", call -> {
            List<String> members = imSession(call);
            for (String participant : call.request.texts("participants")) {
                Entry user = userByAnyId(participant);
                if (user != null && members.remove(user.get("login"))) {
                    for (String member : members) {
                        server.events.send(member, server.events.event("onImParticipantDropped").add("loginName", member)
                                .add("imSessionId", call.text("imSessionId")).add("participant", imId(user))
                                .add("participantNickName", user.get("firstName")));
                    }
                }
            }
        });
        server.on(im, "getParticipantsRequest", call -> {
            for (String member : imSession(call)) {
                Entry user = data.users.get(member);
                call.response.child("participant").add("collaborationId", imId(user)).add("nickName", user.get("firstName"))
                        .add("mySelf", member.equals(call.login())).add("dropAble", !member.equals(call.login()));
            }
        });
        server.on(im, "exitImSessionRequest", call -> {
            List<String> members = imSession(call);
            members.remove(call.login());
            for (String member : members) {
                server.events.send(member, server.events.event("onImParticipantDropped").add("loginName", member)
                        .add("imSessionId", call.text("imSessionId")).add("participant", imId(call.user))
                        .add("participantNickName", call.user.get("firstName")));
            }
        });
        server.on(im, "isTypingRequest", call -> {
            for (String member : imSession(call)) {
                if (!member.equals(call.login())) {
                    server.events.send(member, server.events.event("onImParticipantTyping").add("loginName", member)
                            .add("imSessionId", call.text("imSessionId")).add("participant", imId(call.user))
                            .add("typing", call.text("typing")));
                }
            }
        });
        server.on(im, "sendImRequest", call -> {
            Entry said = new Entry();
            said.put("session", call.text("imSessionId"));
            said.put("from", call.login());
            said.put("to", String.join(",", imSession(call)));
            said.put("message", call.text("message"));
            said.put("date", Telephony.now());
            synchronized (data) {
                data.imHistory.add(said);
            }
            for (String member : imSession(call)) {
                if (member.equals(call.login())) {
                    continue;
                }
                if (data.sessions.containsValue(member)) {
                    Xml event = server.events.event("onImReceived").add("loginName", member)
                            .add("imSessionId", call.text("imSessionId")).add("from", imId(call.user));
                    for (String to : imSession(call)) {
                        event.add("to", imId(data.users.get(to)));
                    }
                    server.events.send(member, event.add("fromNickName", call.user.get("firstName")).add("message", call.text("message")));
                } else {
                    Entry deferred = new Entry();
                    deferred.put("user", member);
                    deferred.put("id", data.nextId());
                    deferred.put("from", imId(call.user));
                    deferred.put("fromNickName", call.user.get("firstName"));
                    deferred.put("date", Telephony.now());
                    deferred.put("unread", "true");
                    deferred.put("message", call.text("message"));
                    synchronized (data) {
                        data.deferred.add(deferred);
                    }
                }
            }
        });
        server.on(im, "getDeferredMessagesRequest", call -> {
            for (Entry message : data.of(data.deferred, call.login())) {
                if (!"true".equals(call.text("unread")) || message.flag("unread")) {
                    call.response.child("message").add("id", message.get("id")).add("from", message.get("from"))
                            .add("fromNickName", message.get("fromNickName")).add("date", message.get("date"))
                            .add("unread", message.flag("unread")).add("message", message.get("message"));
                }
            }
        });
        server.on(im, "deleteDeferredMessagesRequest", call -> data.delete(data.deferred, call.login(), call.request.texts("id")));
        server.on(im, "markAsReadDeferredMessagesRequest", call -> {
            for (Entry message : data.of(data.deferred, call.login())) {
                if (call.request.texts("id").contains(message.get("id"))) {
                    message.put("unread", "false");
                }
            }
        });
    }

    /** Members of the request's IM session; the caller must be one of them. */
    private List<String> imSession(SoapCall call) throws Refusal {
        List<String> members = data.imSessions.get(String.valueOf(call.text("imSessionId")));
        if (members == null || !members.contains(call.login())) {
            throw new Refusal("ERROR_BAD_PARAMETER_VALUE", "unknown IM session " + call.text("imSessionId"));
        }
        return members;
    }

    private void registerPresence() {
        server.on("IcsPresence", "getPresenceRequest", call -> {
            for (Xml contact : call.request.all("contact")) {
                Entry user = userByAnyId(contact.text("value"));
                call.response.child("imPresence").add("contactId", contact.text("value"))
                        .add("imPresence", user == null ? "UNKNOWN" : presenceOf(user));
            }
        });
    }

    private void registerRouting() {
        String routing = "IcsRoutingManagement";
        server.on(routing, "getProfilesRequest", call -> {
            for (Entry profile : data.of(data.profiles, call.login())) {
                writeProfile(call.response.child("profile"), profile, call.user);
            }
        });
        server.on(routing, "getRoutingStateRequest", call -> writeRoutingState(call.response.child("routingState"), call.user));
        server.on(routing, "applyProfileRoutesRequest", call -> {
            data.appliedProfile.put(call.login(), profile(call).get("id"));
            routingChanged(call);
        });
        server.on(routing, "setRoutesRequest", call -> {
            data.appliedProfile.remove(call.login());
            readRoutes(call, call.user);
            routingChanged(call);
        });
        server.on(routing, "createProfileRequest", call -> {
            Entry profile = new Entry();
            profile.put("user", call.login());
            profile.put("id", data.nextId());
            profile.put("name", call.text("profileName"));
            readRoutes(call, profile);
            synchronized (data) {
                data.profiles.add(profile);
            }
            writeProfile(call.response.child("profile"), profile, call.user);
        });
        server.on(routing, "deleteProfilesRequest", call -> data.delete(data.profiles, call.login(), call.request.texts("profileId")));
    }

    /**
     * Basic routing, the call routing of an OXO node's users (routing management is for the
     * others): the immediate forward, kept as the same "forward" text (NONE, VOICEMAIL or
     * NUMBER:number) as the routing state's.
     */
    private void registerBasicRouting() {
        server.on("IcsBasicRouting", "getBasicRoutingStateRequest", call -> {
            String forward = call.user.value("forward", "NONE");
            Xml state = call.response.child("state").child("forwardState");
            if (forward.equals("NONE")) {
                state.add("type", "NO_FORWARD");
            } else {
                state.add("type", "IMMEDIATE_FORWARD").add("targetType", forward.startsWith("NUMBER:") ? "NUMBER" : "VOICE_MAIL")
                        .add("targetNumber", forward.startsWith("NUMBER:") ? forward.substring("NUMBER:".length()) : null);
            }
        });
        server.on("IcsBasicRouting", "setBasicRoutingStateRequest", call -> {
            Xml forward = call.request.first("state").first("forwardState");
            boolean immediate = "IMMEDIATE_FORWARD".equals(forward.text("type"));
            call.user.put("forward", !immediate ? "NONE" : "NUMBER".equals(forward.text("targetType"))
                    ? "NUMBER:" + forward.text("targetNumber") : "VOICEMAIL");
        });
    }

    /**
     * Instant messaging of an OXO node's users: a conversation is the messages between two users
     * (its id: their logins), listed in the summary with its last message, read page by page, sent
     * to a recipient's IM address (as listed), number or login, marked read or deleted.
     */
    private void registerOxoInstantMessaging() {
        String service = "OxoInstantMessaging";
        server.on(service, "getImSummaryRequest", call -> {
            Map<String, List<Entry>> conversations = new java.util.LinkedHashMap<>();
            for (Entry message : oxoMessagesOf(call.login(), null)) {
                conversations.computeIfAbsent(conversationId(message), id -> new ArrayList<>()).add(message);
            }
            int unread = 0;
            for (Map.Entry<String, List<Entry>> conversation : conversations.entrySet()) {
                List<Entry> messages = conversation.getValue();
                int unreadHere = (int) messages.stream().filter(m -> call.login().equals(m.get("to")) && !m.flag("read")).count();
                unread += unreadHere;
                Xml item = call.response.child("conversation").add("conversationId", conversation.getKey());
                writeOxoMessage(item.child("lastMessage"), messages.get(messages.size() - 1));
                item.add("imUnreadNb", unreadHere).add("imNb", messages.size());
            }
            call.response.add("totalImUnreadNb", unread);
        });
        server.on(service, "getImMessagesRequest", call -> {
            Xml filter = call.request.first("filter");
            List<Entry> messages = oxoMessagesOf(call.login(), filter == null ? null : filter.text("conversationIds"));
            for (Entry message : messages) {
                writeOxoMessage(call.response.child("im"), message);
            }
            call.response.add("totalImNb", messages.size());
        });
        server.on(service, "sendImRequest", call -> {
            String to = call.request.first("recipients").element.getTextContent().trim();
            Entry recipient = userByAnyId(to);
            if (recipient == null) {
                recipient = data.findParty(to);
            }
            if (recipient == null || recipient.get("login") == null) {
                throw new Refusal("ERROR_UNKNOWN_RECIPIENT", "no user " + to);
            }
            Entry message = new Entry();
            message.put("id", data.nextId());
            message.put("from", call.login());
            message.put("to", recipient.get("login"));
            message.put("text", call.text("message"));
            message.put("date", java.time.Instant.now().toString());
            synchronized (data) {
                data.oxoMessages.add(message);
            }
            call.response.add("imId", message.get("id")).add("conversationId", conversationId(message));
        });
        server.on(service, "updateImRequest", call -> {
            List<String> ids = call.request.texts("imMessages");
            for (Entry message : oxoMessagesOf(call.login(), null)) {
                if ("READ".equals(call.text("globalState")) && call.login().equals(message.get("to"))
                        && (ids.contains("ALL") || ids.contains(message.get("id")))) {
                    message.put("read", "true");
                }
            }
        });
        server.on(service, "deleteImRequest", call -> {
            List<String> ids = call.request.texts("imIds"), conversations = call.request.texts("conversationIds");
            List<Entry> mine = oxoMessagesOf(call.login(), null);
            synchronized (data) {
                data.oxoMessages.removeIf(message -> mine.contains(message) && ("true".equals(call.text("all"))
                        || ids.contains(message.get("id")) || conversations.contains(conversationId(message))));
            }
        });
    }

    /** The OXO messages login sent or received, of one conversation (null: all), oldest first. */
    private List<Entry> oxoMessagesOf(String login, String conversation) {
        List<Entry> mine = new ArrayList<>();
        synchronized (data) {
            for (Entry message : data.oxoMessages) {
                if ((login.equals(message.get("from")) || login.equals(message.get("to")))
                        && (conversation == null || conversation.equals(conversationId(message)))) {
                    mine.add(message);
                }
            }
        }
        return mine;
    }

    private static String conversationId(Entry message) {
        String from = message.get("from"), to = message.get("to");
        return from.compareTo(to) < 0 ? from + "_" + to : to + "_" + from;
    }

    /** An OXO message: its sender and recipient as OXO contacts. */
    private void writeOxoMessage(Xml target, Entry message) {
        target.add("imId", message.get("id")).add("conversationId", conversationId(message));
        writeOxoContact(target.child("from"), data.users.get(message.get("from")));
        writeOxoContact(target.child("to").child("contact"), data.users.get(message.get("to")));
        target.first("to").add("state", message.flag("read") ? "READ" : "DELIVERED");
        target.add("dateCreation", message.get("date")).add("dateLastUpdate", message.get("date")).add("text", message.get("text"));
    }

    private static void writeOxoContact(Xml target, Entry user) {
        target.add("collaborationId", imId(user)).add("firstName", user.get("firstName")).add("lastName", user.get("name"))
                .add("phoneNumber", user.get("phone"));
    }

    private Entry profile(SoapCall call) throws Refusal {
        for (Entry profile : data.of(data.profiles, call.login())) {
            if (profile.get("id").equals(call.text("profileId"))) {
                return profile;
            }
        }
        throw new Refusal("ERROR_UNKNOWN_PROFILE", "unknown profile " + call.text("profileId"));
    }

    /**
     * Routes are kept as text: "ring" lists the devices that ring (TYPE:number), "forward" is NONE,
     * VOICEMAIL or NUMBER:number. A number given to the OTHER destination (the other phone),
     * selected or not, is kept as the user's "other".
     */
    private static void readRoutes(SoapCall call, Entry target) {
        List<String> ring = new ArrayList<>();
        for (Xml route : call.request.all("presentationRoute")) {
            for (Xml destination : route.all("destination")) {
                if ("OTHER".equals(destination.text("type")) && destination.text("number") != null) {
                    call.user.put("other", destination.text("number"));
                }
                if (!"false".equals(destination.text("selected"))) {
                    ring.add(destination.text("type") + ":" + destination.text("number"));
                }
            }
        }
        if (!ring.isEmpty()) {
            target.put("ring", String.join(",", ring));
        }
        String forward = "NONE";
        for (Xml route : call.request.all("forwardRoute")) {
            for (Xml destination : route.all("destination")) {
                forward = "VOICEMAIL".equals(destination.text("type")) ? "VOICEMAIL" : "NUMBER:" + destination.text("number");
            }
        }
        target.put("forward", forward);
    }

    private void routingChanged(SoapCall call) {
        Xml event = server.events.event("onRoutingStateChanged").add("loginName", call.login()).add("requestId", call.text("requestId"));
        writeRoutingState(event.child("routingState"), call.user);
        server.events.send(call.login(), event);
    }

    /**
     * The presentation route lists each of the user's devices, selected when the routes ring it (all
     * of them when the routes name none), and the OTHER destination with the number last set on it.
     */
    private void writeRoutes(Xml xml, Entry routes, Entry user) {
        Xml presentation = xml.child("presentationRoute");
        List<String> ring = routes.list("ring");
        for (String device : user.list("devices")) {
            String[] typeAndNumber = device.split(":", 2);
            String type = "DESKPHONE".equals(typeAndNumber[0]) ? "OFFICE" : typeAndNumber[0];
            boolean selected = ring.isEmpty() || ring.contains(device) || ring.contains(type + ":" + typeAndNumber[1]);
            presentation.child("destination").add("type", type).add("deviceId", typeAndNumber[1])
                    .add("number", typeAndNumber[1]).add("acceptable", true).add("selected", selected);
        }
        presentation.child("destination").add("type", "OTHER").add("number", user.get("other")).add("acceptable", true)
                .add("selected", ring.stream().anyMatch(device -> device.startsWith("OTHER:")));
        String forward = routes.value("forward", "NONE");
        Xml forwardRoute = xml.child("forwardRoute");
        if (!forward.equals("NONE")) {
            Xml destination = forwardRoute.child("destination");
            if (forward.equals("VOICEMAIL")) {
                destination.add("type", "VOICEMAIL").add("number", user.get("voiceMail"));
            } else {
                destination.add("type", "NUMBER").add("number", forward.substring("NUMBER:".length()));
            }
            destination.add("acceptable", true).add("selected", true);
        }
    }

    private void writeProfile(Xml xml, Entry profile, Entry user) {
        xml.add("id", profile.get("id")).add("name", profile.get("name")).add("default", profile.flag("default"))
                .add("activable", true).add("removable", !profile.flag("default")).add("renameable", !profile.flag("default"))
                .add("updatable", true);
        writeRoutes(xml, profile, user);
    }

    private void writeRoutingState(Xml xml, Entry user) {
        String login = user.get("login");
        Entry applied = null;
        for (Entry profile : data.of(data.profiles, login)) {
            if (profile.get("id").equals(data.appliedProfile.get(login))) {
                applied = profile;
            }
        }
        if (applied != null) {
            xml.child("appliedProfile").add("id", applied.get("id")).add("name", applied.get("name")).add("default", applied.flag("default"));
        }
        for (Entry profile : data.of(data.profiles, login)) {
            xml.child("activableProfile").add("id", profile.get("id")).add("name", profile.get("name")).add("default", profile.flag("default"));
        }
        writeRoutes(xml, applied != null ? applied : user, user);
    }

    private void registerManagerAssistant() {
        String assistant = "IcsManagerAssistant";
        server.on(assistant, "getAssistants", call -> {
            for (String login : user(call.text("manager"), call).list("assistants")) {
                call.response.add("assistant", login);
            }
        });
        server.on(assistant, "getFilteringLevel", call -> call.response.add("filteringLevel",
                user(call.text("manager"), call).value("filtering", "NO_FILTER")));
        server.on(assistant, "setFilteringLevel", call -> {
            Entry manager = user(call.text("manager"), call);
            manager.put("filtering", call.text("filteringLevel"));
            List<String> told = new ArrayList<>(manager.list("assistants"));
            told.add(manager.get("login"));
            for (String login : told) {
                server.events.send(login, server.events.event("onMAFilteringLevelChanged").add("manager", manager.get("login"))
                        .add("assistant", call.text("assistant")).add("filteringLevel", call.text("filteringLevel")));
            }
        });
    }

    /** The user named login, defaulting to the caller. */
    private Entry user(String login, SoapCall call) throws Refusal {
        Entry user = login == null ? call.user : data.users.get(login);
        if (user == null) {
            throw new Refusal("ERROR_UNKNOWN_USER", "unknown user " + login);
        }
        return user;
    }

    /** Missed calls (incoming, unanswered, not acknowledged) and unread voicemails of login. */
    private void writeSummary(Xml xml, String login) {
        int missed = 0;
        for (Entry record : data.of(data.callLog, login)) {
            missed += !record.flag("answered") && !record.flag("acknowledged") && !"out".equals(record.get("direction")) ? 1 : 0;
        }
        int unread = 0;
        for (Entry message : data.of(data.voicemails, login)) {
            unread += message.flag("unread") ? 1 : 0;
        }
        xml.add("missedCallsNb", missed).add("voiceMessagesNb", unread).add("callBackRequestsNb", data.of(data.callBackRequests, login).size()).add("faxNb", 0)
                .add("eventWaiting", missed + unread > 0);
    }

    /** Pushes the user's new event summary after its call log or voicemails changed. */
    void summaryChanged(String login) {
        Xml event = server.events.event("onEventSummaryUpdated").add("loginName", login);
        writeSummary(event.child("eventSummary"), login);
        server.events.send(login, event);
    }

    private void registerEventSummaryAndNumbering() {
        server.on("IcsEventSummary", "getEventSummaryRequest", call -> writeSummary(call.response.child("eventSummary"), call.login()));
        server.on("IcsNumbering", "getDialingRuleRequest", call -> {
            Entry site = data.site;
            call.response.child("dialingRule").add("countryCode", site.value("countryCode", "33"))
                    .add("areaCode", site.get("areaCode")).add("externalPrefix", site.value("externalPrefix", "0"))
                    .child("externalPrefixRule").add("minNumberLength", site.value("minNumberLength", "6"));
        });
    }
}
