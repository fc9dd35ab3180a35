// Part of the communications server stand-in (stubs/server), not the real server: see CommServer.
package server;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;

import server.CommServer.Refusal;
import server.CommServer.SoapCall;
import server.ServerData.Entry;

/**
 * Call control of the communications server stand-in (not the real server, which drives a call
 * server): calls exist only here. Each request is answered at once and its outcome follows on the
 * event channel of every user in the call, as onCallCreated, onCallModified and onCallRemoved. A
 * called user who is connected rings until it answers, or for thirty seconds before its voicemail
 * takes the call; any other party answers by itself after two seconds. A call that ends leaves a
 * record in its users' call logs. A user whose VoIP engine registered (see sip) is rung on it too,
 * and so is the caller of a call made from VoIP (mobileType WLAN).
 */
class Telephony {
    private static final long ANSWER_DELAY_MS = 2000;
    private static final long NO_ANSWER_DELAY_MS = 30000;
    private static final long EVENT_DELAY_MS = 200;
    private static final String SERVICE = "IcsTelephony";
    /** The channel of a user's VoIP engine. */
    private static final String SIP = "sip";

    /** One side of a call: a user (login set) or an outside number. */
    private static class Party {
        final String id;
        final String login;
        final String number;
        String device;
        String state;

        Party(String id, String login, String number, String device, String state) {
            this.id = id;
            this.login = login;
            this.number = number;
            this.device = device;
            this.state = state;
        }
    }

    private static class Call {
        final String ref;
        final String begin = now();
        final List<Party> parties = new CopyOnWriteArrayList<>();
        boolean answered;
        String recordState;
        /** The call id of the conference whose bridge placed the call, told in the call's tags. */
        String conference;

        Call(String ref) {
            this.ref = ref;
        }
    }

