/*
 * Declares read access to the client-managed configuration, plus updateConfiguration and clear,
 * which replace it as a whole. The interface extends Serializable, so implementations such as
 * ClientManagementConfigStorage declare a serialVersionUID.
 */
package com.lorrero.ics_frk.provisioning;

import java.io.Serializable;
import java.util.List;

/**
 * @brief access to the client managed configuration.
 */
public interface IClientManagementConfig extends Serializable {
	public String getDisaNumber();
	public int getPrivatePlanSize();
	public String getEmergencyNumber();
	public String getUserLogin();
	public int getEventServerPort();
	public String getAppFilePrivateUrl();
	public String getAppFilePublicUrl();	
	public String getAppVersionUrl();
	public int getAppRefreshTimer();
	public boolean isStorePassword();
	public boolean isDualModeActivated();
	public boolean isWifiOnly();

	/** Whether the network plays the ring-back tone of outgoing SIP calls (else the engine plays it). */
	public boolean isRingBackToneFromNetwork();

	/** Whether a transfer to the desk phone waits while the SIP phone is off hook. */
	public boolean isTransferDelayEnabled();
	public int getSipIpTos();
	/**
	 * Returns plain text. ClientManagementConfigStorage decrypts the stored value and returns an
	 * empty string when nothing usable is stored or decryption fails.
	 */
	public String getAuthenticationPassword();
	public List<AudioCodec> getRtpAudioCodecList();
	public boolean isUseSessionTimer();
	public String getRegisterDuration();
	public String getRtpDtmfPayloadType();
	public String getSipDisplayName();
	public String getSipUserName();
	public boolean isRtpIpStatTicket();
    public int getRtpIpTos();
    public boolean isRtpVad();
    public String getSipPort();
    public String getSipProtocol();    
    public String getAuthenticationName();
    public String getSipServerPort(); 
    public String getSipServerAddress();    
    public String getVoicemailNumber();
    public String getCallForwardImmediate();
    public String getCallForwardCancelling();
    public String getMultideviceSelectionTui();
    public String getSipSessionTime();
    /**
     * ClientManagementConfigStorage never returns null here; when no parsable type is stored, it
     * returns ICM_NODE.
     */
    public PBXtype getPbxType();
    public String getDesktopNumber();   
    public String getCallAttendant();
    public boolean isOtVersionOver10();
    public boolean isOtVersionOver11();
    public boolean isOtVersionOver12();
    public boolean isOtVersionOver13();
    public boolean isOtVersionOver14();    
    public boolean isOtVersionOver15();
    public boolean isOtVersionOver16();
    public int getChunkTimerApi();
    public String getSbcAddress();
    public String getSbcPort();
    public String getSbcProtocol();
    public String getSbcSecurityLevel();
    /**
     * True only when both the PBX type and the private plan size are stored as non-empty text.
     */
    public boolean isPbxConfigured();
    public boolean isForceVoip();
    public boolean isNoCellular();
    public boolean isNoRouting();
    /**
     * Replaces the stored values with those of the given parser instead of merging them.
     */
    public void updateConfiguration(ClientManagementConfigParser p_config);
	/**
	 * In ClientManagementConfigStorage, this writes defaults through the same path as
	 * updateConfiguration, using a null parser.
	 */
	void clear();
	/**
	 * Returns a boxed Boolean that callers unbox, as isDualModeActivated does with !, so a null
	 * would throw; ClientManagementConfigStorage never returns null.
	 */
	public Boolean isOxoNode();

    /**
     * Switches kept with the configuration; each is false until set in the stored configuration.
     */
    public boolean isAdvancedContactsEnabled();
    public boolean isCallRefTrackingDisabled();
    public boolean isClearOnReconnect();
    public boolean isDefaultPresentationRouteEnabled();
    public boolean isFeatureDisabled();
    public boolean isG72xDecodingEnabled();
    public boolean isIcsLoginEnabled();
    public boolean isPresenceDisabled();
    public boolean isPresenceSubscriptionEnabled();
    public boolean isSwitchDeviceForPickup();
    public boolean showSingleActiveSession();

    /**
     * Feature switches of the provisioning, stored under myic.ics.* keys; false while unset.
     */
    boolean isCallingDisabled();
    /**
     * ClientManagementConfigStorage takes this from the current user rather than from a stored
     * switch.
     */
    boolean isCollaborationEnabled();
    boolean isCustomRoutingAllowed();
    boolean isDeviceSwitchDisabled();
    boolean isDialFromDisabled();
    boolean isEmptyProfileAllowed();
    boolean isHandoverDisabled();
    boolean isImServiceEnabled();
    boolean isMainDeviceOnly();
    boolean isMediaEncryptionEnabled();
    boolean isMultiDeviceEnabled();
    boolean isNoActionEnabled();
    boolean isNonOtImAllowed();
    boolean isOtUsersMode();
    boolean isParticipantActionDisabled();
    boolean isPbxModeEnabled();
    boolean isRefreshRestricted();
    boolean isRestrictedMode();
    boolean isTelephonyDisabled();
    boolean isVersion22();
    boolean isVersion221();
    boolean useOfficeLabel();
}
