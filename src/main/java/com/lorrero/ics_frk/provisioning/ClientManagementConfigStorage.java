/*
 * Stores a parsed client-management configuration in a UserDataStore under fixed string keys, and
 * reads each value back through the typed getters of IClientManagementConfig. updateConfiguration
 * passes a parser to storeConfiguration, which writes the general values and then calls
 * storeSipSettings and storeOtVersionSettings with the same parser. clear runs the same path with
 * null, so every key this class writes is overwritten with its default rather than removed. The
 * object keeps no copy of the values: the store is the only shared state, and each getter asks it
 * again. A few getters do more than a plain read: the password is encrypted on write and decrypted
 * on read, the private plan size is stored as text and decoded, and dual mode and the PBX type
 * apply fallbacks.
 */
package com.lorrero.ics_frk.provisioning;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.UserDataStore;

import app.logging.LoggerHolder;

import crypto.AudioCipher;

import com.lorrero.myic.util.StringUtils;

import java.util.List;

/**
 * Storage for the client management configuration
 *
 */
public class ClientManagementConfigStorage implements IClientManagementConfig {
    // Tags used when storing values in the persistence layer
    private static final String EVENT_SERVER_PORT_KEY = "myic.ics.config.event.server.port";
    /**
     * Each key is the exact text a value is stored under, so the writer and its getter must use
     * the same constant; changing the text makes the getter fall back to its default for data
     * written earlier.
     */
    private static final String APP_FILE_PRIVATE_URL_KEY = "myic.ics.appfilename.private.url";
    private static final String APP_FILE_PUBLIC_URL_KEY = "myic.ics.appfilename.public.url";
    private static final String APP_VERSION_URL_KEY = "myic.ics.appversion.url";
    /**
     * Holds the boolean from isAuthorizeMobilePassStorage, not the password itself, which is kept
     * encrypted under AUTHENTICATION_PASSWORD_KEY.
     */
    private static final String STORE_PASSWORD_KEY = "myic.ics.store_password";
    private static final String USER_LOGIN_KEY = "myic.ics.user.login";
    private static final String COUNTRY_CODE_KEY = "myic.ics.country.code";
    private static final String DISA_NUMBER_KEY = "myic.ics.disa.number";
    /**
     * Stored as text: 5 is written as "5" and a cleared configuration as "". getPrivatePlanSize
     * decodes it, and isPbxConfigured tests it for emptiness.
     */
    private static final String PRIVATE_PLAN_SIZE_KEY = "myic.ics.private_plan_size";
    private static final String EMERGENCY_NUMBER_KEY = "myic.ics.emergency.number";
    private static final String DUAL_RING_ON_KEY = "myic.ics.dual_ring.on";
    private static final String DUAL_RING_OFF_KEY = "myic.ics.dual_ring.off";
    private static final String CALL_ATTENDANT_KEY = "myic.ics.call_attendant";
    private static final String VOICEMAIL_DEPOSIT_PFX_KEY = "myic.ics.voicemail_deposit_pfx";
    /**
     * Holds a PBXtype constant name such as "OXO_NODE", or "" when none was given; getPbxType
     * parses it back.
     */
    private static final String PBX_TYPE_KEY = "myic.ics.pbx_type";
    private static final String VOICEMAIL_NUMBER_KEY = "myic.ics.voicemail_number";
    private static final String CALL_FORWARD_CANCELLING_KEY = "myic.ics.call_forward_cancelling";
    private static final String CALL_FORWARD_IMMEDIATE_KEY = "myic.ics.call_forward_immediate";
    private static final String INVENTORY_PUBLIC_PATH_KEY = "myic.ics.inventory.public.path";
    private static final String INVENTORY_PRIVATE_PATH_KEY = "myic.ics.inventory.private.path";
    private static final String UPDATE_PRIVATE_PATH_KEY = "myic.ics.update.private.path";
    private static final String UPDATE_PUBLIC_PATH_KEY = "myic.ics.update.public.path";
    private static final String APP_REFRESH_TIMER_KEY = "myic.ics.app.refresh.timer";
    /**
     * Holds an int that storeConfiguration logs before writing; getChunkTimerApi falls back to
     * DEFAULT_CHUNK_TIMER.
     */
    private static final String CHUNK_TIMER_API_KEY = "myic.ics.chunk.timer.api"; 
    private static final String MULTIDEVICE_SELECTION_TUI_KEY = "myic.ics.multidevice.selection.tui";
    private static final String DESKTOP_NUMBER_KEY = "myic.ics.desktop.number";
    private static final String FORCE_VOIP_KEY = "myic.ics.force.voip";
    private static final String NO_CELLULAR_KEY = "myic.ics.no.cellular";
    private static final String NO_ROUTING_KEY = "myic.ics.no.routing";
    
    /**
     * One boolean per version threshold, all written together by storeOtVersionSettings and all
     * false after clear.
     */
    private static final String OT_VERSION_OVER_10_KEY = "myic.ot.version.over.10";
    private static final String OT_VERSION_OVER_11_KEY = "myic.ot.version.over.11";
    private static final String OT_VERSION_OVER_12_KEY = "myic.ot.version.over.12";
    private static final String OT_VERSION_OVER_13_KEY = "myic.ot.version.over.13";
    private static final String OT_VERSION_OVER_14_KEY = "myic.ot.version.over.14";
    private static final String OT_VERSION_OVER_15_KEY = "myic.ot.version.over.15";
    private static final String OT_VERSION_OVER_16_KEY = "myic.ot.version.over.16";
    
