package com.cyrero.squale.api.impl;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the SIP/RTP engine of the native library "squale-service", which is not in the
 * tree and cannot be had. It takes the place of the JNI binding
 * src/main/java/com/cyrero/squale/api/impl/SqualeNative.java (left out of the build) under the
 * same name, with the natives that the Java code calls as plain Java methods and no library load.
 *
 * It sends no SIP and carries no audio. It answers like the engine through the callback that
 * Squale_GetInstance hands down: the stack comes in service at once, registration succeeds once a
 * user name and a domain are set, and calls move through their states as the call control
 * methods ask, reported as the call event XML that EventCallParser and EvsEventPublisher read.
 * Once registered, it keeps a line open to the SIP server at the user's domain and port (the
 * communications server stand-in's /sip), which rings calls in and ends them, and tells it the
 * calls its user takes and hangs up. Incoming calls also come from {@link #ring}; {@link #presentUnknownCertificate} makes the server's
 * certificate unknown, so registration fails (code 906, with the certificate's subject, fingerprint
 * and validity dates) until the certificate is bypassed; {@link #loseRegistration} reports the
 * registration lost for a network reason. Every call made to it is recorded (see
 * {@link #getRecordedCalls}); log lines (Squale_Print) go to the Android log instead.
 * One engine runs per process, so its state is static.
 */
public class SqualeNative {
    private static final String TAG = "Squale stand-in";
    private static final String EVENT_NAMESPACES = " xmlns:icsEvents=\"urn:squale:stand-in:icsEvents\""
            + " xmlns:telhdl=\"urn:squale:stand-in:telephonyHandler\" xmlns:tel=\"urn:squale:stand-in:telephony\"";
    private static final String RINGING_INCOMING = "RINGING_INCOMING";
    private static final String RINGING_OUTGOING = "RINGING_OUTGOING";
    private static final String ACTIVE = "ACTIVE";
    private static final String HELD = "HELD";

    private static final List<String> recordedCalls = Collections.synchronizedList(new ArrayList<String>());
    /** Call reference to call state, for the calls in progress. */
    private static final Map<String, String> calls = new LinkedHashMap<String, String>();
    private static ICallback callback;
    private static String userName;
    private static String userDomain;
    private static String userDomainPort;
    /** The open registration at the SIP server, which sends the server's requests down it. */
    private static java.net.HttpURLConnection sipServer;
    private static boolean registered;
    private static int nextCallNumber = 1;
    private static int audioVolumeLevel = 5;
    private static boolean autoTakeCall;
    private static boolean userTotallyBusy;
    private static boolean cellularNetworkDisabled;
    /** Fingerprint of the certificate the SIP server presents when no authority vouches for it. */
    private static String unknownServerCertificate;
    /** Its validity starts the day it is presented and lasts a year. */
    private static java.time.LocalDate certificateBegin;
    private static final Set<String> bypassedCertificates = new HashSet<String>();

    public static void initNative() {
        Log.d(TAG, "initNative");
    }

    // ---- what the engine reports

    private static void record(String method, Object... arguments) {
        StringBuilder call = new StringBuilder(method).append('(');
        for (int index = 0; index < arguments.length; index++) {
            if (index > 0) {
                call.append(',');
            }
            Object argument = arguments[index];
            call.append(argument instanceof Object[] ? Arrays.toString((Object[]) argument) : String.valueOf(argument));
        }
        recordedCalls.add(call.append(')').toString());
    }

    private static void sendSipphoneInformation(String source, String state) {
        ICallback target = callback;
        if (target != null) {
            target.onSipphoneInformation("<info source=\"" + source + "\"><origin value=\"stack\" state=\"" + state + "\"/></info>");
        }
    }

    private static void sendCallEvent(String event, String callRef, String body) {
        ICallback target = callback;
        if (target != null) {
            target.onCallEvent("<icsEvents" + EVENT_NAMESPACES + "><icsEvents:telephony><telhdl:" + event + ">"
                    + element("telhdl:loginName", userName) + element("telhdl:callRef", callRef) + body
                    + "</telhdl:" + event + "></icsEvents:telephony></icsEvents>");
        }
    }

    private static String element(String name, String text) {
        if (text == null) {
            return "";
        }
        String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    private static String callData(String state, boolean autoAnswer) {
        String tag = autoAnswer ? "<tel:tag>" + element("tel:name", "APP_TAG_AUTOANSWER") + element("tel:value", "True") + "</tel:tag>" : "";
        return "<telhdl:callData>" + element("tel:state", state) + tag + "</telhdl:callData>";
    }

    private static void createCall(String callRef, String number, String state, boolean autoAnswer) {
        synchronized (calls) {
            calls.put(callRef, state);
        }
        sendCallEvent("onCallCreated", callRef, callData(state, autoAnswer)
                + "<telhdl:participant>" + element("tel:phoneNumber", number) + "</telhdl:participant>");
    }

    private static void changeCallState(String callRef, String fromState, String toState) {
        synchronized (calls) {
            String state = calls.get(callRef);
            if (state == null || (fromState != null && !fromState.equals(state)) || toState.equals(state)) {
                return;
            }
            calls.put(callRef, toState);
        }
        sendCallEvent("onCallModified", callRef, callData(toState, false));
    }

    private static void removeCall(String callRef) {
        synchronized (calls) {
            if (calls.remove(callRef) == null) {
                return;
            }
        }
        sendCallEvent("onCallRemoved", callRef, "<telhdl:cause>CLEARED</telhdl:cause><telhdl:reason></telhdl:reason>");
    }

    private static void register() {
        registered = userName != null && !userName.isEmpty() && userDomain != null && !userDomain.isEmpty();
        String certificate = unknownServerCertificate;
        if (registered && certificate != null && !bypassedCertificates.contains(certificate)) {
            registered = false;
            ICallback target = callback;
            if (target != null) {
                target.onSipphoneInformation("<info source=\"sip\"><origin value=\"stack\" state=\"registernok\"/>"
                        + "<reason comment=\"906\"/><certificate fingerprint=\"" + certificate + "\" subject=\"CN=" + userDomain
                        + "\" begin-date=\"" + certificateBegin + "\" expiry-date=\"" + certificateBegin.plusYears(1) + "\"/></info>");
            }
            return;
        }
        sendSipphoneInformation("sip", registered ? "registerok" : "registernok");
        if (registered) {
            listenToSipServer();
        }
    }

    /**
     * Registers at the SIP server (the communications server stand-in, at the user's domain and
     * port) and, on a thread of its own, follows what it sends: "INVITE callRef number" rings a
     * call in, "BYE callRef" ends one. Without such a server, calls come only from ring.
     */
    private static synchronized void listenToSipServer() {
        if (sipServer != null || userDomainPort == null || userDomainPort.isEmpty()) {
            return;
        }
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) sipUrl("register", null).openConnection();
            connection.setRequestMethod("POST");
            sipServer = connection;
            Thread thread = new Thread(() -> {
                try (java.io.BufferedReader lines = new java.io.BufferedReader(new java.io.InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                    for (String line = lines.readLine(); line != null && sipServer == connection; line = lines.readLine()) {
                        String[] words = line.split(" ");
                        if (words[0].equals("INVITE") && words.length > 2) {
                            ring(words[1], words[2], false);
                        } else if (words[0].equals("BYE") && words.length > 1) {
                            hangUp(words[1]);
                        }
                    }
                } catch (java.io.IOException gone) {
                    Log.d(TAG, "SIP server gone: " + gone);
                }
                synchronized (SqualeNative.class) {
                    sipServer = sipServer == connection ? null : sipServer;
                }
            }, "Squale stand-in SIP");
            thread.setDaemon(true);
            thread.start();
        } catch (java.io.IOException e) {
            Log.d(TAG, "no SIP server: " + e);
        }
    }

    private static java.net.URL sipUrl(String request, String callRef) throws java.io.IOException {
        return new java.net.URL("http://" + userDomain + ":" + userDomainPort + "/sip/" + request + "?user="
                + java.net.URLEncoder.encode(userName, "UTF-8") + (callRef == null ? "" : "&call=" + java.net.URLEncoder.encode(callRef, "UTF-8")));
    }

    /** Tells the SIP server, if registered at one, that the user took or hung up a call; returns once it has done so. */
    private static void tellSipServer(String request, String callRef) {
        if (sipServer == null) {
            return;
        }
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) sipUrl(request, callRef).openConnection();
            connection.setRequestMethod("POST");
            connection.getResponseCode();
            connection.disconnect();
        } catch (java.io.IOException e) {
            Log.d(TAG, "SIP server unreachable: " + e);
        }
    }

    /** Leaves the SIP server: what it still sends on the registration left open is dropped. */
    private static synchronized void leaveSipServer() {
        sipServer = null;
    }

    // ---- for a run without a server or a remote party

    /**
     * The SIP server presents a certificate with this fingerprint that no known authority signed.
     */
    public static void presentUnknownCertificate(String fingerprint) {
        unknownServerCertificate = fingerprint;
        certificateBegin = java.time.LocalDate.now(java.time.ZoneOffset.UTC);
    }

    /**
     * The registration is lost for a reason the engine reports, "network" or "remotenetwork" as
     * when the local or the remote network drops; the engine tries again on the next
     * Squale_RegisterUser.
     */
    public static void loseRegistration(String reason) {
        if (registered) {
            registered = false;
            ICallback target = callback;
            if (target != null) {
                target.onSipphoneInformation("<info source=\"sip\"><origin value=\"stack\" state=\"registernok\"/><reason value=\""
                        + reason + "\"/></info>");
            }
        }
    }

    /**
     * A remote party calls: the engine reports a new call ringing in, optionally marked as
     * answered by the engine itself.
     */
    public static void ring(String callRef, String number, boolean autoAnswer) {
        createCall(callRef, number, RINGING_INCOMING, autoAnswer);
    }

    /**
     * The remote party answers a call ringing out.
     */
    public static void answer(String callRef) {
        changeCallState(callRef, RINGING_OUTGOING, ACTIVE);
    }

    /**
     * The remote party hangs up.
     */
    public static void hangUp(String callRef) {
        removeCall(callRef);
    }

    /**
     * The calls made to the engine, each as "method(argument,...)", oldest first.
     */
    public static List<String> getRecordedCalls() {
        synchronized (recordedCalls) {
            return new ArrayList<String>(recordedCalls);
        }
    }

    public static void clearRecordedCalls() {
        recordedCalls.clear();
    }

    // ---- the engine's entry points

    public static void Squale_GetInstance(ICallback callback, SqualeAudioManager audioManager, SqualeVoipStatManager voipStatManager, SqualeVideoManager videoManager) {
        record("Squale_GetInstance");
        SqualeNative.callback = callback;
        sendSipphoneInformation("rtp", "inserv");
    }

    public static void Squale_DeleteInstance() {
        record("Squale_DeleteInstance");
        leaveSipServer();
        callback = null;
        registered = false;
        userName = null;
        userDomain = null;
        userDomainPort = null;
        unknownServerCertificate = null;
        bypassedCertificates.clear();
        synchronized (calls) {
            calls.clear();
        }
    }

    public static String Squale_GetSqualeVersion() {
        return "stand-in";
    }

    public static void Squale_SetApplyConfig() {
        record("Squale_SetApplyConfig");
        register();
    }

    public void Squale_RegisterUser() {
        record("Squale_RegisterUser");
        register();
    }

    public void Squale_UnregisterUser() {
        record("Squale_UnregisterUser");
        registered = false;
        leaveSipServer();
        sendSipphoneInformation("sip", "unregisterok");
    }

    public void Squale_SetUserName(String userName) {
        record("Squale_SetUserName", userName);
        SqualeNative.userName = userName;
    }

    public void Squale_SetUserDomain(String domainName) {
        record("Squale_SetUserDomain", domainName);
        userDomain = domainName;
    }

    public void Squale_Print(String file, int level, String message) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, level)), TAG, file + " " + message);
    }

    public void Squale_MakeCallAudio(String remoteUri, String displayName, boolean secure) {
        record("Squale_MakeCallAudio", remoteUri, displayName, secure);
        makeCall(remoteUri);
    }

    public void Squale_MakeCallAudio(String remoteUri, boolean secure) {
        record("Squale_MakeCallAudio", remoteUri, secure);
        makeCall(remoteUri);
    }

    public void Squale_MakeCallAudio(String remoteUri, String displayName) {
        record("Squale_MakeCallAudio", remoteUri, displayName);
        makeCall(remoteUri);
    }

    public void Squale_MakeCallAudio(String remoteUri) {
        record("Squale_MakeCallAudio", remoteUri);
        makeCall(remoteUri);
    }

    private static void makeCall(String remoteUri) {
        if (registered) {
            createCall("stand-in-" + nextCallNumber++, remoteUri, RINGING_OUTGOING, false);
        }
    }

    public void Squale_TakeCallAudio(String callid) {
        record("Squale_TakeCallAudio", callid);
        changeCallState(callid, RINGING_INCOMING, ACTIVE);
        tellSipServer("answer", callid);
    }

    public void Squale_TakeCallAudioDelayed(String sippphoneID) {
        record("Squale_TakeCallAudioDelayed", sippphoneID);
        changeCallState(sippphoneID, RINGING_INCOMING, ACTIVE);
    }

    public void Squale_HoldCall(String sipphoneID) {
        record("Squale_HoldCall", sipphoneID);
        changeCallState(sipphoneID, ACTIVE, HELD);
    }

    public void Squale_RejectCall(String sipphoneID) {
        record("Squale_RejectCall", sipphoneID);
        removeCall(sipphoneID);
    }

    public void Squale_ClearCall(String sipphoneID) {
        record("Squale_ClearCall", sipphoneID);
        tellSipServer("bye", sipphoneID);
        removeCall(sipphoneID);
    }

    public void Squale_ClearAllCalls() {
        record("Squale_ClearAllCalls");
        String[] callRefs;
        synchronized (calls) {
            callRefs = calls.keySet().toArray(new String[0]);
        }
        for (String callRef : callRefs) {
            removeCall(callRef);
        }
    }

    public boolean Squale_IsSipCallIdValid(String sipphoneId) {
        record("Squale_IsSipCallIdValid", sipphoneId);
        synchronized (calls) {
            return calls.containsKey(sipphoneId);
        }
    }

    public boolean Squale_MuteMicro(boolean isMuteMicro) {
        record("Squale_MuteMicro", isMuteMicro);
        return true;
    }

    public boolean Squale_IsAutoTakeCall() {
        record("Squale_IsAutoTakeCall");
        return autoTakeCall;
    }

    public boolean Squale_SetAutoTakeCall(boolean isAutoTakeCall) {
        record("Squale_SetAutoTakeCall", isAutoTakeCall);
        autoTakeCall = isAutoTakeCall;
        return true;
    }

    public boolean Squale_SetUserTotallyBusy(boolean isBusy) {
        record("Squale_SetUserTotallyBusy", isBusy);
        userTotallyBusy = isBusy;
        return true;
    }

    public boolean Squale_GetUserTotallyBusy() {
        record("Squale_GetUserTotallyBusy");
        return userTotallyBusy;
    }

    public void Squale_DisableCellularNetwork(boolean isDisableCellularNetwork) {
        record("Squale_DisableCellularNetwork", isDisableCellularNetwork);
        cellularNetworkDisabled = isDisableCellularNetwork;
    }

    public void Squale_SetDisableCellularNetwork(boolean isDisableCellularNetwork) {
        record("Squale_SetDisableCellularNetwork", isDisableCellularNetwork);
        cellularNetworkDisabled = isDisableCellularNetwork;
    }

    public boolean Squale_IsDisableCellularNetwork() {
        record("Squale_IsDisableCellularNetwork");
        return cellularNetworkDisabled;
    }

    public static int GetAudioVolumeLevel() {
        return audioVolumeLevel;
    }

    public static void SetAudioVolumeLevel(int vol) {
        record("SetAudioVolumeLevel", vol);
        audioVolumeLevel = vol;
    }

    public static void IncreaseAudioVolume() {
        record("IncreaseAudioVolume");
        audioVolumeLevel++;
    }

    public static void DecreaseAudioVolume() {
        record("DecreaseAudioVolume");
        audioVolumeLevel = Math.max(0, audioVolumeLevel - 1);
    }

    // ---- settings and requests the stand-in only records

    public void Squale_SetCollectorName(String collectorName) {
        record("Squale_SetCollectorName", collectorName);
    }

    public void Squale_SetUserPassword(String userPassword) {
        record("Squale_SetUserPassword", userPassword);
    }

    public static void Squale_SetLogFilePath(String s) {
        record("Squale_SetLogFilePath", s);
    }

    public void Squale_SetTraceLevel(String traceLevel) {
        record("Squale_SetTraceLevel", traceLevel);
    }

    public void Squale_SetUserDomainPort(String port) {
        record("Squale_SetUserDomainPort", port);
        userDomainPort = port;
    }

    public void Squale_SetSIPMainPort(String sipPort) {
        record("Squale_SetSIPMainPort", sipPort);
    }

    public void Squale_SetRegisterDuration(String duration) {
        record("Squale_SetRegisterDuration", duration);
    }

    public void Squale_SetDisplayName(String displayName) {
        record("Squale_SetDisplayName", displayName);
    }

    public void Squale_SetLoginName(String loginName) {
        record("Squale_SetLoginName", loginName);
    }

    public void Squale_SetOutboundProxy(String outboundProxy) {
        record("Squale_SetOutboundProxy", outboundProxy);
    }

    public void Squale_SetOutboundProxyPort(String outboundProxyPort) {
        record("Squale_SetOutboundProxyPort", outboundProxyPort);
    }

    public void Squale_SetNbMaxCallSip(String nbMaxCallSip) {
        record("Squale_SetNbMaxCallSip", nbMaxCallSip);
    }

    public void Squale_SetOptionsKeepAliveEnabled(boolean isOptionsKeepAliveEnabled) {
        record("Squale_SetOptionsKeepAliveEnabled", isOptionsKeepAliveEnabled);
    }

    public void Squale_SetOptionsKeepAliveDelay(String optionsKeepAliveDelay) {
        record("Squale_SetOptionsKeepAliveDelay", optionsKeepAliveDelay);
    }

    public void Squale_SetKeepAlive(boolean isKeepAlive) {
        record("Squale_SetKeepAlive", isKeepAlive);
    }

    public void Squale_SetPrimaryDnsAddress(String primaryDNSAddress) {
        record("Squale_SetPrimaryDnsAddress", primaryDNSAddress);
    }

    public void Squale_SetPrimaryDnsType(String primaryDNSType) {
        record("Squale_SetPrimaryDnsType", primaryDNSType);
    }

    public void Squale_SetSecondaryDnsAddress(String secondaryDNSAddress) {
        record("Squale_SetSecondaryDnsAddress", secondaryDNSAddress);
    }

    public void Squale_SetSecondaryDnsType(String secondaryDNSType) {
        record("Squale_SetSecondaryDnsType", secondaryDNSType);
    }

    public void Squale_SetRtpIPTos(String rtpIPTos) {
        record("Squale_SetRtpIPTos", rtpIPTos);
    }

    public void Squale_SetSipIPTos(String sipIPTos) {
        record("Squale_SetSipIPTos", sipIPTos);
    }

    public void Squale_SetTLSCACertificatePath(String tlsCACertificatePath) {
        record("Squale_SetTLSCACertificatePath", tlsCACertificatePath);
    }

    public void Squale_SetTLSCheckCACertificate(boolean isCheckCA) {
        record("Squale_SetTLSCheckCACertificate", isCheckCA);
    }

    public void Squale_SetSessionTime(String sessionTime) {
        record("Squale_SetSessionTime", sessionTime);
    }

    public void Squale_SetUseSessionTimer(boolean isUseSessionTimer) {
        record("Squale_SetUseSessionTimer", isUseSessionTimer);
    }

    public void Squale_SetSessionTimerRefresher(String sessionTimerRefresher) {
        record("Squale_SetSessionTimerRefresher", sessionTimerRefresher);
    }

    public void Squale_SetUseRPort(boolean isUserPort) {
        record("Squale_SetUseRPort", isUserPort);
    }

    public void Squale_SetAudioCodecs(String audioCodecs) {
        record("Squale_SetAudioCodecs", audioCodecs);
    }

    public void Squale_SetVideoCodecs(String videoCodecs) {
        record("Squale_SetVideoCodecs", videoCodecs);
    }

    public void Squale_SetEnableWideband(boolean wideband) {
        record("Squale_SetEnableWideband", wideband);
    }

    public void Squale_SetAutoAnswerMode(boolean isAutoAnswerMode) {
        record("Squale_SetAutoAnswerMode", isAutoAnswerMode);
    }

    public void Squale_SetAMRWBRtpPayloadType(String AMRWBRtpPayloadType) {
        record("Squale_SetAMRWBRtpPayloadType", AMRWBRtpPayloadType);
    }

    public void Squale_SetDtmfRtpPayloadType(String dtmfRtpPayloadType) {
        record("Squale_SetDtmfRtpPayloadType", dtmfRtpPayloadType);
    }

    public void Squale_SetSBCAddress(String sbcAddress) {
        record("Squale_SetSBCAddress", sbcAddress);
    }

    public void Squale_SetSBCBestEffortSDPNegotiation(boolean sbcBestEffortSDPNegotiation) {
        record("Squale_SetSBCBestEffortSDPNegotiation", sbcBestEffortSDPNegotiation);
    }

    public void Squale_SetSBCSecurityLevel(String sbcSecurityLevel) {
        record("Squale_SetSBCSecurityLevel", sbcSecurityLevel);
    }

    public void Squale_SetSBCUriScheme(String sbcUriScheme) {
        record("Squale_SetSBCUriScheme", sbcUriScheme);
    }

    public void Squale_SetSBCProtocol(String sbcProtocol) {
        record("Squale_SetSBCProtocol", sbcProtocol);
    }

    public void Squale_SetSBCPort(String sbcPort) {
        record("Squale_SetSBCPort", sbcPort);
    }

    public void Squale_SetSBCSrtpAuthentication(boolean sbcIsSrtpAuthentication) {
        record("Squale_SetSBCSrtpAuthentication", sbcIsSrtpAuthentication);
    }

    public void Squale_SetDirectBestEffortSDPNegotiation(boolean directBestEffortSDPNegotiation) {
        record("Squale_SetDirectBestEffortSDPNegotiation", directBestEffortSDPNegotiation);
    }

    public void Squale_SetDirectSecurityLevel(String directSecurityLevel) {
        record("Squale_SetDirectSecurityLevel", directSecurityLevel);
    }

    public void Squale_SetDirectUriScheme(String suRi) {
        record("Squale_SetDirectUriScheme", suRi);
    }

    public void Squale_SetDirectProtocol(String directProtocol) {
        record("Squale_SetDirectProtocol", directProtocol);
    }

    public void Squale_SetDirectSrtpAuthentication(boolean directIsSrtpAuthentication) {
        record("Squale_SetDirectSrtpAuthentication", directIsSrtpAuthentication);
    }

    public void Squale_SetAudioCryptoSuites(String audioCryptoSuites) {
        record("Squale_SetAudioCryptoSuites", audioCryptoSuites);
    }

    public void Squale_SetServerOXO(boolean isOXO) {
        record("Squale_SetServerOXO", isOXO);
    }

    public void Squale_SetServerOXE(boolean isOXE) {
        record("Squale_SetServerOXE", isOXE);
    }

    public void Squale_SetStatTicket(boolean isStatTicket) {
        record("Squale_SetStatTicket", isStatTicket);
    }

    public void Squale_SetSipAlone(boolean isSipAlone) {
        record("Squale_SetSipAlone", isSipAlone);
    }

    public static void Squale_SetClientOTC(boolean isClientOTC) {
        record("Squale_SetClientOTC", isClientOTC);
    }

    public void Squale_SetVideoCapability(boolean videoCapability) {
        record("Squale_SetVideoCapability", videoCapability);
    }

    public static void Squale_SetCfgFilePath(String filePath, String language) {
        record("Squale_SetCfgFilePath", filePath, language);
    }

    public static void Squale_SetCfgFileName(String cfgName) {
        record("Squale_SetCfgFileName", cfgName);
    }

    public void Squale_SetVad(boolean isVad) {
        record("Squale_SetVad", isVad);
    }

    public void Squale_SetNoPlayRingingTone(boolean isNoPlayRinging) {
        record("Squale_SetNoPlayRingingTone", isNoPlayRinging);
    }

    public void Squale_SetVoipStatCallback() {
        record("Squale_SetVoipStatCallback");
    }

    public void Squale_ConferenceCall(String sipphoneID, String idto) {
        record("Squale_ConferenceCall", sipphoneID, idto);
    }

    public void Squale_CancelConferenceCall(String sipphoneID) {
        record("Squale_CancelConferenceCall", sipphoneID);
    }

    public void Squale_ReferCall(String sipphoneID, String target) {
        record("Squale_ReferCall", sipphoneID, target);
    }

    public void Squale_TransferCall(String sipphoneID, String idto) {
        record("Squale_TransferCall", sipphoneID, idto);
    }

    public void Squale_TransferConferenceCall(String sipphoneID, String idto) {
        record("Squale_TransferConferenceCall", sipphoneID, idto);
    }

    public void Squale_MuteAudioCall(String sipphoneID, boolean isMuteAudioCall) {
        record("Squale_MuteAudioCall", sipphoneID, isMuteAudioCall);
    }

    public void Squale_DeflectCall(String sipphoneID, String idto) {
        record("Squale_DeflectCall", sipphoneID, idto);
    }

    public void Squale_SendDtmf(String callId, String digits) {
        record("Squale_SendDtmf", callId, digits);
    }

    public void Squale_AddVideoCall(String sipphoneID, String vCodec, String confUsed) {
        record("Squale_AddVideoCall", sipphoneID, vCodec, confUsed);
    }

    public void Squale_DropVideoCall(String sipphoneID) {
        record("Squale_DropVideoCall", sipphoneID);
    }

    public void Squale_PictureFastUpdateInfoCall(String sipphoneID) {
        record("Squale_PictureFastUpdateInfoCall", sipphoneID);
    }

    public void Squale_MuteVideoCall(String sipphoneID) {
        record("Squale_MuteVideoCall", sipphoneID);
    }

    public void Squale_UnMuteVideoCall(String sipphoneID) {
        record("Squale_UnMuteVideoCall", sipphoneID);
    }

    public void Squale_StartPlayRingBackTone(String fullLen) {
        record("Squale_StartPlayRingBackTone", fullLen);
    }

    public void Squale_StopPlayRingBackTone(String ringBackTonePath) {
        record("Squale_StopPlayRingBackTone", ringBackTonePath);
    }

    public void Squale_StartPlayToneParamTone(String sipphoneID, ToneParamTone[] tab, int nbEvent, boolean isLoop) {
        record("Squale_StartPlayToneParamTone", sipphoneID, tab, nbEvent, isLoop);
    }

    public void Squale_StopPlayToneParamTone(String sipphoneID) {
        record("Squale_StopPlayToneParamTone", sipphoneID);
    }

    public void Squale_StopPlayingRingingCall(String sipphoneID) {
        record("Squale_StopPlayingRingingCall", sipphoneID);
    }

    /**
     * "always" trusts the certificate from now on and registers again; "no" withdraws the trust.
     */
    public void Squale_BypassCertificate(String fullName, String fingerPrint) {
        record("Squale_BypassCertificate", fullName, fingerPrint);
        if ("always".equals(fullName) && fingerPrint != null) {
            bypassedCertificates.add(fingerPrint);
            if (callback != null) {
                register();
            }
        } else {
            bypassedCertificates.remove(fingerPrint);
        }
    }

    public void Squale_SubscribePackage(String from_uri, String to_uri, String route, String event_pkg, ISubscribeNotifyCallback callback) {
        record("Squale_SubscribePackage", from_uri, to_uri, route, event_pkg, callback);
    }

    public void Squale_UnsubscribePackage(String packId) {
        record("Squale_UnsubscribePackage", packId);
    }

    public void Squale_OnWifiDown(String interfaceName) {
        record("Squale_OnWifiDown", interfaceName);
    }

    public void Squale_OnWifiUp(String interfaceName) {
        record("Squale_OnWifiUp", interfaceName);
    }

    public void Squale_OnDataNetworkChange(String type, boolean isAvailable, boolean isCellularNetwork) {
        record("Squale_OnDataNetworkChange", type, isAvailable, isCellularNetwork);
    }

    public void Squale_SetParamValue(String param, String valuString) {
        record("Squale_SetParamValue", param, valuString);
    }

    public static void initAres(Object mainObj) {
        record("initAres", mainObj);
    }

    public static void initBreakpad(String basePath) {
        record("initBreakpad", basePath);
    }

    public static void setLowLatencyParamForHpAndroid(int sampleRateForHP, int bufferSizeForHP) {
        record("setLowLatencyParamForHpAndroid", sampleRateForHP, bufferSizeForHP);
    }

    public static void setLowLatencyParamForMicAndroid(int bufferSizeForMIC) {
        record("setLowLatencyParamForMicAndroid", bufferSizeForMIC);
    }

    public static void setSampleRateForMicAndroid(int sampleRateForMIC) {
        record("setSampleRateForMicAndroid", sampleRateForMIC);
    }

    public void Squale_ResetBypassHistory() {
        record("Squale_ResetBypassHistory");
        bypassedCertificates.clear();
    }

    public void Squale_SetConfigParamInProgress() {
        record("Squale_SetConfigParamInProgress");
    }
}
