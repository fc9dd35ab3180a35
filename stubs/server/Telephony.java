package server;

import java.time.Instant;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import server.CommServer.Refusal;
import server.CommServer.SoapCall;
import server.ServerData.Entry;

/**
 * Call control of the communications server stand-in (not the real server, which drives a call
 * server): calls exist only here. Each request is answered at once and its outcome follows on the
 * event channel as onCallCreated, onCallModified and onCallRemoved. A callee that is a connected
 * user rings until it answers; any other callee answers by itself after two seconds. A call that
 * ends leaves a record in both call logs.
 */
class Telephony {
    private static final long ANSWER_DELAY_MS = 2000;
    private static final long EVENT_DELAY_MS = 200;
    private static final String SERVICE = "IcsTelephony";

    private final CommServer server;
    private final ServerData data;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "comm-server-calls");
        thread.setDaemon(true);
        return thread;
    });

    Telephony(CommServer server) {
        this.server = server;
        this.data = server.data;
    }

    void register() {
        server.on(SERVICE, "makeCallRequest", this::makeCall);
        server.on(SERVICE, "answerRequest", call -> {
            Entry active = callOf(call);
            if (!call.login().equals(active.get("calleeLogin")) || !"RINGING".equals(active.get("state"))) {
                throw new Refusal("ERROR_INCOMPATIBLE_WITH_STATE", "call " + active.get("callRef") + " is not ringing here");
            }
            active.put("state", "ACTIVE");
            active.put("answered", "true");
            later(() -> modified(active));
        });
        for (String op : new String[] {"dropMeRequest", "terminateRequest", "rejectRequest"}) {
            server.on(SERVICE, op, call -> {
                Entry ended = callOf(call);
                later(() -> removed(ended));
            });
        }
        for (String op : new String[] {"holdRequest", "retrieveRequest", "muteRequest", "unMuteRequest"}) {
            server.on(SERVICE, op, call -> {
                Entry active = callOf(call);
                String side = call.login().equals(active.get("caller")) ? "caller" : "callee";
                if (op.endsWith("oldRequest") || op.startsWith("retrieve")) {
                    active.put(side + "Held", String.valueOf(op.startsWith("hold")));
                } else {
                    active.put(side + "Muted", String.valueOf(op.startsWith("mute")));
                }
                later(() -> modified(active));
            });
        }
        server.on(SERVICE, "sendDtmfRequest", this::callOf);
        server.on(SERVICE, "getTelephonicStateRequest", call -> {
            for (Entry active : data.calls.values()) {
                if (call.login().equals(active.get("caller")) || call.login().equals(active.get("calleeLogin"))) {
                    Xml xml = call.response.child("call").add("callRef", active.get("callRef"));
                    writeCall(xml, active, call.login().equals(active.get("caller")), "leg", "participant");
                }
            }
            for (String device : call.user.list("devices")) {
                call.response.child("deviceCapabilities").add("deviceId", device.split(":", 2)[1]).add("makeCall", true)
                        .add("makeBusinessCall", false).add("makePrivateCall", false).add("unParkCall", false);
            }
        });
        server.on(SERVICE, "getUserStateRequest", call -> call.response.add("state", isInCall(call.login()) ? "BUSY" : "FREE"));
        server.on(SERVICE, "getDeviceStateRequest", call -> call.response.add("state", "IN_SERVICE"));
        server.on(SERVICE, "getDevicesStateRequest", call -> { });
    }

    boolean isInCall(String login) {
        for (Entry active : data.calls.values()) {
            if (login.equals(active.get("caller")) || login.equals(active.get("calleeLogin"))) {
                return true;
            }
        }
        return false;
    }

    private void makeCall(SoapCall call) throws Refusal {
        String callee = call.text("callee");
        if (callee == null || callee.isEmpty()) {
            throw new Refusal("ERROR_INCOMPLETE_PHONE_NUMBER", "no callee");
        }
        Entry active = new Entry();
        active.put("callRef", data.nextId());
        active.put("requestId", data.nextId());
        active.put("caller", call.login());
        active.put("callerDevice", call.text("deviceId"));
        active.put("callee", callee);
        active.put("begin", Instant.now().toString());
        active.put("state", "RINGING");
        Entry party = data.findParty(callee);
        boolean userCallee = party != null && data.users.containsKey(party.get("login"));
        if (userCallee) {
            active.put("calleeLogin", party.get("login"));
        }
        data.calls.put(active.get("callRef"), active);
        call.response.add("callRef", active.get("callRef")).add("requestId", active.get("requestId"));

        later(() -> {
            Xml created = server.events.event("onCallCreated").add("loginName", active.get("caller"))
                    .add("callRef", active.get("callRef")).add("requestId", active.get("requestId"));
            writeCall(created, active, true, "leg", "participant");
            server.events.send(active.get("caller"), created.add("initiator", active.get("caller")));
            if (userCallee && server.events.isListening(party.get("login"))) {
                Xml incoming = server.events.event("onCallCreated").add("loginName", party.get("login"))
                        .add("callRef", active.get("callRef"));
                writeCall(incoming, active, false, "leg", "participant");
                server.events.send(party.get("login"), incoming.add("initiator", active.get("caller")));
            } else {
                timer.schedule(() -> {
                    if (data.calls.containsKey(active.get("callRef")) && "RINGING".equals(active.get("state"))) {
                        active.put("state", "ACTIVE");
                        active.put("answered", "true");
                        modified(active);
                    }
                }, ANSWER_DELAY_MS, TimeUnit.MILLISECONDS);
            }
        });
    }

    /** The call the request names, which must be one of the caller's. */
    private Entry callOf(SoapCall call) throws Refusal {
        Entry active = data.calls.get(String.valueOf(call.text("callRef")));
        if (active == null || !(call.login().equals(active.get("caller")) || call.login().equals(active.get("calleeLogin")))) {
            throw new Refusal("ERROR_INVALID_OPERATION", "unknown call " + call.text("callRef"));
        }
        return active;
    }

    private void later(Runnable task) {
        timer.schedule(task, EVENT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private void modified(Entry active) {
        for (boolean callerSide : new boolean[] {true, false}) {
            String login = callerSide ? active.get("caller") : active.get("calleeLogin");
            if (login != null) {
                Xml event = server.events.event("onCallModified").add("loginName", login).add("callRef", active.get("callRef"));
                writeCall(event, active, callerSide, "modifiedLeg", "modifiedParticipant");
                server.events.send(login, event);
            }
        }
    }

    private void removed(Entry active) {
        if (data.calls.remove(active.get("callRef")) == null) {
            return;
        }
        for (boolean callerSide : new boolean[] {true, false}) {
            String login = callerSide ? active.get("caller") : active.get("calleeLogin");
            if (login != null) {
                server.events.send(login, server.events.event("onCallRemoved").add("loginName", login)
                        .add("callRef", active.get("callRef")).add("cause", "CLEARED"));
                Entry record = new Entry();
                record.put("user", login);
                record.put("id", data.nextId());
                record.put("party", callerSide ? active.get("callee") : data.users.get(active.get("caller")).get("phone"));
                record.put("direction", callerSide ? "out" : "in");
                record.put("answered", active.value("answered", "false"));
                record.put("acknowledged", String.valueOf(callerSide));
                record.put("begin", active.get("begin"));
                record.put("end", Instant.now().toString());
                record.put("callRef", active.get("callRef"));
                synchronized (data) {
                    data.callLog.add(record);
                }
            }
        }
    }

    /** Writes one side's view of a call: callData, its own leg and the other party. */
    private void writeCall(Xml xml, Entry active, boolean callerSide, String legName, String participantName) {
        String side = callerSide ? "caller" : "callee";
        boolean ringing = "RINGING".equals(active.get("state"));
        boolean held = active.flag(side + "Held");
        xml.child("callData").add("deviceCall", false).add("state", ringing ? "RINGING" : "ACTIVE")
                .child("capabilities").add("dropMe", true).add("terminate", true).add("reject", ringing && !callerSide);
        String state = ringing ? (callerSide ? "RINGING_OUTGOING" : "RINGING_INCOMING") : held ? "HELD" : "ACTIVE";
        Entry owner = data.users.get(callerSide ? active.get("caller") : active.get("calleeLogin"));
        String device = callerSide ? active.get("callerDevice") : owner.get("phone");
        Xml leg = xml.child(legName).add("deviceId", device).add("media", "AUDIO").add("state", state)
                .add("muted", active.flag(side + "Muted"));
        leg.child("capabilities").add("answer", ringing && !callerSide).add("drop", true).add("hold", !ringing && !held)
                .add("retrieve", held).add("mute", !ringing && !active.flag(side + "Muted"))
                .add("unMute", active.flag(side + "Muted")).add("sendDtmf", !ringing);

        Entry other = callerSide ? data.findParty(active.get("callee")) : data.users.get(active.get("caller"));
        String otherSide = callerSide ? "callee" : "caller";
        String otherState = ringing ? (callerSide ? "RINGING_INCOMING" : "RINGING_OUTGOING")
                : active.flag(otherSide + "Held") ? "HELD" : "ACTIVE";
        Xml participant = xml.child(participantName).add("participantId", callerSide ? active.get("callee") : active.get("caller"));
        if (other == null) {
            participant.add("type", "EXTERNAL_PUBLIC").add("phoneNumber", active.get("callee")).add("displayName", active.get("callee"));
        } else {
            participant.add("type", data.users.containsKey(other.get("login")) ? "USER" : "EXTERNAL_PUBLIC")
                    .add("phoneNumber", other.get("phone")).add("login", other.get("login")).add("name", other.get("name"))
                    .add("firstName", other.get("firstName"))
                    .add("displayName", (other.value("firstName", "") + " " + other.value("name", "")).trim());
        }
        participant.add("anonymous", false).add("state", otherState);
    }
}