    private static final String DUAL_MODE_ACTIVATED_KEY = "myic.sip.dualmode.activated";
    private static final String WIFI_ONLY_KEY = "myic.sip.wifi.only";
    /**
     * These two keys are read by isRingBackToneFromNetwork and isTransferDelayEnabled but are not
     * written by storeConfiguration, so neither updateConfiguration nor clear changes what the
     * store holds for them.
     */
    private static final String RING_BACK_TONE_FROM_NETWORK_KEY = "myic.sip.ringback.tone.from.network";
    private static final String TRANSFER_DELAY_ENABLED_KEY = "myic.sip.transfer.delay.enabled";
    private static final String SIP_IP_TOS_KEY = "myic.sip.ip.tos";
    /**
     * storeConfiguration writes none of the keys from here to USE_OFFICE_LABEL_KEY, so
     * updateConfiguration and clear leave their stored values untouched. The getters that read
     * them use false as the fallback.
     */
    private static final String ADVANCED_CONTACTS_ENABLED_KEY = "myic.ics.advanced.contacts.enabled";
    private static final String CALL_REF_TRACKING_DISABLED_KEY = "myic.ics.call.ref.tracking.disabled";
    private static final String CLEAR_ON_RECONNECT_KEY = "myic.ics.clear.on.reconnect";
    private static final String DEFAULT_PRESENTATION_ROUTE_ENABLED_KEY = "myic.ics.default.presentation.route.enabled";
    private static final String FEATURE_DISABLED_KEY = "myic.ics.feature.disabled";
    private static final String G72X_DECODING_ENABLED_KEY = "myic.ics.g72x.decoding.enabled";
    private static final String ICS_LOGIN_ENABLED_KEY = "myic.ics.ics.login.enabled";
    private static final String PRESENCE_DISABLED_KEY = "myic.ics.presence.disabled";
    private static final String PRESENCE_SUBSCRIPTION_ENABLED_KEY = "myic.ics.presence.subscription.enabled";
    private static final String SWITCH_DEVICE_FOR_PICKUP_KEY = "myic.ics.switch.device.for.pickup";
    private static final String SHOW_SINGLE_ACTIVE_SESSION_KEY = "myic.ics.show.single.active.session";
    private static final String CALLING_DISABLED_KEY = "myic.ics.calling.disabled";
    private static final String COLLABORATION_ENABLED_KEY = "myic.ics.collaboration.enabled";
    private static final String CUSTOM_ROUTING_ALLOWED_KEY = "myic.ics.custom.routing.allowed";
    private static final String DEVICE_SWITCH_DISABLED_KEY = "myic.ics.device.switch.disabled";
    private static final String DIAL_FROM_DISABLED_KEY = "myic.ics.dial.from.disabled";
    private static final String EMPTY_PROFILE_ALLOWED_KEY = "myic.ics.empty.profile.allowed";
    private static final String HANDOVER_DISABLED_KEY = "myic.ics.handover.disabled";
    private static final String IM_SERVICE_ENABLED_KEY = "myic.ics.im.service.enabled";
    private static final String MAIN_DEVICE_ONLY_KEY = "myic.ics.main.device.only";
    private static final String MEDIA_ENCRYPTION_ENABLED_KEY = "myic.ics.media.encryption.enabled";
    private static final String MULTI_DEVICE_ENABLED_KEY = "myic.ics.multi.device.enabled";
    private static final String NO_ACTION_ENABLED_KEY = "myic.ics.no.action.enabled";
    private static final String NON_OT_IM_ALLOWED_KEY = "myic.ics.non.ot.im.allowed";
    private static final String OT_USERS_MODE_KEY = "myic.ics.ot.users.mode";
    private static final String PARTICIPANT_ACTION_DISABLED_KEY = "myic.ics.participant.action.disabled";
    private static final String PBX_MODE_ENABLED_KEY = "myic.ics.pbx.mode.enabled";
    private static final String REFRESH_RESTRICTED_KEY = "myic.ics.refresh.restricted";
    private static final String RESTRICTED_MODE_KEY = "myic.ics.restricted.mode";
    private static final String TELEPHONY_DISABLED_KEY = "myic.ics.telephony.disabled";
    private static final String VERSION_22_KEY = "myic.ics.version.22";
    private static final String VERSION_221_KEY = "myic.ics.version.221";
    private static final String USE_OFFICE_LABEL_KEY = "myic.ics.use.office.label";
    /**
     * In this class only null or the output of AudioCipher.encrypt is written under this key,
     * never plain text.
     */
    private static final String AUTHENTICATION_PASSWORD_KEY = "myic.sip.authentication.password";
    private static final String AUTHENTICATION_NAME_KEY = "myic.sip.authentication.name";
    /**
     * Filled from getPrimarySipPort, while SIP_PORT_KEY below is filled from getSipPort; both are
     * kept as text.
     */
    private static final String SIP_SERVER_PORT_KEY = "myic.sip.server.port";
    private static final String SIP_PORT_KEY = "myic.sip.port";
    private static final String SERVER_ADDRESS_KEY = "myic.sip.server.address";
    private static final String PROTOCOL_KEY = "myic.sip.protocol";
    /**
     * The four SBC keys hold the parser's external SIP address, port, transport mode and SRTP
     * mode, each as text, and "" after clear.
     */
    private static final String SBC_ADDRESS_KEY = "myic.sip.sbc_address";
    private static final String SBC_PORT_KEY = "myic.sip.sbc.port";
    private static final String SBC_PROTOCOL_KEY = "myic.sip.sbc.protocol";
    private static final String SBC_SECURITY_LEVEL_KEY = "myic.sip.sbc.security.level";
    private static final String USE_SESSION_TIMER_KEY = "myic.sip.use.session.timer";
    private static final String SIP_SESSION_TIME_KEY = "myic.sip.session_time";
    private static final String REGISTER_DURATION_KEY = "myic.sip.register.duration";
    private static final String VIDEO_IP_TOS_KEY = "myic.video.ip.tos";
    private static final String RTP_IP_TOS_KEY = "myic.rtp.ip.tos";
    private static final String RTP_VAD_KEY = "myic.rtp.vad";
    private static final String RTP_DTMF_PAYLOAD_TYPE_KEY = "myic.rtp.dtmf.payload.type";
    private static final String SIP_DISPLAY_NAME_KEY = "myic.sip.display.name";
    private static final String SIP_USER_NAME_KEY = "myic.sip.user.name";
    private static final String RTP_IP_STAT_TICKET_KEY = "myic.rtp.ip.stat.ticket";
    
    // Default values used when nothing is configured
    private static final String DEFAULT_SERVER_PORT = "5260";
    /**
     * Returned by getPrivatePlanSize whenever the stored text is empty, which includes the state
     * after clear.
     */
    private static final int DEFAULT_PRIVATE_PLAN_SIZE = 5;
    /**
     * The port and protocol defaults are strings because these settings are stored and returned as
     * text. storeSipSettings writes them for a null parser, and the getters use the same constants
     * as fallbacks, so an empty store and a cleared store read the same.
     */
    private static final String DEFAULT_SIP_PORT = "5160";
    private static final String DEFAULT_PROTOCOL = "TCP";
    /**
     * Both TOS defaults are 0, the value written when the parser is null.
     */
    private static final int DEFAULT_VIDEO_IP_TOS = 0;
    private static final int DEFAULT_RTP_IP_TOS = 0;
    
