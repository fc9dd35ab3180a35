/*
 * Exposes SIP call control and configuration to the rest of the app by passing each method's
 * arguments, unchanged, to a SqualeNative bridge object, with static SqualeNative calls for setup
 * and teardown. init must run before any outgoing call or loudspeaker change. It stores the audio
 * manager, calls SqualeNative.initAres with the connectivity manager, then gets the native
 * instance with the call, audio, statistics and video managers. Each makeCallAudio overload wakes
 * the headset through the stored audio manager once the native call returns. destroy releases the
 * native instance through a static call and leaves both fields as they are.
 */
package com.cyrero.squale.api.impl;

import android.net.ConnectivityManager;

import com.cyrero.squale.api.ISqualeNativeInterface;

public class SqualeNativeInterface implements ISqualeNativeInterface {

	static String label = null;

	static String libraryName = "squale"; 
	/**
	 * Created with each object and independent of init. The per-call methods use this object,
	 * while init and destroy go through static SqualeNative methods that are not tied to it.
	 */
	SqualeNative nativeBridge = new SqualeNative(); 
	/**
	 * Set only by init, so it stays null after the no-argument constructor. Until init has run,
	 * the makeCallAudio overloads and loudSpeaker throw NullPointerException.
	 */
	private SqualeAudioManager audioManager;

	/**
	 * Leaves audioManager unset and does no native setup, so the caller must call init before
	 * placing calls or switching the loudspeaker.
	 */
	public SqualeNativeInterface() {
	}

	/**
	 * Runs init with a null connectivity manager, so SqualeNative.initAres receives null on this
	 * path. To supply one, use the no-argument constructor and call init directly.
	 */
	public SqualeNativeInterface(SqualeCallManager callManager,SqualeAudioManager audioManager,SqualeVoipStatManager voipStatManager, SqualeVideoManager videoManager) {
		init( callManager,audioManager,voipStatManager, null, videoManager);
	}

	public void holdCall(String callId) {
		nativeBridge.Squale_HoldCall(callId);
	}

	public void makeCallAudio(String callId) {
		// The headset wake-up runs only after the native call returns normally. If
		// Squale_MakeCallAudio throws, the headset is not woken; the same order holds in the other
		// three overloads.
		nativeBridge.Squale_MakeCallAudio(callId);
		audioManager.headsetWakeUp();
	}
	public void addVideoCall(String callId, String remoteURI, String autoSend) {
		nativeBridge.Squale_AddVideoCall(callId, remoteURI, autoSend);
	}

	/*
	 * Make a call with video
	 */

	public void makeCallAudio(String callId, boolean withVideo) {
		nativeBridge.Squale_MakeCallAudio(callId, withVideo);
		audioManager.headsetWakeUp();
	}

	public void dropVideoCall(String callId) {
		nativeBridge.Squale_DropVideoCall(callId);
	}

	/**
	 * make an audio call providing a remote uri (sip:user@host[:port])
	 */
	public void makeCallAudio(String callId, String remoteURI, boolean withVideo) {		
		// The remote URI is forwarded as given, with no format check on the Java side.
		nativeBridge.Squale_MakeCallAudio(callId, remoteURI, withVideo);
		audioManager.headsetWakeUp();
	}

	public void makeCallAudio(String callId, String remoteURI) {

		nativeBridge.Squale_MakeCallAudio(callId, remoteURI);
		audioManager.headsetWakeUp();
	}


	/*
	 * Free the call
	 */

	public void clearCall(String callId) {
		nativeBridge.Squale_ClearCall(callId);
	}

	public void clearAllCalls() {
		// Applies to all calls the native side holds, whereas clearCall names a single call id.
		nativeBridge.Squale_ClearAllCalls();
	}


	/*
	 * Cancel the call
	 */

	public void cancelConferenceCall(String callId) {
		nativeBridge.Squale_CancelConferenceCall(callId);
	}

