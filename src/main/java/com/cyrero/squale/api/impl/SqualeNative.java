/*
 * Declares the Java side of the native squale-service library. Its methods cover call control, SIP
 * and media configuration setters, tone playback, network-change notices, audio tuning and volume.
 * There is no Java logic here beyond logging. The static block loads the library when the class is
 * first initialized, so the first use of any member, initNative included, triggers the load.
 * Static members can be called with no instance; the instance natives need a SqualeNative object.
 */
package com.cyrero.squale.api.impl;

import android.util.Log;

/**
 * Each native method binds by name to a C symbol built from this package, class and method name,
 * with every underscore in the Java name written as _1. Renaming or moving the class or a method
 * breaks the binding, and the call then throws UnsatisfiedLinkError.
 */
public class SqualeNative {
	/*
	 * JNI functions implemented in squale-service library
	 */
	native public static void Squale_GetInstance(ICallback callback, SqualeAudioManager audioManager, SqualeVoipStatManager voipStatManager, SqualeVideoManager videoManager);
	native public static void Squale_DeleteInstance();
    public native void Squale_SetCollectorName(String collectorName);
    public native void Squale_SetUserName(String userName);
    public native void Squale_SetUserPassword(String userPassword);
    /**
     * Here and in a few setters below, static and instance natives are mixed. Callers must match
     * each declaration: the instance setters need an object, and the static ones do not.
     */
    native public static void Squale_SetLogFilePath(String s);
    public native void Squale_SetTraceInConsole();
    public native void Squale_SetTraceInFile();
    public native void Squale_SetTraceLevel(String traceLevel);
    public native void Squale_DumpVersion();
    public native void Squale_DumpMng();
    public native void Squale_DumpFormats();
    public native void Squale_DumpInterfaceInfo();
    public native void Squale_DumpKpabilities();
    public native void Squale_DumpCalls();
    native public static String Squale_GetSqualeVersion();
    public native void Squale_RegisterUser();
    public native void Squale_UnregisterUser();
    native public static void Squale_SetApplyConfig();
    public native void Squale_SetUserDomain(String domainName);
    /**
     * Numeric settings such as ports, durations, delays, ToS values and payload types cross into
     * native code as strings. Any parsing of them happens on the native side.
     */
    public native void Squale_SetUserDomainPort(String port);
    public native void Squale_SetSIPMainPort(String sipPort);
    public native void Squale_SetRegisterDuration(String duration);
    public native void Squale_SetDisplayName(String displayName);
    public native void Squale_SetLoginName(String loginName);
    public native void Squale_SetOutboundProxy(String outboundProxy);
    public native void Squale_SetOutboundProxyPort(String outboundProxyPort);
    public native void Squale_SetNbMaxCallSip(String nbMaxCallSip);
    public native void Squale_SetOptionsKeepAliveEnabled(boolean isOptionsKeepAliveEnabled);
    public native void Squale_SetOptionsKeepAliveDelay(String optionsKeepAliveDelay);
    public native void Squale_SetKeepAlive(boolean isKeepAlive);
    public native void Squale_SetPrimaryDnsAddress(String primaryDNSAddress);
    public native void Squale_SetPrimaryDnsType(String primaryDNSType);
    public native void Squale_SetSecondaryDnsAddress(String secondaryDNSAddress);
    public native void Squale_SetSecondaryDnsType(String secondaryDNSType);
    public native void Squale_SetRtpIPTos(String rtpIPTos);
    public native void Squale_SetSipIPTos(String sipIPTos);
    public native void Squale_SetVideoIPTos(String videoIPTos);
    public native void Squale_SetTLSCACertificatePath(String tlsCACertificatePath);
    public native void Squale_SetTLSCheckCACertificate(boolean isCheckCA);
    public native void Squale_SetSessionTime(String sessionTime);
    public native void Squale_SetUseSessionTimer(boolean isUseSessionTimer);
    public native void Squale_SetSessionTimerRefresher(String sessionTimerRefresher);
    public native void Squale_SetUseRPort(boolean isUserPort);
    public native void Squale_SetAudioCodecs(String audioCodecs);
    public native void Squale_SetVideoCodecs(String videoCodecs);
    public native void Squale_SetEnableWideband(boolean wideband);
    public native void Squale_SetAutoAnswerMode(boolean isAutoAnswerMode);
    public native void Squale_SetLocalMusic(boolean isLocalMusic);
    public native void Squale_SetAMRWBRtpPayloadType(String AMRWBRtpPayloadType);
    public native void Squale_SetDtmfRtpPayloadType(String dtmfRtpPayloadType);
    public native void Squale_SetSBCAddress(String sbcAddress);
    public native void Squale_SetSBCBestEffortSDPNegotiation(boolean sbcBestEffortSDPNegotiation);
    public native void Squale_SetSBCSecurityLevel(String sbcSecurityLevel);
    public native void Squale_SetSBCUriScheme(String sbcUriScheme);
    public native void Squale_SetSBCProtocol(String sbcProtocol);
    public native void Squale_SetSBCPort(String sbcPort);
    public native void Squale_SetSBCSrtpAuthentication(boolean sbcIsSrtpAuthentication);
    public native void Squale_SetDirectBestEffortSDPNegotiation(boolean directBestEffortSDPNegotiation);
    public native void Squale_SetDirectSecurityLevel(String directSecurityLevel);
    public native void Squale_SetDirectUriScheme(String suRi);
    public native void Squale_SetDirectProtocol(String directProtocol);
    public native void Squale_SetDirectSrtpAuthentication(boolean directIsSrtpAuthentication);
    public native void Squale_SetVideoDirectEncryption(boolean isvideoDirectEncryption);
    public native void Squale_SetVideoSBCEncryption(boolean isvideoSBCEncryption);
    public native void Squale_SetVideoCryptoSuites(String videoCryptoSuites);
    public native void Squale_SetAudioCryptoSuites(String audioCryptoSuites);
    public native void Squale_SetServerOXO(boolean isOXO);
    public native void Squale_SetServerOXE(boolean isOXE);
    public native void Squale_SetStatTicket(boolean isStatTicket);
    public native void Squale_SetSipAlone(boolean isSipAlone);
    native public static void Squale_SetClientOTC(boolean isClientOTC);
    public native void Squale_SetVideoCapability(boolean videoCapability);
    native public static void Squale_SetCfgFilePath(String filePath, String language);
    native public static void Squale_SetCfgFileName(String cfgName);
    public native boolean Squale_IsAutoTakeCall();
    public native boolean Squale_SetAutoTakeCall(boolean isAutoTakeCall);
    public native void Squale_SetVad(boolean isVad);

