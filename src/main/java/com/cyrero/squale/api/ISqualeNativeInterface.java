/*
 * Declares the commands the service carries out on calls and on its engine settings. These cover
 * network and Wi-Fi change notices, SBC and direct-call transport and security settings, codec and
 * RTP options, and call control such as make, take, hold, conference, transfer, deflect and
 * reject. They also cover registration and user credentials, DNS, proxy, keep-alive and
 * session-timer settings, tones and DTMF. Settings mostly arrive as strings, even ports, durations
 * and counts, while on/off switches take booleans. Calls are addressed by call id strings or by
 * target strings.
 */
package com.cyrero.squale.api;

import com.cyrero.squale.api.impl.ToneParamTone;

public interface ISqualeNativeInterface
{
   void onDataNetworkChange(String netType, boolean connected, boolean vpnEnabled);

   void onWifiUp(String connectionManagerName);

   void onWifiDown(String connectionManagerName);

   void pictureFastUpdateInfoCall(String call_id);


   void setSBCAddress(String value);

   void setSBCPort(String value);

   void setSBCProtocol(String value);

   void setSBCBestEffortSDPNegotiation(boolean bValue);

   void setSBCSecurityLevel(String value);

   void setSBCSrtpAuthentication(boolean bValue);

   void setSBCUriScheme(String value);

   void setTLSCACertificatePath(String value);

   void setTLSCheckCACertificate(boolean bValue);

   void setDirectBestEffortSDPNegotiation(boolean bValue);

   void setDirectProtocol(String value);

   void setDirectSecurityLevel(String value);

   void setDirectSrtpAuthentication(boolean bValue);

   void setDirectUriScheme(String value);

   void setDtmfRtpPayloadType(String value);

   void setAMRWBRtpPayloadType(String value);

   void setEnableWideband(boolean bValue);

   void setAudioCodecs(String value);

   void setAudioCryptoSuites(String value);

   void setRtpIPTos(String value);

   void setVad(boolean bEnabled);

   void setVideoCodecs(String value);

   void setVideoCapability(boolean bValue);


   // Call management
   void addVideoCall(String target, String label, String networkParams);

   /**
    * The single string may be either a call target or a call id, so the implementation has to
    * accept both forms.
    */
   void dropVideoCall(String targetOrCallId);

   void muteVideoCall(String targetOrCallId);

   void unMuteVideoCall(String targetOrCallId);


   void takeCallAudio(String call_id);

   void takeCallAudioDelayed(String call_id);

   void makeCallAudio(String call_id);

   /**
    * The overloads add an optional name and an RTCP switch. The one-argument form passes neither.
    */
   void makeCallAudio(String call_id, String name);

   void makeCallAudio(String call_id, boolean bRTCP);

   void makeCallAudio(String call_id, String name, boolean bRTCP);


   void clearCall(String callId);

   void holdCall(String target);

   /**
    * Takes two call ids: the call to join with and the call that is currently held.
    */
   void conferenceCall(String targetCallId, String holdCallId);

   void transferCall(String callId, String target);

   void transferConferenceCall(String callId, String target);

   void clearAllCalls();

   void rejectCall(String callId);


   void registerUser();

   void unregisterUser();

   void setDisplayName(String _string);


   // Bypass history

   void resetBypassHistory();


   // Bypass certificate
   void setBypassCertificate(String targetSipUri, String validationInfos);


   // this method changes the way a Reject call is treated if the user is busy.
   boolean setUserTotallyBusy(boolean bLikeDeflect);

   /**
    * Reads back the mode set by setUserTotallyBusy.
    */
   boolean getUserTotallyBusy();


   void stopPlayingRingingCall(String callId);


   void loudSpeaker(boolean bEnable);

   void muteAudioCall(String targetOrCallId, boolean bMute);


   //  don't play the ringing tone at call establishment

   void setNoPlayRingingTone(boolean state);


   void setStatTicket(boolean b);

   void setCollectorName(String value);

   void setVoipStatCallback();



   /**
    * Paired with stopPlayRingBackTone, which uses the same call id to end the tone.
    */
   void startPlayRingBackTone(String call_id);
   void stopPlayRingBackTone(String call_id);

   /**
    * Plays a sequence described by ToneParamTone entries on the given call. The loop flag selects
    * repetition, and stopPlayToneParamTone ends the sequence for that call id.
    */
   void startPlayToneParamTone(String call_id, ToneParamTone[] tones, int count, boolean loop);
   void stopPlayToneParamTone(String call_id);

   void referCall(String target1, String target2);

   void deflectCall(String callId, String targetUri);

   void print(String type, int count, String url);

   // Dtmf
   void sendDtmf(String call_id, String keys);

   /**
    * A generic key/value entry point for settings that have no dedicated setter.
    */
   void setParamValue(String key, String value);


   boolean muteMicro(boolean bEnableMute);


   // log management
   void setConfigParamInProgress();
   void setTraceLevel(String value);


   // user management
   void setUserName(String value);

   void setLoginName(String _login);

   void setUserDomain(String value);

   void setUserDomainPort(String value);

   void setUserPassword(String value);

   void setSipAlone(boolean b);

   void setKeepAlive(boolean bValue);

   void setRegisterDuration(String value);

   /**
    * The maximum call count is passed as a string, like the other numeric settings here.
    */
   void setNbMaxCallSip(String value);

   void setServerOXO(boolean bValue);

   void setServerOXE(boolean bValue);

   // DSCP management
   void setSipIPTos(String value);


   // OPTIONS management
   void setOptionsKeepAliveEnabled(boolean bEnabled);

   void setOptionsKeepAliveDelay(String value);

   void setPrimaryDnsType(String value);


   //   DNS SRV CODE


   void setPrimaryDnsAddress(String value);

   void setSecondaryDnsType(String value);

   void setSecondaryDnsAddress(String value);

   // RPORT

   void setUseRPort(boolean bEnabled);

   // proxy
   void setOutboundProxy(String value);

   /**
    * The port is set apart from the address given to setOutboundProxy, and both are strings.
    */
   void setOutboundProxyPort(String value);


   void setUseSessionTimer(boolean b);

   /**
    * The session time is a string; setUseSessionTimer switches the timer itself on or off.
    */
   void setSessionTime(String s);

   void setSessionTimerRefresher(String s);


   void setDisableCellularNetwork(boolean disable);

   /**
    * Takes the same disable flag as setDisableCellularNetwork. isDisableCellularNetwork reads the
    * resulting state.
    */
   void disableCellularNetwork(boolean disable);

   boolean isDisableCellularNetwork();

   void setSIPMainPort(String value);


   // this method enables/disables automatic call answering on incoming calls
   void setAutoAnswerMode(boolean enableMode);

   // this method sets whether incoming calls are taken automatically or manually.
   boolean setAutoTakeCall(boolean bAutoTakeCall);

   /**
    * Reads back the flag set by setAutoTakeCall.
    */
   boolean isAutoTakeCall();


   boolean isSipCallIdValid(String SipCallId);


   void cancelConferenceCall(String number);


   void destroy();

}