	// Transfer / Conference / SOS
	public void referCall(String callId, String remoteURI) {
		// Reaches a different native method from transferCall, although both take the same call id
		// and remote URI.
		nativeBridge.Squale_ReferCall(callId, remoteURI);
	}

	/*
	 * Reject the call
	 */

	public void rejectCall(String callId) {
		nativeBridge.Squale_RejectCall(callId);
	}

	public void stopPlayingRingingCall(String callId) {
		nativeBridge.Squale_StopPlayingRingingCall(callId);
	}

	/*
	 * Take the call
	 */
	public void takeCallAudio(String callId) {
		nativeBridge.Squale_TakeCallAudio(callId);
	}

	public void takeCallAudioDelayed(String callId) {
		// No waiting happens here; like takeCallAudio, it returns as soon as the native method
		// returns.
		nativeBridge.Squale_TakeCallAudioDelayed(callId);
	}

	/*
	 * Start capture video
	 */

	public void unMuteVideoCall(String callId) {
		nativeBridge.Squale_UnMuteVideoCall(callId);
	}

	public void muteVideoCall(String callId) {
		nativeBridge.Squale_MuteVideoCall(callId);
	}

	public void deflectCall(String callId, String remoteURI) {
		nativeBridge.Squale_DeflectCall(callId, remoteURI);
	}

	public void conferenceCall(String callId, String remoteURI) {
		nativeBridge.Squale_ConferenceCall(callId, remoteURI);
	}

	public void transferCall(String callId, String remoteURI) {
		nativeBridge.Squale_TransferCall(callId, remoteURI);
	}

	public void transferConferenceCall(String callId, String remoteURI) {
		nativeBridge.Squale_TransferConferenceCall(callId, remoteURI);
	}

	public void sendDtmf(String callID, String value) {
		// The DTMF value is a string passed through as is, so one or several digits reach the
		// native side without being split or checked here.
		nativeBridge.Squale_SendDtmf(callID, value);
	}

	public void destroy() {
		// Static call, not made through nativeBridge. Both fields remain set afterwards, so later
		// calls still reach the same bridge object.
		SqualeNative.Squale_DeleteInstance();

	}

	public void init(SqualeCallManager callManager,SqualeAudioManager audioManager,SqualeVoipStatManager voipStatManager,ConnectivityManager connManager, SqualeVideoManager videoManager)
	{	
		// Assigned before the native setup, and it stays assigned even if initAres or
		// Squale_GetInstance throws.
		this.audioManager=audioManager;
		// connManager is null when reached from the four-argument constructor.
		SqualeNative.initAres(connManager);
		// Hands the four managers to the native layer; the connectivity manager goes only to
		// initAres.
		SqualeNative.Squale_GetInstance( callManager, audioManager, voipStatManager, videoManager);

	}

	public void muteAudioCall(String callId, boolean muteflag){
		nativeBridge.Squale_MuteAudioCall(callId,  muteflag);
	}

	public void registerUser(){
		nativeBridge.Squale_RegisterUser();
	}

	public void unregisterUser(){
		nativeBridge.Squale_UnregisterUser();
	}

	/**
	 * Forward information fast picture update
	 */
	public void pictureFastUpdateInfoCall(String callId){
		nativeBridge.Squale_PictureFastUpdateInfoCall(callId);
	}

	public void setSipAlone(boolean sipAlone){
		nativeBridge.Squale_SetSipAlone(sipAlone);
	}

	public void setServerOXO(boolean b) {  

		nativeBridge.Squale_SetServerOXO(b);
	}

	public void setServerOXE(boolean b) {
		nativeBridge.Squale_SetServerOXE(b);

	}