    // conference
    public native void Squale_SetNoPlayRingingTone(boolean isNoPlayRinging);

    // statistics     
    public native void Squale_SetVoipStatCallback();

    public native void Squale_Print(String file, int level, String message);
    public native boolean Squale_NotifyNewIncomingCall();
    public native boolean Squale_NotifyStopIncomingCall();
    public native boolean Squale_MuteMicro(boolean isMuteMicro);
    public native boolean Squale_StartTestSpeaker(String s, String audioFileWave);
    public native boolean Squale_StopTestSpeaker(String s);
    public native boolean Squale_StartTestMicro(String fileNameToSave, String audioFileWaveToOut);
    public native boolean Squale_StopTestMicro();
    public native boolean Squale_LoudSpeaker(boolean isLoudSpeaker);
    /**
     * These overloads share one Java name, so JNI binds each one to the long symbol form, which
     * appends the encoded argument types. The library must export a separate function for each of
     * the four.
     */
    public native void Squale_MakeCallAudio(String remoteUri, String displayName, boolean secure);
    public native void Squale_MakeCallAudio(String remoteUri, boolean secure);
    public native void Squale_MakeCallAudio(String remoteUri, String displayName);
    public native void Squale_MakeCallAudio(String remoteUri);
    /**
     * Same overloading rule: two symbols, told apart by the trailing video codec argument.
     */
    public native void Squale_MakeCallAudioVideo(String remoteUri, String displayName, String auCodec, String vCodec);
    public native void Squale_MakeCallAudioVideo(String remoteUri, String displayName, String auCodec);
    public native void Squale_TakeCallAudioVideo(String callid, String auCodec, String vCodec);
    public native void Squale_TakeCallAudioVideoDelayed(String callid, String auCodec, String vCodec);
    public native void Squale_TakeCallAudio(String callid);
    public native void Squale_TakeCallAudioDelayed(String sippphoneID);
    public native void Squale_RejectCall(String sipphoneID);
    public native void Squale_ClearCall(String sipphoneID);
    public native void Squale_ClearAllCalls();
    public native void Squale_HoldCall(String sipphoneID);
    public native boolean Squale_IsAtLeastOneCallPresent();
    public native boolean Squale_IsSipCallIdValid(String sipphoneId);
    public native void Squale_ConferenceCall(String sipphoneID, String idto);
    public native void Squale_CancelConferenceCall(String sipphoneID);
    public native boolean Squale_SetUserTotallyBusy(boolean isBusy);
    public native boolean Squale_GetUserTotallyBusy();
    public native void Squale_ReferCall(String sipphoneID, String target);
    public native void Squale_TransferCall(String sipphoneID, String idto);
    public native void Squale_TransferConferenceCall(String sipphoneID, String idto);
    public native void Squale_MuteAudioCall(String sipphoneID, boolean isMuteAudioCall);
    /**
     * These per-call RTP controls take the call id string and return a boolean that comes straight
     * from native code.
     */
    public native boolean Squale_SendByeRtcpOnCall(String callId);
    public native boolean Squale_RestartAllAudioRtpSessionsOnCall(String callId);
    public native boolean Squale_StopAllAudioRtpSessionsOnCall(String callId);
    public native void Squale_DeflectCall(String sipphoneID, String idto);
    public native void Squale_SendDtmf(String callId, String digits);