    /**
     * Public so other code can share these defaults. Each one is written by storeConfiguration
     * when the parser is null and is also the fallback of its getter.
     */
    public static final int DEFAULT_CHUNK_TIMER = 3600;
    public static final int DEFAULT_APP_REFRESH_TIMER = 300;
    
    
    /**
     * Needed because IClientManagementConfig extends Serializable; the only instance state is the
     * store reference.
     */
    private static final long serialVersionUID = -4272591896154807714L;
    private static final String LOG_TAG = "ClientManagementConfigStorage";
   
	/**
	 * Set once in the constructor. Every write and read goes through it, so this object caches
	 * nothing.
	 */
	private final UserDataStore m_dataStorage;	
	
	/**
	 * The store must be non-null, because every method dereferences it without a check.
	 */
	public ClientManagementConfigStorage(UserDataStore p_dataStorage) {
		m_dataStorage = p_dataStorage;
	}

	/**
	 * Every value follows one pattern: start from a default, replace it with the parser's value
	 * when a parser is given, then write it. A null parser therefore writes 0, "", false, 3600 or
	 * 300, while a non-null one writes whatever its getters return, null included. The method then
	 * calls the SIP and OT version helpers, so one call rewrites every key this class writes.
	 */
	private void storeConfiguration(ClientManagementConfigParser p_parsedConfig) {
		int eventServerPort = 0;
		if (p_parsedConfig != null) {
		    eventServerPort = p_parsedConfig.getChunkPort();
		}
		// setValue is called with an int here and with a boolean or a String elsewhere. The getter
		// must read with a fallback of the same type, as getEventServerPort does with 0.
		m_dataStorage.setValue(EVENT_SERVER_PORT_KEY, eventServerPort);
		
		String appFilePrivateUrl = "";
		if (p_parsedConfig != null) {
		    appFilePrivateUrl = p_parsedConfig.getBinaryName();
		}
		m_dataStorage.setValue(APP_FILE_PRIVATE_URL_KEY, appFilePrivateUrl);
		
		String appFilePublicUrl = "";
		if (p_parsedConfig != null) {
		    appFilePublicUrl = p_parsedConfig.getBinaryPublicName();
		}	
		m_dataStorage.setValue(APP_FILE_PUBLIC_URL_KEY, appFilePublicUrl);
		
		String appVersionUrl = "";		
		if (p_parsedConfig != null) {
		    appVersionUrl = p_parsedConfig.getAppVersion();
		}		
		m_dataStorage.setValue(APP_VERSION_URL_KEY, appVersionUrl);		

		boolean storePassword = false;
		if (p_parsedConfig != null) {
		    storePassword = p_parsedConfig.isAuthorizeMobilePassStorage();
		}
		// The parser's authorisation flag is stored as is; it does not control whether the SIP
		// password below is stored.
		m_dataStorage.setValue(STORE_PASSWORD_KEY, storePassword);

		String userLogin = "";
		if (p_parsedConfig != null) {
		    userLogin = p_parsedConfig.getUcLogin();
		}
		m_dataStorage.setValue(USER_LOGIN_KEY, userLogin);

		String countryCode = "";
		if (p_parsedConfig != null) {
		    countryCode = p_parsedConfig.getCountryCode();
		}
		m_dataStorage.setValue(COUNTRY_CODE_KEY, countryCode);

		String disaNumber = "";
		if (p_parsedConfig != null) {
		    disaNumber = p_parsedConfig.getDisaNumber();
		}		
		m_dataStorage.setValue(DISA_NUMBER_KEY, disaNumber);

		String privatePlanSize = "";
		if (p_parsedConfig != null) {
		    // String.valueOf gives plain decimal text, so 5 becomes "5" and -1 becomes "-1", and
		    // Integer.decode in getPrivatePlanSize reads both back unchanged. Any non-null parser
		    // therefore stores non-empty text here.
		    privatePlanSize = String.valueOf(p_parsedConfig.getPrivatePlanSize());
		}
		m_dataStorage.setValue(PRIVATE_PLAN_SIZE_KEY, privatePlanSize);
		
		String emergencyNumber = "";
		if (p_parsedConfig != null) {
		    emergencyNumber = p_parsedConfig.getEmergencyNumber();
		}		
		m_dataStorage.setValue(EMERGENCY_NUMBER_KEY, emergencyNumber);
		
		String dualRingOn = "";
		if (p_parsedConfig != null) {
		    dualRingOn = p_parsedConfig.getDualRingOn();		    
		}
		m_dataStorage.setValue(DUAL_RING_ON_KEY, dualRingOn);
		
		String dualRingOff = "";
		if (p_parsedConfig != null) {
		    dualRingOff = p_parsedConfig.getDualRingOff();
		}		
		m_dataStorage.setValue(DUAL_RING_OFF_KEY, dualRingOff);		
		
		String callAttendant = "";
		if (p_parsedConfig != null) {
		    callAttendant = p_parsedConfig.getCallAttendant();
		}	
		m_dataStorage.setValue(CALL_ATTENDANT_KEY, callAttendant);
		
		String voicemailDepositPfx = "";
		if (p_parsedConfig != null) {
		    voicemailDepositPfx = p_parsedConfig.getVoiceMailDepositPfx();
		}
		m_dataStorage.setValue(VOICEMAIL_DEPOSIT_PFX_KEY, voicemailDepositPfx);

		String pbxType = "";
		// Only this value is checked for null, because calling toString on a null enum would throw
		// NullPointerException. PBXtype does not override toString, so OXO_NODE is stored as
		// "OXO_NODE".
		if (p_parsedConfig != null && p_parsedConfig.getPbxType() != null) {
		    pbxType = p_parsedConfig.getPbxType().toString();
		}
		m_dataStorage.setValue(PBX_TYPE_KEY, pbxType);		

		String voicemailNumber = "";
		if (p_parsedConfig != null) {
		    voicemailNumber = p_parsedConfig.getVoiceMailNumber();
		}
		m_dataStorage.setValue(VOICEMAIL_NUMBER_KEY, voicemailNumber);		

		String callForwardCancelling = "";
		if (p_parsedConfig != null) {
		    callForwardCancelling = p_parsedConfig.getCallForwardCancelling();
		}
		m_dataStorage.setValue(CALL_FORWARD_CANCELLING_KEY, callForwardCancelling);

		String callForwardImmediate = "";
		if (p_parsedConfig != null) {
		    callForwardImmediate = p_parsedConfig.getCallForwardImmediate();
		}
		m_dataStorage.setValue(CALL_FORWARD_IMMEDIATE_KEY, callForwardImmediate);
		
		String inventoryPrivatePath = "";
		if (p_parsedConfig != null) {
		    inventoryPrivatePath = p_parsedConfig.getInventoryPath();
		}
		m_dataStorage.setValue(INVENTORY_PRIVATE_PATH_KEY, inventoryPrivatePath);
		
		String inventoryPublicPath = "";
		if (p_parsedConfig != null) {
		    inventoryPublicPath = p_parsedConfig.getInventoryPublicPath();
		}
		m_dataStorage.setValue(INVENTORY_PUBLIC_PATH_KEY, inventoryPublicPath);
		
		String updatePrivatePath = "";
		if (p_parsedConfig != null) {
		    updatePrivatePath = p_parsedConfig.getUpdatePath();
		}
		m_dataStorage.setValue(UPDATE_PRIVATE_PATH_KEY, updatePrivatePath);
		
		String updatePublicPath = "";
		if (p_parsedConfig != null) {
		    updatePublicPath = p_parsedConfig.getUpdatePublicPath();
		}
		m_dataStorage.setValue(UPDATE_PUBLIC_PATH_KEY, updatePublicPath);
		
		String multideviceSelectionTui = "";
		if (p_parsedConfig != null) {
		    multideviceSelectionTui = p_parsedConfig.getMultiDeviceSelectionTUI();
		}
		m_dataStorage.setValue(MULTIDEVICE_SELECTION_TUI_KEY, multideviceSelectionTui);
		
		String desktopNumber = "";
        if (p_parsedConfig != null) {
            desktopNumber = p_parsedConfig.getDesktopNumber();
        }
        m_dataStorage.setValue(DESKTOP_NUMBER_KEY, desktopNumber);
        
        // The default of 3600 applies only to a null parser; a value from the parser, even 0, is
        // logged and written as given.
        int chunkTimerApi = DEFAULT_CHUNK_TIMER;
        if (p_parsedConfig != null) {
            chunkTimerApi = p_parsedConfig.getChunkTimerApi();
        }
        LoggerHolder.getLogger().info("Configuration", "ChunkTimerApi=" + chunkTimerApi);		
        m_dataStorage.setValue(CHUNK_TIMER_API_KEY, chunkTimerApi);  
        
        // Same pattern as the chunk timer: 300 for a null parser, otherwise the parser's value,
        // logged and then written.
        int appRefreshTimer = DEFAULT_APP_REFRESH_TIMER;
        if (p_parsedConfig != null) {
            appRefreshTimer = p_parsedConfig.getAppRefreshTimer();
        }
        LoggerHolder.getLogger().info("Configuration", "AppRefreshTimer=" + appRefreshTimer);       
        m_dataStorage.setValue(APP_REFRESH_TIMER_KEY, appRefreshTimer); 
        
        boolean forceVoip = false;
        if (p_parsedConfig != null) {
            forceVoip = p_parsedConfig.hasForceVoip();
        }   
        m_dataStorage.setValue(FORCE_VOIP_KEY, forceVoip);
        
        boolean noCellular = false;
        if (p_parsedConfig != null) {
            noCellular = p_parsedConfig.hasNoCellularFlag();
        }   
        m_dataStorage.setValue(NO_CELLULAR_KEY, noCellular);
        
        boolean noRouting = false;
        if (p_parsedConfig != null) {
            noRouting = p_parsedConfig.hasNoRoutingFlag();
        }   
        m_dataStorage.setValue(NO_ROUTING_KEY, noRouting);
        
        // Both helpers receive the same parser, null included, so clear also resets the SIP and OT
        // version keys.
        storeSipSettings(p_parsedConfig);
        storeOtVersionSettings(p_parsedConfig);
	}