	/**
	 * The port is passed as a string with no parsing or range check here. The same holds for the
	 * session time, register duration, keep-alive delay, payload-type and other port setters
	 * below.
	 */
	public void setUserDomainPort(String port){
		nativeBridge.Squale_SetUserDomainPort(port);
	}	
	public void setUserDomain(String ipAddress){
		nativeBridge.Squale_SetUserDomain(ipAddress);
	}	
	public void setLoginName(String loginName){
		nativeBridge.Squale_SetLoginName(loginName);
	}	
	public void setUserName(String userName){
		nativeBridge.Squale_SetUserName(userName);
	}	
	public void setDisplayName(String displayName){
		nativeBridge.Squale_SetDisplayName(displayName);
	}

	public void setSessionTime(String ms){
		nativeBridge.Squale_SetSessionTime(ms);
	}	

	public boolean isSipCallIdValid(String callId){
		// Returns the native answer directly; this class keeps no record of call ids.
		return nativeBridge.Squale_IsSipCallIdValid(callId);	
	}
	public void onWifiUp(String sLocalIpAddr) {
		nativeBridge.Squale_OnWifiUp(sLocalIpAddr);
	}

	public void onWifiDown(String sLocalIpAddr){
		// Takes the local address string like onWifiUp does; whatever the caller supplies is
		// forwarded unchanged.
		nativeBridge.Squale_OnWifiDown(sLocalIpAddr);

	}
	public void setVad(boolean isVad) {
		nativeBridge.Squale_SetVad( isVad);		
	}

	public boolean setAutoTakeCall(boolean autoTakeCall) {		
		// Returns the native boolean as is, as do muteMicro and setUserTotallyBusy.
		return nativeBridge.Squale_SetAutoTakeCall(autoTakeCall);
	}		

	public void setNbMaxCallSip(String nbMaxCallSip) {

		nativeBridge.Squale_SetNbMaxCallSip(nbMaxCallSip);

	}		

	public boolean muteMicro(boolean autoMuteMicro){
		return nativeBridge.Squale_MuteMicro(autoMuteMicro);
	}

	public boolean setUserTotallyBusy(boolean userBusy){
		return nativeBridge.Squale_SetUserTotallyBusy(userBusy);
	}

	/**
	 * Takes no argument; it only signals the native side through its own entry point.
	 */
	public void setConfigParamInProgress(){
		nativeBridge.Squale_SetConfigParamInProgress();
	}

	public boolean getUserTotallyBusy(){
		return nativeBridge.Squale_GetUserTotallyBusy();
	}

	public void setPrimaryDnsAddress(String ipAddress){
		nativeBridge.Squale_SetPrimaryDnsAddress(ipAddress);
	}

	public void setKeepAlive(boolean enable){
		nativeBridge.Squale_SetKeepAlive(enable);
	}
	public void setUseSessionTimer(boolean enable){
		nativeBridge.Squale_SetUseSessionTimer(enable);
	}


	public void setUseRPort(boolean enable){
		nativeBridge.Squale_SetUseRPort(enable);
	}

	public void setPrimaryDnsType(String type){
		nativeBridge.Squale_SetPrimaryDnsType(type);
	}

	public void setSecondaryDnsAddress(String ipAddress){
		nativeBridge.Squale_SetSecondaryDnsAddress(ipAddress);
	}

	public void setSecondaryDnsType(String type){
		nativeBridge.Squale_SetSecondaryDnsType(type);

	}

	public boolean isAutoTakeCall() {		
		// Reads the setting back from the native side rather than from any field here.
		return nativeBridge.Squale_IsAutoTakeCall();
	}

	public void onDataNetworkChange(String ipAddress, boolean isConnected,	boolean isRoaming) {
		// Sends the address and both connection flags in one call, so the native side sees them
		// together.
		nativeBridge.Squale_OnDataNetworkChange(ipAddress,isConnected,isRoaming);

	}		

	public boolean isDisableCellularNetwork() {
		return nativeBridge.Squale_IsDisableCellularNetwork();
	}