    public native void Squale_AddVideoCall(String sipphoneID, String vCodec, String confUsed);
    public native void Squale_DropVideoCall(String sipphoneID);
    public native void Squale_PictureFastUpdateInfoCall(String sipphoneID);
    public native void Squale_MuteVideoCall(String sipphoneID);
    public native void Squale_UnMuteVideoCall(String sipphoneID);
       
    public native void Squale_StartPlayRingBackTone(String fullLen);
    public native void Squale_StopPlayRingBackTone(String ringBackTonePath);

    public native void Squale_StartPlayToneParamTone(String sipphoneID, ToneParamTone[] tab, int nbEvent, boolean isLoop);
    public native void Squale_StopPlayToneParamTone(String sipphoneID);
    public native void Squale_StopPlayingRingingCall(String sipphoneID);

    // network
    public native void Squale_DisableCellularNetwork(boolean isDisableCellularNetwork);
    public native void Squale_SetDisableCellularNetwork(boolean isDisableCellularNetwork);
    public native boolean Squale_IsDisableCellularNetwork();

    // bypass cert service
    public native void Squale_BypassCertificate(String fullName, String fingerPrint); 

    public native void Squale_SubscribePackage(String from_uri, String to_uri, String route, String event_pkg, ISubscribeNotifyCallback callback);    
    public native void Squale_UnsubscribePackage(String packId);
       
    // L2
    public native void Squale_OnWifiDown(String interfaceName);
    public native void Squale_OnWifiUp(String interfaceName);
    public native void Squale_OnDataNetworkChange(String type, boolean isAvailable, boolean isCellularNetwork);

    // monitoring    
    public native void Squale_SetParamValue(String param, String valuString);
    public native boolean Squale_LoadAudioProperties(String propertiesFileName);

    // -- Ares =    
    // Asserts    
    public static native void initAres(Object mainObj);

    // breakpad    
    public static native void initBreakpad(String basePath);

    // trace    
    public static native void initLog4cxx(String cachePath, String configPath);
    /**
     * Called from LowLatencyAudio17.init with the output sample rate and frames per buffer. The
     * MIC variant takes only a byte size. setSampleRateForMicAndroid is a separate entry point
     * that init does not call.
     */
    public static native void setLowLatencyParamForHpAndroid(int sampleRateForHP, int bufferSizeForHP );
    public static native void setLowLatencyParamForMicAndroid(int bufferSizeForMIC );
    public static native void setSampleRateForMicAndroid(int sampleRateForMIC );

    /**
     * Static, so volume can be read and changed without an instance. The level and the step size
     * are defined by the native side.
     */
    public static native int GetAudioVolumeLevel();
    public static native void SetAudioVolumeLevel(int vol);
    public static native void IncreaseAudioVolume();
    public static native void DecreaseAudioVolume();

    /**
     * Only logs. Because it is a static method, calling it initializes the class and so runs the
     * library load below.
     */
    public static void initNative() {
    	Log.d("Squale Interface","initNative");
    }

	public native void Squale_ResetBypassHistory();

	public native void Squale_SetConfigParamInProgress();

	static {
		// Android maps "squale-service" to libsquale-service.so. If that file cannot be loaded,
		// this throws UnsatisfiedLinkError and class initialization fails, and later uses of the
		// class then throw NoClassDefFoundError.
		System.loadLibrary("squale-service");
		Log.d("Squale Interface","[SqualeNative:static] load lib squale-service initNative");
	}
}