	/**
	 * Writes the SIP, RTP, authentication and SBC values with the same default-then-parser
	 * pattern. Only the password step has its own error handling, and only the codec list is
	 * skipped for a null parser.
	 */
	private void storeSipSettings(ClientManagementConfigParser p_parsedConfig) {
		boolean dualModeActivated = false;
		if (p_parsedConfig != null) {
		    dualModeActivated = p_parsedConfig.isDualMode();
		}
		
		m_dataStorage.setValue(DUAL_MODE_ACTIVATED_KEY, dualModeActivated);
		
		boolean wifiOnly = false;
        if (p_parsedConfig != null) {
            wifiOnly = p_parsedConfig.isWifiOnly();
        }
        
        m_dataStorage.setValue(WIFI_ONLY_KEY, wifiOnly);
        
        int videoIpTos = DEFAULT_VIDEO_IP_TOS;
        if (p_parsedConfig != null) {
            videoIpTos = p_parsedConfig.getVideoIpTos();
        }
        
        // Qualifying the constant with the class name makes no difference; it is the same key as
        // an unqualified use.
        m_dataStorage.setValue(ClientManagementConfigStorage.VIDEO_IP_TOS_KEY, videoIpTos);
        
        boolean rtpVad = false;
        if (p_parsedConfig != null) {
            rtpVad = p_parsedConfig.isVadEnabled();
        }
        
        m_dataStorage.setValue(ClientManagementConfigStorage.RTP_VAD_KEY, rtpVad);  
        
        String rtpDtmfPayloadType = "";
        if (p_parsedConfig != null) {
            rtpDtmfPayloadType = p_parsedConfig.getDtmfPayloadType();
        }
        
        m_dataStorage.setValue(ClientManagementConfigStorage.RTP_DTMF_PAYLOAD_TYPE_KEY, rtpDtmfPayloadType);
        
        int rtpIpTos = DEFAULT_RTP_IP_TOS;
        if (p_parsedConfig != null) {
            rtpIpTos = p_parsedConfig.getRtpIpTos();
        }
        
        m_dataStorage.setValue(ClientManagementConfigStorage.RTP_IP_TOS_KEY, rtpIpTos);  
        
        String sipDisplayName = "";
        if (p_parsedConfig != null) {
            sipDisplayName = p_parsedConfig.getDisplayName();
        }
        
        m_dataStorage.setValue(ClientManagementConfigStorage.SIP_DISPLAY_NAME_KEY, sipDisplayName);
        
        String sipUserName = "";
        if (p_parsedConfig != null) {
            sipUserName = p_parsedConfig.getUserName();
        }
        
        m_dataStorage.setValue(ClientManagementConfigStorage.SIP_USER_NAME_KEY, sipUserName);        
        
        String sipSessionTime = "";
        if (p_parsedConfig != null) {
            sipSessionTime = p_parsedConfig.getSessionTime();
        }
        
        m_dataStorage.setValue(ClientManagementConfigStorage.SIP_SESSION_TIME_KEY, sipSessionTime);
        
        boolean sessionTimer = false;
        if (p_parsedConfig != null) {
            sessionTimer = p_parsedConfig.isUseSessionTimer();
        }
        
        m_dataStorage.setValue(ClientManagementConfigStorage.USE_SESSION_TIMER_KEY, sessionTimer);  
        
        String registerDuration = ""; 
        if (p_parsedConfig != null) {
            registerDuration = p_parsedConfig.getRegisterDuration();
        }
        
        m_dataStorage.setValue(ClientManagementConfigStorage.REGISTER_DURATION_KEY, registerDuration);
        
        // The literal 0 matches the fallback in getSipIpTos.
        int sipIpTos = 0;
        if (p_parsedConfig != null) {
            sipIpTos = p_parsedConfig.getSipIpTos();
        }
        
        m_dataStorage.setValue(ClientManagementConfigStorage.SIP_IP_TOS_KEY, sipIpTos);
        
        // The try block covers both reading and encrypting. If AudioCipher.encrypt throws,
        // setValue is not reached and the previously stored ciphertext stays in place. The error
        // is logged, and the remaining SIP values are still written.
        try {
	        String password = "";
	        if (p_parsedConfig != null) {
	            password = p_parsedConfig.getPrimaryAuthPassword();
	        }
	        
	        // An empty password, as with a null parser, stores null instead of an encrypted empty
	        // string; getAuthenticationPassword turns that back into "".
	        if (StringUtils.isEmpty(password)) {
	            m_dataStorage.setValue(ClientManagementConfigStorage.AUTHENTICATION_PASSWORD_KEY, null);
	        } else {
	            String cypheredPassword = AudioCipher.encrypt(password);
	            m_dataStorage.setValue(ClientManagementConfigStorage.AUTHENTICATION_PASSWORD_KEY, cypheredPassword);        			
	        }
        } catch (Exception err) {
            LoggerHolder.getLogger().error(LOG_TAG, "Unable to store password", err);
        }		
        
		String authenticationName = "";
		if (p_parsedConfig != null) {
		    authenticationName = p_parsedConfig.getPrimaryAuthName();
		}
		m_dataStorage.setValue(AUTHENTICATION_NAME_KEY, authenticationName);
		
		// Falls back to "5260" only for a null parser, which is the same value getSipServerPort
		// uses when nothing is stored.
		String sipServerPort = DEFAULT_SERVER_PORT;
		if (p_parsedConfig != null) {
		    sipServerPort = p_parsedConfig.getPrimarySipPort();
		}
		m_dataStorage.setValue(ClientManagementConfigStorage.SIP_SERVER_PORT_KEY, sipServerPort);
				
        String serverAddress = "";
        if (p_parsedConfig != null) {
            serverAddress = p_parsedConfig.getPrimarySipAddress();
        }
        // The primary server address falls back to "", matching the fallback of
        // getSipServerAddress.
        m_dataStorage.setValue(SERVER_ADDRESS_KEY, serverAddress);        
        
        String sipPort = DEFAULT_SIP_PORT;
        if (p_parsedConfig != null) {
            sipPort = p_parsedConfig.getSipPort();
        }
        m_dataStorage.setValue(SIP_PORT_KEY, sipPort);
        
        String sipProtocol = DEFAULT_PROTOCOL;
        if (p_parsedConfig != null) {
            sipProtocol = p_parsedConfig.getProtocol();
        }
        m_dataStorage.setValue(PROTOCOL_KEY, sipProtocol);
		
		// The codec list has its own store methods and is replaced only when a parser is given, so
		// clear leaves the stored codec list unchanged.
		if (p_parsedConfig != null) {
		    m_dataStorage.setRtpAudioCodecList(p_parsedConfig.getAudioCodecs());
		}	
		
        String sbcAddress = "";
        if (p_parsedConfig != null) {
            sbcAddress = p_parsedConfig.getExternalSipAddress();
        }
        m_dataStorage.setValue(SBC_ADDRESS_KEY, sbcAddress);    
        
        String sbcPort = "";
        if (p_parsedConfig != null) {
            sbcPort = p_parsedConfig.getExternalSipPort();
        }
        m_dataStorage.setValue(SBC_PORT_KEY, sbcPort); 
        
        String sbcProtocol = "";
        if (p_parsedConfig != null) {
            sbcProtocol = p_parsedConfig.getExternalTransportMode();
        }
        m_dataStorage.setValue(SBC_PROTOCOL_KEY, sbcProtocol); 
        
        String sbcSecurityLevel = "";
        if (p_parsedConfig != null) {
            sbcSecurityLevel = p_parsedConfig.getExternalSrtpMode();
        }
        m_dataStorage.setValue(SBC_SECURITY_LEVEL_KEY, sbcSecurityLevel);
        
        boolean rtpIpStatTicket = false;
        if (p_parsedConfig != null) {
            rtpIpStatTicket = p_parsedConfig.isIpStatTicket();
        }
        m_dataStorage.setValue(RTP_IP_STAT_TICKET_KEY, rtpIpStatTicket);        
	}
	