	public void disableCellularNetwork(boolean disable) {
		// disableCellularNetwork and setDisableCellularNetwork reach two different native methods,
		// and nothing here keeps them in step. isDisableCellularNetwork reports whatever the
		// native side returns.
		nativeBridge.Squale_DisableCellularNetwork(disable);		
	}	
	public void setDisableCellularNetwork(boolean enable) {
		nativeBridge.Squale_SetDisableCellularNetwork(enable);		
	}

	public void setStatTicket(boolean inputFlag) {
		nativeBridge.Squale_SetStatTicket(inputFlag);		
	}

	public void setVoipStatCallback() {
		nativeBridge.Squale_SetVoipStatCallback();	
	}


	public void startPlayRingBackTone(String callId) {		
		nativeBridge.Squale_StartPlayRingBackTone(callId);
	}

	public void stopPlayRingBackTone(String callId) {
		nativeBridge.Squale_StopPlayRingBackTone(callId);
	}


	public void startPlayToneParamTone(String callId, ToneParamTone[] args, int volume, boolean stopPlayingRingTone) {
		// The tone array, volume and stop flag go through unchanged. No null check on the array
		// and no bound on volume are applied here.
		nativeBridge.Squale_StartPlayToneParamTone(callId, args, volume, stopPlayingRingTone);
	}

	public void stopPlayToneParamTone(String callId) {
		nativeBridge.Squale_StopPlayToneParamTone(callId);
	}

	public void setVideoCapability(boolean videoCapability) {
		nativeBridge.Squale_SetVideoCapability(videoCapability);
	}

	public void setAudioCryptoSuites(String cryptoSuites) {
		// The suite list is one string handed over whole, as with the audio and video codec
		// setters.
		nativeBridge.Squale_SetAudioCryptoSuites(cryptoSuites);
	}

	public void setAudioCodecs(String codecs) {
		this.nativeBridge.Squale_SetAudioCodecs(codecs);
	}

	public void setAMRWBRtpPayloadType(String value) {
		this.nativeBridge.Squale_SetAMRWBRtpPayloadType(value);
	}

	public void setDtmfRtpPayloadType(String value) {
		this.nativeBridge.Squale_SetDtmfRtpPayloadType(value);
	}

	public void setVideoCodecs(String codecs) {
		nativeBridge.Squale_SetVideoCodecs(codecs);
	}

	public void setTLSCheckCACertificate(boolean TLSCheckCACertificate) {
		// Passed separately from the certificate path; each setter reaches its own native method.
		nativeBridge.Squale_SetTLSCheckCACertificate(TLSCheckCACertificate);
	}
	public void setTLSCACertificatePath(String CACertificatePath) {
		nativeBridge.Squale_SetTLSCACertificatePath(CACertificatePath);
	}
	public void setUserPassword(String Password) {
		nativeBridge.Squale_SetUserPassword(Password);
	}

	public void setSIPMainPort(String port) {	
		this.nativeBridge.Squale_SetSIPMainPort(port);
	}

	public void setOutboundProxyPort(String port) {
		this.nativeBridge.Squale_SetOutboundProxyPort(port);
	}

	public void setOutboundProxy(String ipAddress) {
		this.nativeBridge.Squale_SetOutboundProxy(ipAddress);
	}

	public void setRegisterDuration(String duration) {
		this.nativeBridge.Squale_SetRegisterDuration(duration);
	}


	public void setSessionTimerRefresher(String value) {
		this.nativeBridge.Squale_SetSessionTimerRefresher(value);
	}

	public void setAutoAnswerMode(boolean enable) {	
		 this.nativeBridge.Squale_SetAutoAnswerMode(enable);
	}

	@Override
	public void	setNoPlayRingingTone(boolean noPlayRingingTone) {
		this.nativeBridge.Squale_SetNoPlayRingingTone(noPlayRingingTone);
	}

	@Override
	public void	setOptionsKeepAliveEnabled(boolean optionsKeepAliveEnabled){
		this.nativeBridge.Squale_SetOptionsKeepAliveEnabled(optionsKeepAliveEnabled);
	}