    private final CommServer server;
    private final ServerData data;
    private final Map<String, Call> calls = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "comm-server-calls");
        thread.setDaemon(true);
        return thread;
    });

    final SoapOperations operations;

    Telephony(CommServer server, SoapOperations operations) {
        this.server = server;
        this.operations = operations;
        this.data = server.data;
    }

    static String now() {
        return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
    }

    void register() {
        server.on(SERVICE, "makeCallRequest", this::makeCall);
        server.on(SERVICE, "answerRequest", call -> {
            Call active = callOf(call, "callRef");
            Party me = me(active, call);
            if (!"RINGING_INCOMING".equals(me.state)) {
                throw new Refusal("ERROR_INCOMPATIBLE_WITH_STATE", "call " + active.ref + " is not ringing here");
            }
            connect(active, me);
        });
        server.on(SERVICE, "dropMeRequest", call -> {
            Call active = callOf(call, "callRef");
            later(() -> leave(active, me(active, call), "CLEARED"));
        });
        server.on(SERVICE, "terminateRequest", call -> {
            Call active = callOf(call, "callRef");
            later(() -> end(active, "CLEARED"));
        });
        server.on(SERVICE, "holdRequest", call -> setState(call, "HELD"));
        server.on(SERVICE, "retrieveRequest", call -> setState(call, "ACTIVE"));
        server.on(SERVICE, "switchDeviceRequest", call -> {
            Call active = callOf(call, "callRef");
            me(active, call).device = call.text("otherDeviceId");
            later(() -> modified(active, null, null, null));
        });
        server.on(SERVICE, "startRecordRequest", call -> record(call, "RECORDING"));
        server.on(SERVICE, "stopRecordRequest", call -> record(call, null));
        server.on(SERVICE, "addParticipantRequest", call -> {
            Call active = callOf(call, "callRef");
            Party added = newParty(call.text("callee"), "RINGING_INCOMING");
            active.parties.add(added);
            later(() -> {
                modified(active, added, null, null);
                ring(active, added);
            });
        });
        server.on(SERVICE, "dropParticipantRequest", call -> {
            Call active = callOf(call, "callRef");
            Party dropped = party(active, call.text("participantId"));
            later(() -> leave(active, dropped, "CLEARED"));
        });
        server.on(SERVICE, "blindTransferRequest", call -> replace(call, "transferTo", "TRANSFERRED"));
        server.on(SERVICE, "redirectRequest", call -> replace(call, "redirectTo", "REDIRECTED"));
        server.on(SERVICE, "redirectToVoiceMailRequest", this::toVoicemail);
        server.on(SERVICE, "overflowToVoiceMailRequest", this::toVoicemail);
        server.on(SERVICE, "invokeCallBackRequest", call -> {
            Call active = callOf(call, "callRef");
            later(() -> end(active, "BUSY"));
        });
        server.on(SERVICE, "mergeRequest", call -> join(call, "CONFERENCED", false));
        server.on(SERVICE, "transferRequest", call -> join(call, "TRANSFERRED", true));
        server.on(SERVICE, "reconnectRequest", call -> {
            Call active = callOf(call, "activeCallRef");
            Call held = callOf(call, "heldCallRef");
            Party meActive = me(active, call);
            Party meHeld = me(held, call);
            later(() -> {
                leave(active, meActive, "CLEARED");
                meHeld.state = "ACTIVE";
                modified(held, null, null, null);
            });
        });
        server.on(SERVICE, "handoverFromWlanToPlmnRequest", call -> { });
        server.on(SERVICE, "getTelephonicStateRequest", call -> {
            for (Call active : calls.values()) {
                Party me = userParty(active, call.login());
                if (me != null) {
                    writeView(call.response.child("call").add("callRef", active.ref), active, me, "leg", "participant");
                }
            }
            for (String device : call.user.list("devices")) {
                call.response.child("deviceCapabilities").add("deviceId", device.split(":", 2)[1]).add("makeCall", true)
                        .add("makeBusinessCall", false).add("makePrivateCall", false).add("unParkCall", false);
            }
        });
        server.on(SERVICE, "getUserStateRequest", call -> call.response.add("state", isInCall(call.login()) ? "BUSY" : "FREE"));
        server.on(SERVICE, "getDevicesStateRequest", call -> { });
    }

    /**
     * SIP signalling of the users' VoIP engines, plain lines over HTTP instead of SIP: an engine
     * registers its user (?user=, the SIP user name: the user's phone number) on /sip/register and
     * keeps the reply open, on which the server sends "INVITE callRef number" when it rings the
     * user's VoIP device and "BYE callRef" when such a call ends; the engine reports on
     * /sip/answer and /sip/bye (?user=&call=) that its user took or hung up a call.
     */
    void sip(HttpExchange exchange, String path) throws IOException {
        String query = String.valueOf(exchange.getRequestURI().getQuery());
        Entry user = data.findParty(query.replaceFirst("^(?:.*&)?user=([^&]*).*$", "$1"));
        if (user == null || user.get("login") == null) {
            CommServer.reply(exchange, 403, "text/plain", "unknown SIP user");
            return;
        }
        String login = user.get("login");
        if (path.equals("/sip/register")) {
            server.events.stream(exchange, login, SIP, "text/plain", List.of());
            return;
        }
        Call active = calls.get(query.replaceFirst("^(?:.*&)?call=([^&]*).*$", "$1"));
        Party me = active == null ? null : userParty(active, login);
        if (me == null) {
            CommServer.reply(exchange, 404, "text/plain", "no such call");
        } else if (path.equals("/sip/answer")) {
            if ("RINGING_INCOMING".equals(me.state)) {
                connect(active, me);
            }
            CommServer.reply(exchange, 200, "text/plain", "OK");
        } else {
            leave(active, me, "CLEARED");
            CommServer.reply(exchange, 200, "text/plain", "OK");
        }
    }

    boolean isInCall(String login) {
        for (Call active : calls.values()) {
            if (userParty(active, login) != null) {
                return true;
            }
        }
        return false;
    }

    private void makeCall(SoapCall call) throws Refusal {
        if (call.text("callee") == null || call.text("callee").isEmpty()) {
            throw new Refusal("ERROR_INCOMPLETE_PHONE_NUMBER", "no callee");
        }
        Call active = new Call(data.nextId());
        String requestId = data.nextId();
        String device = call.text("deviceId") != null ? call.text("deviceId") : mobileDevice(call.user);
        Party caller = new Party(data.nextId(), call.login(), call.user.get("phone"), device, "RINGING_OUTGOING");
        Party callee = newParty(call.text("callee"), "RINGING_INCOMING");
        active.parties.add(caller);
        active.parties.add(callee);
        calls.put(active.ref, active);
        call.response.add("callRef", active.ref).add("requestId", requestId);
        later(() -> {
            Xml created = server.events.event("onCallCreated").add("loginName", caller.login).add("callRef", active.ref)
                    .add("requestId", requestId);
            writeView(created, active, caller, "leg", "participant");
            server.events.send(caller.login, created.add("initiator", caller.login));
            if ("WLAN".equals(call.text("mobileType"))) {
                // the call starts from the caller's VoIP device, which the server rings first
                server.events.post(caller.login, SIP, "INVITE " + active.ref + " " + callee.number + "\n");
            }
            ring(active, callee);
        });
    }

    /** The conference bridge (its number) calls the user, who is in the conference once it answers. */
    void bridgeCalls(String number, String login, String conference) {
        Call active = new Call(data.nextId());
        active.conference = conference;
        Party user = newParty(login, "RINGING_INCOMING");
        active.parties.add(new Party(data.nextId(), null, number, null, "RINGING_OUTGOING"));
        active.parties.add(user);
        calls.put(active.ref, active);
        later(() -> ring(active, user));
    }

    /** A party for a number: a user when it is a user's number or login, else an outside party. */
    private Party newParty(String number, String state) {
        Entry found = data.findParty(number);
        if (found != null && data.users.containsKey(found.get("login"))) {
            return new Party(data.nextId(), found.get("login"), found.get("phone"), mobileDevice(found), state);
        }
        return new Party(data.nextId(), null, number, null, state);
    }

    /**
     * Rings a connected user, whose voicemail takes the call if it does not answer in time; any
     * other party answers after a while.
     */
    private void ring(Call active, Party callee) {
        boolean user = callee.login != null && server.events.isListening(callee.login);
        if (user) {
            Xml incoming = server.events.event("onCallCreated").add("loginName", callee.login).add("callRef", active.ref);
            writeView(incoming, active, callee, "leg", "participant");
            server.events.send(callee.login, incoming);
            server.events.post(callee.login, SIP, "INVITE " + active.ref + " " + active.parties.get(0).number + "\n");
        }
        timer.schedule(() -> {
            if (calls.containsKey(active.ref) && active.parties.contains(callee) && "RINGING_INCOMING".equals(callee.state)) {
                if (user) {
                    leaveVoicemail(active, callee);
                } else {
                    connect(active, callee);
                }
            }
        }, user ? NO_ANSWER_DELAY_MS : ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    /** The party answered: it and any ringing caller become active. */
    private void connect(Call active, Party answering) {
        answering.state = "ACTIVE";
        for (Party party : active.parties) {
            party.state = "RINGING_OUTGOING".equals(party.state) ? "ACTIVE" : party.state;
        }
        active.answered = true;
        later(() -> modified(active, null, null, null));
    }

    private void setState(SoapCall call, String state) throws Refusal {
        Call active = callOf(call, "callRef");
        me(active, call).state = state;
        later(() -> modified(active, null, null, null));
    }

    private void record(SoapCall call, String recordState) throws Refusal {
        Call active = callOf(call, "callRef");
        active.recordState = recordState;
        later(() -> modified(active, null, null, null));
    }

    /** The requester leaves the call and a new party (target parameter) takes its place. */
    private void replace(SoapCall call, String target, String cause) throws Refusal {
        Call active = callOf(call, "callRef");
        Party me = me(active, call);
        Party next = newParty(call.text(target), "RINGING_INCOMING");
        active.parties.add(next);
        later(() -> {
            leave(active, me, cause);
            modified(active, next, null, null);
            ring(active, next);
        });
    }

    /** Sends the call to the requester's voicemail. */
    private void toVoicemail(SoapCall call) throws Refusal {
        Call active = callOf(call, "callRef");
        Party me = me(active, call);
        later(() -> leaveVoicemail(active, me));
    }

    /** The caller leaves a message in the party's voicemail, and the call ends. */
    private void leaveVoicemail(Call active, Party party) {
        Entry message = new Entry();
        message.put("user", party.login);
        message.put("id", data.nextId());
        message.put("from", active.parties.get(0).number);
        message.put("date", now());
        message.put("length", "5");
        message.put("unread", "true");
        synchronized (data) {
            data.voicemails.add(message);
        }
        end(active, "FORWARDED");
    }

    /**
     * Merge (dropRequester false) brings the held call's other parties into the active call;
     * transfer (true) does the same and then takes the requester out of it.
     */
    private void join(SoapCall call, String cause, boolean dropRequester) throws Refusal {
        Call active = callOf(call, "activeCallRef");
        Call held = callOf(call, "heldCallRef");
        Party me = me(active, call);
        later(() -> {
            List<Party> moved = new ArrayList<>();
            for (Party party : held.parties) {
                if (!call.login().equals(party.login)) {
                    removedFor(held, party, cause);
                    party.state = "ACTIVE";
                    moved.add(party);
                }
            }
            held.parties.removeAll(moved);
            end(held, cause);
            for (Party party : moved) {
                active.parties.add(party);
                if (party.login != null) {
                    Xml created = server.events.event("onCallCreated").add("loginName", party.login).add("callRef", active.ref)
                            .add("cause", cause);
                    writeView(created, active, party, "leg", "participant");
                    server.events.send(party.login, created);
                }
                modified(active, party, null, cause);
            }
            me.state = "ACTIVE";
            if (dropRequester) {
                leave(active, me, cause);
            } else {
                modified(active, null, null, cause);
            }
        });
    }

    /** The party leaves; a call left with fewer than two parties ends for everybody. */
    private void leave(Call active, Party party, String cause) {
        if (active.parties.size() <= 2) {
            end(active, cause);
            return;
        }
        active.parties.remove(party);
        removedFor(active, party, cause);
        modified(active, null, party, null);
    }

    private void end(Call active, String cause) {
        calls.remove(active.ref);
        for (Party party : active.parties) {
            removedFor(active, party, cause);
        }
        active.parties.clear();
    }

    /** onCallRemoved for a user party, and its call-log record. */
    private void removedFor(Call active, Party party, String cause) {
        if (party.login == null) {
            return;
        }
        server.events.post(party.login, SIP, "BYE " + active.ref + "\n");
        server.events.send(party.login, server.events.event("onCallRemoved").add("loginName", party.login)
                .add("callRef", active.ref).add("cause", cause));
        Party first = active.parties.get(0);
        Party other = party == first ? (active.parties.size() > 1 ? active.parties.get(1) : first) : first;
        Entry record = new Entry();
        record.put("user", party.login);
        record.put("id", data.nextId());
        record.put("party", other.login != null ? other.login : outside(other.number));
        List<String> others = new ArrayList<>();
        for (Party each : active.parties) {
            if (each != party) {
                others.add(each.login != null ? each.login : outside(each.number));
            }
        }
        if (others.size() > 1) {
            record.put("parties", String.join(",", others));
        }
        record.put("direction", party == first ? "out" : "in");
        record.put("answered", String.valueOf(active.answered));
        record.put("acknowledged", String.valueOf(party == first || active.answered));
        record.put("begin", active.begin);
        record.put("end", now());
        record.put("callRef", active.ref);
        synchronized (data) {
            data.callLog.add(record);
        }
        operations.summaryChanged(party.login);
    }

    /**
     * An outside number as the server gives it, without the external prefix that a dialled one
     * carries (the site's externalPrefix before a number of at least minNumberLength digits).
     */
    private String outside(String number) {
        String prefix = data.site.value("externalPrefix", "0");
        boolean dialled = number != null && number.startsWith(prefix)
                && number.length() - prefix.length() >= Integer.parseInt(data.site.value("minNumberLength", "6"));
        return dialled ? number.substring(prefix.length()) : number;
    }

    /** onCallModified for every user party; added and removed name a party that came or went. */
    private void modified(Call active, Party added, Party removed, String cause) {
        for (Party party : active.parties) {
            if (party.login == null || party == added) {
                continue;
            }
            Xml event = server.events.event("onCallModified").add("loginName", party.login).add("callRef", active.ref)
                    .add("cause", cause);
            writeView(event, active, party, "modifiedLeg", "modifiedParticipant");
            if (added != null) {
                writeParticipant(event.child("addedParticipant"), added);
            }
            if (removed != null) {
                event.add("removedParticipantId", removed.id);
            }
            server.events.send(party.login, event);
        }
    }

    /** One party's view of a call: callData, its own leg and the other parties. */
    private void writeView(Xml xml, Call active, Party me, String legName, String participantName) {
        Xml callData = xml.child("callData").add("deviceCall", false).add("state", me.state).add("recordState", active.recordState);
        if (active.conference != null) {
            callData.child("tag").add("name", "APP_TAG_ACS_CALL").add("value", active.conference);
        }
        boolean ringing = me.state.startsWith("RINGING");
        callData.child("capabilities").add("dropMe", true).add("terminate", true).add("reject", "RINGING_INCOMING".equals(me.state))
                .add("addParticipant", !ringing).add("dropParticipant", active.parties.size() > 2).add("blindTransfer", !ringing)
                .add("transfer", !ringing).add("merge", !ringing).add("redirect", "RINGING_INCOMING".equals(me.state))
                .add("redirectToVoiceMail", "RINGING_INCOMING".equals(me.state)).add("startRecord", !ringing && active.recordState == null)
                .add("stopRecord", active.recordState != null).add("addDevice", false).add("intruded", false).add("pickedUp", false)
                .add("redirectToDVA", false).add("overflowToVoiceMail", "RINGING_INCOMING".equals(me.state))
                .add("callBack", "RINGING_OUTGOING".equals(me.state)).add("park", false).add("pauseRecord", false)
                .add("resumeRecord", false).add("muteParticipant", false).add("holdParticipant", false);
        Xml leg = xml.child(legName).add("deviceId", me.device).add("media", "AUDIO").add("state", me.state);
        leg.child("capabilities").add("answer", "RINGING_INCOMING".equals(me.state)).add("drop", true)
                .add("hold", "ACTIVE".equals(me.state)).add("retrieve", "HELD".equals(me.state)).add("reconnect", !ringing)
                .add("sendDtmf", !ringing).add("switchDevice", !ringing).add("mute", false).add("unMute", false);
        for (Party party : active.parties) {
            if (party != me) {
                writeParticipant(xml.child(participantName), party);
            }
        }
    }

    private void writeParticipant(Xml xml, Party party) {
        Entry entry = party.login != null ? data.users.get(party.login) : data.findParty(party.number);
        xml.add("participantId", party.id);
        if (entry == null) {
            xml.add("type", "EXTERNAL_PUBLIC").add("phoneNumber", party.number).add("displayName", party.number);
        } else {
            xml.add("type", party.login != null ? "USER" : "EXTERNAL_PUBLIC").add("phoneNumber", entry.get("phone"))
                    .add("login", entry.get("login")).add("name", entry.get("name")).add("firstName", entry.get("firstName"))
                    .add("displayName", (entry.value("firstName", "") + " " + entry.value("name", "")).trim());
        }
        xml.add("anonymous", false).add("state", party.state);
    }

    /** The call the parameter names, which must be one of the requester's. */
    private Call callOf(SoapCall call, String parameter) throws Refusal {
        Call active = calls.get(String.valueOf(call.text(parameter)));
        if (active == null || userParty(active, call.login()) == null) {
            throw new Refusal("ERROR_INVALID_OPERATION", "unknown call " + call.text(parameter));
        }
        return active;
    }

    private static Party me(Call active, SoapCall call) {
        return userParty(active, call.login());
    }

    private static Party userParty(Call active, String login) {
        for (Party party : active.parties) {
            if (login.equals(party.login)) {
                return party;
            }
        }
        return null;
    }

    private static Party party(Call active, String id) throws Refusal {
        for (Party party : active.parties) {
            if (party.id.equals(id)) {
                return party;
            }
        }
        throw new Refusal("ERROR_BAD_PARAMETER_VALUE", "no participant " + id);
    }

    /** The user's mobile device id, which the program takes for its own device; else its phone. */
    private static String mobileDevice(Entry user) {
        for (String device : user.list("devices")) {
            if (device.startsWith("MOBILE:")) {
                return device.substring("MOBILE:".length());
            }
        }
        return user.get("phone");
    }

    private void later(Runnable task) {
        timer.schedule(task, EVENT_DELAY_MS, TimeUnit.MILLISECONDS);
    }
}