	/**
	 * Each threshold flag is false for a null parser and otherwise the parser's answer;
	 * isOtVersionOver10 through isOtVersionOver16 read exactly these flags.
	 */
	private void storeOtVersionSettings(ClientManagementConfigParser p_parsedConfig) {
        boolean otVersionOver10 = false;
        if (p_parsedConfig != null) {
            otVersionOver10 = p_parsedConfig.isVersionAbove10();
        }
        m_dataStorage.setValue(OT_VERSION_OVER_10_KEY, otVersionOver10);
        
        boolean otVersionOver11 = false;
        if (p_parsedConfig != null) {
            otVersionOver11 = p_parsedConfig.isVersionAbove11();
        }
        m_dataStorage.setValue(OT_VERSION_OVER_11_KEY, otVersionOver11);

        boolean otVersionOver12 = false;
        if (p_parsedConfig != null) {
            otVersionOver12 = p_parsedConfig.isVersionAbove12();
        }
        m_dataStorage.setValue(OT_VERSION_OVER_12_KEY, otVersionOver12);        
        
        boolean otVersionOver13 = false;
        if (p_parsedConfig != null) {
            otVersionOver13 = p_parsedConfig.isVersionAbove13();
        }
        m_dataStorage.setValue(OT_VERSION_OVER_13_KEY, otVersionOver13);  
        
        boolean otVersionOver14 = false;
        if (p_parsedConfig != null) {
            otVersionOver14 = p_parsedConfig.isVersionAbove14();
        }
        m_dataStorage.setValue(OT_VERSION_OVER_14_KEY, otVersionOver14);
        
        boolean otVersionOver15 = false;
        if (p_parsedConfig != null) {
            otVersionOver15 = p_parsedConfig.isVersionAbove15();
        }
        m_dataStorage.setValue(OT_VERSION_OVER_15_KEY, otVersionOver15);   
        
        boolean otVersionOver16 = false;
        if (p_parsedConfig != null) {
            otVersionOver16 = p_parsedConfig.isVersionAbove16();
        }
        m_dataStorage.setValue(OT_VERSION_OVER_16_KEY, otVersionOver16);
        
	}	