	@Override
	public void	setOptionsKeepAliveDelay(String optionsKeepAliveDelay){
		this.nativeBridge.Squale_SetOptionsKeepAliveDelay(optionsKeepAliveDelay);
	}

	@Override
	public void	print(String msg, int level, String prefix){
		// Sends the message, level and prefix to native printing without filtering by level here.
		this.nativeBridge.Squale_Print(msg, level,prefix);
	}

	@Override
	public void  setBypassCertificate(String certificate,String password){
		// Certificate and password are passed together to one native method; resetBypassHistory
		// uses another.
		this.nativeBridge.Squale_BypassCertificate(certificate,password);
	}

	@Override
	public void resetBypassHistory(){
		this.nativeBridge.Squale_ResetBypassHistory();
	}

	@Override
	public void setSBCAddress(String addr) {
		// The SBC and Direct setters below come in pairs, each side with its own native method.
		// Setting one side leaves the other as it was.
		this.nativeBridge.Squale_SetSBCAddress(addr);
	}

	@Override
	public void setSBCPort(String port) {
		this.nativeBridge.Squale_SetSBCPort(port);
	}

	@Override
	public void setSBCProtocol(String protocol) {
		this.nativeBridge.Squale_SetSBCProtocol(protocol);
	}

	@Override
	public void setDirectProtocol(String protocol) {
		this.nativeBridge.Squale_SetDirectProtocol(protocol);
	}

	@Override
	public void setSBCSecurityLevel(String level) {
		this.nativeBridge.Squale_SetSBCSecurityLevel(level);
	}

	@Override
	public void setDirectSecurityLevel(String level) {
		this.nativeBridge.Squale_SetDirectSecurityLevel(level);
	}

	@Override
	public void setSBCUriScheme(String uriScheme) {
		this.nativeBridge.Squale_SetSBCUriScheme(uriScheme);
	}

	@Override
	public void setDirectUriScheme(String uriScheme) {
		this.nativeBridge.Squale_SetDirectUriScheme(uriScheme);
	}

	@Override
	public void setSBCBestEffortSDPNegotiation(boolean bestEffort) {
		this.nativeBridge.Squale_SetSBCBestEffortSDPNegotiation(bestEffort);
	}

	@Override
	public void setDirectBestEffortSDPNegotiation(boolean bestEffort){
		this.nativeBridge.Squale_SetDirectBestEffortSDPNegotiation(bestEffort);
	}

	@Override
	public void setSBCSrtpAuthentication(boolean auth) {
		this.nativeBridge.Squale_SetSBCSrtpAuthentication(auth);
	}

	@Override
	public void setDirectSrtpAuthentication(boolean auth) {
		this.nativeBridge.Squale_SetDirectSrtpAuthentication(auth);
	}

	@Override
	public void setEnableWideband(boolean enable) {
		this.nativeBridge.Squale_SetEnableWideband(enable);
	}

	@Override
	public void setTraceLevel(String traceLevel) {
		this.nativeBridge.Squale_SetTraceLevel(traceLevel);
	}

	@Override
	public void setCollectorName(String collectorname) {
		this.nativeBridge.Squale_SetCollectorName(collectorname);
	}

	@Override
	public void setParamValue(String param, String value) {
		// Generic name and value setter. Neither string is checked against a list of known
		// parameters before forwarding.
		this.nativeBridge.Squale_SetParamValue(param, value);
	}

	@Override
	public void setRtpIPTos(String IPTos) {
		this.nativeBridge.Squale_SetRtpIPTos(IPTos);
	}

	@Override
	public void setSipIPTos(String IPTos) {
		this.nativeBridge.Squale_SetSipIPTos(IPTos);
	}

	@Override
	public void loudSpeaker(boolean status) {
		// The only interface method that does not reach the native bridge: it goes to the audio
		// manager stored by init.
		this.audioManager.enableLoudSpeaker(status);
	}
}