	/**
	 * Most getters below read one key, passing the value to return when the store has none. These
	 * fallbacks usually match what clear writes, but not always.
	 */
	@Override
	public String getSipSessionTime() {		
		return m_dataStorage.getValue(SIP_SESSION_TIME_KEY, "");
	}
		
	@Override
	public String getSipServerAddress() {
	    return m_dataStorage.getValue(SERVER_ADDRESS_KEY, "");
	}
	
	@Override
	public int getEventServerPort() {
		return m_dataStorage.getValue(EVENT_SERVER_PORT_KEY, 0);
	}

	/**
	 * Falls back to null, whereas clear writes "", so callers must treat both as "no number". The
	 * same applies to the other getters here that have a null fallback.
	 */
	@Override
	public String getDisaNumber() {
		return m_dataStorage.getValue(DISA_NUMBER_KEY, null);
	}

	/**
	 * Decodes the stored text with Integer.decode, so "5" gives 5, and empty text, as after clear,
	 * gives DEFAULT_PRIVATE_PLAN_SIZE. Integer.decode reads a leading 0 as octal and a 0x or #
	 * prefix as hex, and throws NumberFormatException on other text, which is not caught here.
	 * Text written by storeConfiguration is plain decimal and decodes back to the number that was
	 * written.
	 */
	@Override
	public int getPrivatePlanSize() {
		String privatePlanSize = m_dataStorage.getValue(PRIVATE_PLAN_SIZE_KEY, null);
		if (! StringUtils.isEmpty(privatePlanSize)) {
			return Integer.decode(privatePlanSize);
		} else {
			return DEFAULT_PRIVATE_PLAN_SIZE;
		}
	}

	@Override
	public String getEmergencyNumber() {
		return m_dataStorage.getValue(EMERGENCY_NUMBER_KEY, null);
	}

	@Override
	public String getSipProtocol() {
	    return m_dataStorage.getValue(PROTOCOL_KEY, DEFAULT_PROTOCOL);
	}
	
	@Override
	public String getUserLogin() {
		return m_dataStorage.getValue(USER_LOGIN_KEY, null);
	}

	@Override
	public String getAppFilePrivateUrl() {
		return m_dataStorage.getValue(APP_FILE_PRIVATE_URL_KEY, null);
	}

	@Override
	public String getAppFilePublicUrl() {
		return m_dataStorage.getValue(APP_FILE_PUBLIC_URL_KEY, null);
	}
	
	@Override
	public String getAppVersionUrl() {
	    return m_dataStorage.getValue(APP_VERSION_URL_KEY, null);
	}	

	@Override
	public boolean isStorePassword() {
		return m_dataStorage.getValue(STORE_PASSWORD_KEY, false);
	}
	
	/**
	 * isOxoNode goes through getPbxType, so a missing type counts as ICM_NODE, and every non-OXO
	 * type, OXE_NODE included, must pass the server-version test. The version comes from the
	 * MyIcContext application data, not from this store. For example, a non-OXO PBX with version
	 * 8.0 returns false even when the stored flag is true, while version 8.1 returns the stored
	 * flag.
	 */
	@Override
	public boolean isDualModeActivated() {
		// dual mode only if PBX is Oxo
		// or if PBX is Icm and OT >= 8.1
		if (!isOxoNode() && MyIcContext.getConfiguration().getApplicationData().getServerVersion() < 8.1F) {
			return false;
		}
		
		return m_dataStorage.getValue(DUAL_MODE_ACTIVATED_KEY, false);
	}
	
	@Override
	public boolean isTransferDelayEnabled() {
		return m_dataStorage.getValue(TRANSFER_DELAY_ENABLED_KEY, false);
	}

	/**
	 * Unlike the other switches, this one falls back to true, so with nothing stored it returns
	 * true.
	 */
	@Override
	public boolean isRingBackToneFromNetwork() {
		return m_dataStorage.getValue(RING_BACK_TONE_FROM_NETWORK_KEY, true);
	}

	@Override
	public boolean isWifiOnly() {
		return m_dataStorage.getValue(WIFI_ONLY_KEY, false);
	}
	
	@Override
	public int getSipIpTos() {
	    return m_dataStorage.getValue(ClientManagementConfigStorage.SIP_IP_TOS_KEY, 0);
	}

	/**
	 * Reads the ciphertext with a null fallback and decrypts it. An exception during decryption is
	 * logged and yields "", and a null result also yields "", so this method never returns null.
	 */
	@Override
	public String getAuthenticationPassword() {
		String password = m_dataStorage.getValue(AUTHENTICATION_PASSWORD_KEY, null);
		try {
			password = AudioCipher.decrypt(password);
		} catch (Exception err) {
			LoggerHolder.getLogger().error(LOG_TAG, "Unable to get password", err);
			return "";
		}
		if (password == null) {
			return "";
		}
		return password;
	}

	@Override
	public String getAuthenticationName() {
	    return m_dataStorage.getValue(AUTHENTICATION_NAME_KEY, "");
	}
	
	/**
	 * The port is returned as text, with the same "5260" default that storeSipSettings writes for
	 * a null parser.
	 */
	@Override
	public String getSipServerPort() {
	    return m_dataStorage.getValue(SIP_SERVER_PORT_KEY, DEFAULT_SERVER_PORT);
	}
	
	@Override
	public String getSipPort() {
        return m_dataStorage.getValue(SIP_PORT_KEY, DEFAULT_SIP_PORT);
	}
	
	/**
	 * The codec list bypasses the key/value calls and uses the store's own list accessor, matching
	 * setRtpAudioCodecList in storeSipSettings.
	 */
	@Override
	public List<AudioCodec> getRtpAudioCodecList() {
		return m_dataStorage.getRtpAudioCodecList();
	}
	
	@Override
	public String getSbcAddress() {
	    return m_dataStorage.getValue(SBC_ADDRESS_KEY, "");
	}
	
    @Override
    public String getSbcPort() {
        return m_dataStorage.getValue(SBC_PORT_KEY, "");
    }
    
    @Override
    public String getSbcProtocol() {
        return m_dataStorage.getValue(SBC_PROTOCOL_KEY, "");
    }
    
    @Override
    public String getSbcSecurityLevel() {
        return m_dataStorage.getValue(SBC_SECURITY_LEVEL_KEY, "");
    }	
	
	@Override
	public boolean isUseSessionTimer() {
	    return m_dataStorage.getValue(ClientManagementConfigStorage.USE_SESSION_TIMER_KEY, false);
	}
	
	@Override
	public String getRegisterDuration() {
	    return m_dataStorage.getValue(ClientManagementConfigStorage.REGISTER_DURATION_KEY, "");
	}

	@Override
	public String getRtpDtmfPayloadType() {
	    return m_dataStorage.getValue(ClientManagementConfigStorage.RTP_DTMF_PAYLOAD_TYPE_KEY, "");
	}
	
	@Override
	public String getSipDisplayName() {
	    return m_dataStorage.getValue(ClientManagementConfigStorage.SIP_DISPLAY_NAME_KEY, "");
	}
	
	@Override
	public String getSipUserName() {
	    return m_dataStorage.getValue(ClientManagementConfigStorage.SIP_USER_NAME_KEY, "");
	}
	
	@Override
    public boolean isRtpIpStatTicket() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.RTP_IP_STAT_TICKET_KEY, false);
    }
	
	@Override
	public int getAppRefreshTimer() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.APP_REFRESH_TIMER_KEY, DEFAULT_APP_REFRESH_TIMER);
    }

	@Override
    public int getRtpIpTos() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.RTP_IP_TOS_KEY, DEFAULT_RTP_IP_TOS);
    }

	@Override
    public boolean isRtpVad() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.RTP_VAD_KEY, false);
    }

	@Override
    public boolean isOtVersionOver10() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.OT_VERSION_OVER_10_KEY, false);
    }

	@Override
    public boolean isOtVersionOver11() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.OT_VERSION_OVER_11_KEY, false);
    }

	@Override
    public boolean isOtVersionOver12() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.OT_VERSION_OVER_12_KEY, false);
    }

	@Override
    public boolean isOtVersionOver13() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.OT_VERSION_OVER_13_KEY, false);
    } 
    
	@Override
    public boolean isOtVersionOver14() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.OT_VERSION_OVER_14_KEY, false);
    } 
    
	@Override
    public boolean isOtVersionOver15() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.OT_VERSION_OVER_15_KEY, false);
    }
	
	@Override
	public boolean isOtVersionOver16() {
	    return m_dataStorage.getValue(ClientManagementConfigStorage.OT_VERSION_OVER_16_KEY, false);
	}

	@Override
    public String getCallAttendant() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.CALL_ATTENDANT_KEY, null);
    }
	
	@Override
    public String getVoicemailNumber() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.VOICEMAIL_NUMBER_KEY, null);
    }

	@Override
    public String getMultideviceSelectionTui() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.MULTIDEVICE_SELECTION_TUI_KEY, null);
    }
	
	@Override
    public String getCallForwardImmediate() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.CALL_FORWARD_IMMEDIATE_KEY, null);
    }
	
	@Override
    public String getDesktopNumber() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.DESKTOP_NUMBER_KEY, null);
    }
	
	@Override
    public String getCallForwardCancelling() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.CALL_FORWARD_CANCELLING_KEY, null);
    }

	/**
	 * Parses the stored text with ProvisioningUtils.parsePbxType. Whenever that yields null, a
	 * warning is logged and ICM_NODE is returned, so this getter never returns null.
	 */
	@Override
	public PBXtype getPbxType() {
	    PBXtype pbxType = ProvisioningUtils.parsePbxType(m_dataStorage.getValue(ClientManagementConfigStorage.PBX_TYPE_KEY, null));
	    if (pbxType != null) {
	        return pbxType;
	    }
	    
	    LoggerHolder.getLogger().warn(LOG_TAG, "No PbxType available in config, returning default ICM value");
	    return PBXtype.ICM_NODE;
	}
	
	@Override
	public int getChunkTimerApi() {
        return m_dataStorage.getValue(ClientManagementConfigStorage.CHUNK_TIMER_API_KEY, DEFAULT_CHUNK_TIMER);
	}
	
	@Override
	public boolean isForceVoip() {
		return m_dataStorage.getValue(ClientManagementConfigStorage.FORCE_VOIP_KEY, false);
	}
	
	@Override
	public boolean isNoCellular() {
		return m_dataStorage.getValue(ClientManagementConfigStorage.NO_CELLULAR_KEY, false);
	}
	
	@Override
	public boolean isNoRouting() {
		return m_dataStorage.getValue(ClientManagementConfigStorage.NO_ROUTING_KEY, false);
	}
	
	/**
	 * Clears by writing defaults through storeConfiguration rather than removing keys. The codec
	 * list and the keys that storeConfiguration does not write keep their stored values.
	 */
	@Override
	public void clear() {
		LoggerHolder.getLogger().verbose(LOG_TAG, "clear");
		storeConfiguration(null);
	}

	/**
	 * Returns true only when both texts are non-empty. A parser with PBX type OXO_NODE and plan
	 * size 5 stores "OXO_NODE" and "5", giving true. A parser whose PBX type is null stores "" and
	 * "5", giving false, and after clear both are "", also giving false.
	 */
	@Override
	public boolean isPbxConfigured() {
	    String pbxType = m_dataStorage.getValue(PBX_TYPE_KEY, null);
	    String privatePlanSize = m_dataStorage.getValue(PRIVATE_PLAN_SIZE_KEY, null);
	    
	    // Check that both PBX type and private plan size are set, to detect when PBX type is set but not the other
	    return ! StringUtils.isEmpty(pbxType) && !StringUtils.isEmpty(privatePlanSize);            
	}
	
	/**
	 * Overwrites every key that storeConfiguration writes in one pass, without merging, so a value
	 * the new parser lacks replaces the old one.
	 */
	@Override
	public void updateConfiguration(ClientManagementConfigParser p_config) {
		storeConfiguration(p_config);
	}
	
	/**
	 * Calling equals on the constant side compares safely, and since getPbxType never returns
	 * null, the Boolean returned here is never null either.
	 */
	@Override
	public Boolean isOxoNode() {
		return PBXtype.OXO_NODE.equals(getPbxType());
	}	

	/**
	 * Like every switch read below down to useOfficeLabel, except isCollaborationEnabled, this
	 * returns the stored value or false, and clear does not reset it.
	 */
	@Override
	public boolean isAdvancedContactsEnabled() {
		return m_dataStorage.getValue(ADVANCED_CONTACTS_ENABLED_KEY, false);
	}

	@Override
	public boolean isCallRefTrackingDisabled() {
		return m_dataStorage.getValue(CALL_REF_TRACKING_DISABLED_KEY, false);
	}

	@Override
	public boolean isClearOnReconnect() {
		return m_dataStorage.getValue(CLEAR_ON_RECONNECT_KEY, false);
	}

	@Override
	public boolean isDefaultPresentationRouteEnabled() {
		return m_dataStorage.getValue(DEFAULT_PRESENTATION_ROUTE_ENABLED_KEY, false);
	}

	@Override
	public boolean isFeatureDisabled() {
		return m_dataStorage.getValue(FEATURE_DISABLED_KEY, false);
	}

	@Override
	public boolean isG72xDecodingEnabled() {
		return m_dataStorage.getValue(G72X_DECODING_ENABLED_KEY, false);
	}

	@Override
	public boolean isIcsLoginEnabled() {
		return m_dataStorage.getValue(ICS_LOGIN_ENABLED_KEY, false);
	}

	@Override
	public boolean isPresenceDisabled() {
		return m_dataStorage.getValue(PRESENCE_DISABLED_KEY, false);
	}

	@Override
	public boolean isPresenceSubscriptionEnabled() {
		return m_dataStorage.getValue(PRESENCE_SUBSCRIPTION_ENABLED_KEY, false);
	}

	@Override
	public boolean isSwitchDeviceForPickup() {
		return m_dataStorage.getValue(SWITCH_DEVICE_FOR_PICKUP_KEY, false);
	}

	@Override
	public boolean showSingleActiveSession() {
		return m_dataStorage.getValue(SHOW_SINGLE_ACTIVE_SESSION_KEY, false);
	}

	@Override
	public boolean isCallingDisabled() {
		return m_dataStorage.getValue(CALLING_DISABLED_KEY, false);
	}

	/**
	 * Unlike the neighbouring switches, this value comes from the current user in the MyIcContext
	 * infrastructure, not from the data store.
	 */
	@Override
	public boolean isCollaborationEnabled() {
		return MyIcContext.getInfrastructure().getUser().isCollaborationEnabled();
	}

	@Override
	public boolean isCustomRoutingAllowed() {
		return m_dataStorage.getValue(CUSTOM_ROUTING_ALLOWED_KEY, false);
	}

	@Override
	public boolean isDeviceSwitchDisabled() {
		return m_dataStorage.getValue(DEVICE_SWITCH_DISABLED_KEY, false);
	}

	@Override
	public boolean isDialFromDisabled() {
		return m_dataStorage.getValue(DIAL_FROM_DISABLED_KEY, false);
	}

	@Override
	public boolean isEmptyProfileAllowed() {
		return m_dataStorage.getValue(EMPTY_PROFILE_ALLOWED_KEY, false);
	}

	@Override
	public boolean isHandoverDisabled() {
		return m_dataStorage.getValue(HANDOVER_DISABLED_KEY, false);
	}

	@Override
	public boolean isImServiceEnabled() {
		return m_dataStorage.getValue(IM_SERVICE_ENABLED_KEY, false);
	}

	@Override
	public boolean isMainDeviceOnly() {
		return m_dataStorage.getValue(MAIN_DEVICE_ONLY_KEY, false);
	}

	@Override
	public boolean isMediaEncryptionEnabled() {
		return m_dataStorage.getValue(MEDIA_ENCRYPTION_ENABLED_KEY, false);
	}

	@Override
	public boolean isMultiDeviceEnabled() {
		return m_dataStorage.getValue(MULTI_DEVICE_ENABLED_KEY, false);
	}

	@Override
	public boolean isNoActionEnabled() {
		return m_dataStorage.getValue(NO_ACTION_ENABLED_KEY, false);
	}

	@Override
	public boolean isNonOtImAllowed() {
		return m_dataStorage.getValue(NON_OT_IM_ALLOWED_KEY, false);
	}

	@Override
	public boolean isOtUsersMode() {
		return m_dataStorage.getValue(OT_USERS_MODE_KEY, false);
	}

	@Override
	public boolean isParticipantActionDisabled() {
		return m_dataStorage.getValue(PARTICIPANT_ACTION_DISABLED_KEY, false);
	}

	@Override
	public boolean isPbxModeEnabled() {
		return m_dataStorage.getValue(PBX_MODE_ENABLED_KEY, false);
	}

	@Override
	public boolean isRefreshRestricted() {
		return m_dataStorage.getValue(REFRESH_RESTRICTED_KEY, false);
	}

	@Override
	public boolean isRestrictedMode() {
		return m_dataStorage.getValue(RESTRICTED_MODE_KEY, false);
	}

	@Override
	public boolean isTelephonyDisabled() {
		return m_dataStorage.getValue(TELEPHONY_DISABLED_KEY, false);
	}

	/**
	 * isVersion22 and isVersion221 read their own stored switches and are separate from the OT
	 * version flags written by storeOtVersionSettings.
	 */
	@Override
	public boolean isVersion22() {
		return m_dataStorage.getValue(VERSION_22_KEY, false);
	}

	@Override
	public boolean isVersion221() {
		return m_dataStorage.getValue(VERSION_221_KEY, false);
	}

	@Override
	public boolean useOfficeLabel() {
		return m_dataStorage.getValue(USE_OFFICE_LABEL_KEY, false);
	}
}
