/*
 * Reads two XML provisioning documents into fields that callers then read through getters.
 * parseClientConfig walks the sections under the data element and hands each one by name to a
 * section parser, which copies child element values into fields. parseUpdateInfo reads the binary
 * names and the application version. Some getters derive their result when called: the private
 * plan size, the spare-data flags and the version comparisons. Section handling depends on order:
 * parseSip recomputes the primary and external endpoints from the entries collected so far, and
 * the preferred codec reaches the front of the list whichever of preferred_codec and
 * audio_codec_list comes first. Both parse methods share one parser instance, and
 * logMissingParameters checks values from both documents.
 */
package com.lorrero.ics_frk.provisioning;

import app.logging.LoggerHolder;
import org.kxml2.io.KXmlParser;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import com.lorrero.myic.util.StringUtils;
import com.lorrero.myic.util.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse the client management config file. The file contains the configuration of the client
 */
public class ClientManagementConfigParser {

	private static final long serialVersionUID = 8907576122119687492L;
	/**
	 * Thresholds for the isVersionAboveNN getters; each getter is true only when the major number
	 * of otVersion is strictly greater than its constant.
	 */
	private static final int VERSION_10           = 10;
	private static final int VERSION_11           = 11;
	private static final int VERSION_12           = 12;
	private static final int VERSION_13           = 13;
	private static final int VERSION_14           = 14;
	private static final int VERSION_15           = 15;
	private static final int VERSION_16           = 16;
	

	//Default value of chunkPort
	private static final int DEFAULT_CHUNK_PORT = 0;
	/**
	 * Returned by getPrivatePlanSize when privatePlanSize is empty or cannot be decoded as an
	 * integer.
	 */
	private static final int DEFAULT_PRIVATE_PLAN_SIZE = 5;
	private static final String LOG_TAG = "ClientManagementConfigParser";

	/**
	 * Values of connectivityType recognised by parseDualMode: "wifi" sets both dualMode and
	 * wifiOnly, "mobilenetwork_wifi" sets only dualMode, and any other value clears both.
	 */
	private static final String CONNECTIVITY_MOBILE_WIFI = "mobilenetwork_wifi";
	private static final String CONNECTIVITY_WIFI = "wifi";

	/**
	 * Substrings looked for in spareData by hasForceVoip, hasNoRoutingFlag and hasNoCellularFlag;
	 * a plain contains test, so the flags may appear in any order with any separator.
	 */
	private static final String FORCE_VOIP_FLAG  = "FORCE_VOIP";
	private static final String NO_ROUTING_FLAG  = "NO_ROUTING";
	private static final String NO_CELLULAR_FLAG  = "NO_CELLULAR";

	private static final int DEFAULT_ZERO_INT = 0;
	/**
	 * Floor applied by parseRegisterDuration, which also returns this value when register_duration
	 * is empty or not a whole number.
	 */
	private static final int MIN_REGISTER_DURATION = 1320;
	
	//SipUser
	private String userName;
	private String displayName;

	//SipNetwork
	private String sipPort;
	private String protocol;

	//Adv_Services
	private int    sipIpTos;
	private String registerDuration;
	private String sessionTime;
	/** use_session_timer script parameter, true when its value is "1" */
	private boolean useSessionTimer;

	//RTP
	private int rtpIpTos;
	private boolean ipStatTicket;
	private boolean vadEnabled;
	private String dtmfPayloadType;
	/**
	 * Filled in document order by parseAudioCodecList, except that a codec whose name equals
	 * preferredCodecValue goes to index 0; promotePreferredCodec covers the case where the
	 * preference arrives later.
	 */
	private final List<AudioCodec> audioCodecs = new ArrayList<AudioCodec>();

	//Video
	private int videoIpTos;

	//dataapplicationS
	/**
	 * Chunk port, {@link #DEFAULT_CHUNK_PORT} when missing or invalid.
	 */
	private int    chunkPort = DEFAULT_CHUNK_PORT;
	private String ucLogin;
	private boolean authorizeMobilePassStorage;
	private String updatePath;
	private String updatePublicPath;
	private String inventoryPath;
	private String inventoryPublicPath;
	private String spareData;
	/** chunkTimerApi, 3600 by default **/
	private int appRefreshTimerDefault = 60*60; 
	/** appRefreshTimer, 300 by default **/
	private int appRefreshTimerFallback = 60*5; 

	/**
	 * Only servers whose groupNumber element was read get added here; index 0 supplies the primary
	 * SIP address and port.
	 */
	private final List<SipServerEntry> sipServers = new ArrayList<SipServerEntry>();
	/**
	 * Only groups closed by a policy element get added here; a group's position plus one is the
	 * group number that server entries refer to.
	 */
	private final List<ProvisioningData> sipGroups = new ArrayList<ProvisioningData>();

	//Telephony
	private String countryCode;
	private String disaNumber;
	private String privatePlanSize;
	private String emergencyNumber;
	private String dualRingOn;
	private String dualRingOff;
	private String callAttendant;
	private String voiceMailDepositPfx;
	private PBXtype pbxType; 
	private String voiceMailNumber;
	private String callForwardImmediate;
	private String callForwardCancelling;
	private String multiDeviceSelectionTUI;
	private String desktopNumber;

	//Configuration Upgrade parameters
	/** Internal parsing value for binaryName */
	private String binaryNameValue = null;
	/** Internal parsing value for binaryPublicName */
	private String binaryPublicNameValue = null;
	/** Internal parsing value for appVersion */
	private String appVersionValue = null;
	/** Internal parsing value for preferredCodec */
	private String preferredCodecValue = null;

	/**
	 * One pull parser serves both parse methods; each call restarts it with setInput, so the two
	 * parses must not run at the same time on one instance.
	 */
	private final transient XmlPullParser xmlParser = new KXmlParser();

	//Other parameters
	private String primarySipAddress;
	private String primarySipPort;

	private String primaryAuthName;
	private String primaryAuthPassword;

	private String externalSipAddress;
	private String externalSipPort;
	private String externalSrtpMode;
	private String externalTransportMode;

	/**
	 * Raw Version text from the licensingS section; isVersionAbove compares only the part before
	 * the first dot.
	 */
	private String otVersion;
	/**
	 * Written by both the dualMode and the connectivityType elements of dualmodemobilityS, so
	 * whichever comes later in the document decides the value.
	 */
	private boolean dualMode;
	private boolean wifiOnly;

	/** Parse the sipAdvservices tag, expects a Node */
	private void parseSipAdvServices(Element node) {
		int i, count = node.getChildCount();
		for (i = 0; i < count; i++) {
			Element e = node.getElement(i);
			if (e == null) {
				continue;
			}

			if ("sip_ip_tos".equals(e.getName())) {
				try {
					// A missing or non-numeric value is caught and stored as 0.
					sipIpTos = Integer.parseInt(XmlUtil.readText(e));
				}catch (Exception e1) {
					sipIpTos = 0;
				}
			} else if ("register_duration".equals(e.getName())) {
				// Normalised by parseRegisterDuration, so once this tag is present the field holds
				// a number of at least 1320, as text.
				registerDuration = parseRegisterDuration(e);
			} else if ("use_session_timer".equals(e.getName())) {
				// An empty element has no child node and so no text; the timer is treated as off
				// without reading it.
				if(e.getChildCount() == 0) {
					this.useSessionTimer = false;
				} else {
					try {
						// Only the exact text "1" turns the timer on; "true" or "yes" leave it
						// false.
						this.useSessionTimer = "1".equals(XmlUtil.readText(e));
					} catch(Exception exc) {
						this.useSessionTimer = false;
					}
				}
			} else if ("session_time".equals(e.getName())) {
				// Stored as raw text with no numeric check.
				sessionTime = XmlUtil.readText(e);
			}
		}
	}
    
	/** Parse the sipNetwork tag, expects a Node */
	private void parseSipNetwork(final Element node) {
		int i, count = node.getChildCount();
		for (i = 0; i < count; i++) {
			Element e = node.getElement(i);
			if (e == null) {
				continue;
			}

			if ("sip_port".equals(e.getName())) {
				// Port and protocol are kept as text without validation; if a tag repeats, the
				// later one overwrites.
				sipPort = XmlUtil.readText(e);
			} else if ("protocol".equals(e.getName())) {
				protocol = XmlUtil.readText(e);
			}

		}
	}
   
	/** Parse the sipUser tag, expects a Node */
	private void parseSipUser(Element node) {
		int i, count = node.getChildCount();
		for (i = 0; i < count; i++) {
			Element e = node.getElement(i);
			if (e == null) {
				continue;
			}
			if ("user_name".equals(e.getName())) {
				userName = XmlUtil.readText(e);
			} else if ("display_name".equals(e.getName())) {
				displayName = XmlUtil.readText(e);
			}

		}
	}

	/** Parse the telephony tag, expects a Node */
	private void parseTelephony(Element node) {
		int i, count = node.getChildCount();
		for (i = 0; i < count; i++) {
			Element e = node.getElement(i);
			if (e == null) {
				continue;
			}
			if ("countryCode".equals(e.getName())) {
				countryCode = XmlUtil.readText(e);
			} else if ("SDAtoCallVEmsUA".equals(e.getName()) || "ICMfallBackNumber".equals(e.getName())) {
				// Either tag may carry the DISA number; the first one found is kept
				if ( StringUtils.isEmpty(this.disaNumber)) {
				// The emptiness check means that an earlier tag holding empty text does not block
				// a later tag from supplying the number.
				disaNumber = XmlUtil.readText(e);
				}
			} else if ("privatePlanSize".equals(e.getName())) {
				privatePlanSize = XmlUtil.readText(e);
			} else if ("emergencyNumber".equals(e.getName())) {
				emergencyNumber = XmlUtil.readText(e);
			} else if ("dualRingOn".equals(e.getName())) {
				dualRingOn = XmlUtil.readText(e);
			} else if ("dualRingOff".equals(e.getName())) {
				dualRingOff = XmlUtil.readText(e);
			} else if ("callAttendant".equals(e.getName())) {
				callAttendant = XmlUtil.readText(e);
			} else if ("VoiceMailDepositPfx".equals(e.getName())) {
				voiceMailDepositPfx = XmlUtil.readText(e);
			} else if ("PBXtype".equals(e.getName())) {
				// The text is converted by ProvisioningUtils.parsePbxType; logMissingParameters
				// reports an error if pbxType is still null.
				pbxType = ProvisioningUtils.parsePbxType(XmlUtil.readText(e));
			} else if("voiceMailNumber".equals(e.getName())) {
				voiceMailNumber = XmlUtil.readText(e);
			} else if("callForwardImmediate".equals(e.getName())) {
				callForwardImmediate = XmlUtil.readText(e);
			} else if("callForwardCancelling".equals(e.getName())) {
				callForwardCancelling = XmlUtil.readText(e);
			} else if("multiDeviceSelectionTUI".equals(e.getName())) {
				multiDeviceSelectionTUI = XmlUtil.readText(e);
			} else if("desktopNumber".equals(e.getName())) {
				desktopNumber = XmlUtil.readText(e);
			}

		}
	}

	/** Parse the video tag, expects a Node */
	private void parseVideo(Element node) {
		int i, count = node.getChildCount();
		for (i = 0; i < count; i++) {
			Element e = node.getElement(i);
			if (e == null) {
				continue;
			}

			if ("Video_ip_tos".equals(e.getName())) {
				try {
					// A missing or non-numeric value is stored as 0, as for the SIP and RTP TOS
					// values.
					videoIpTos = Integer.parseInt(XmlUtil.readText(e));
				} catch (Exception e1) {
					videoIpTos = 0;
				}
			}


		}
	}
    
	/**
	 * Moves the first codec whose name equals preferredCodecValue to index 0. This handles a
	 * preferred_codec element read after audio_codec_list. For example, [PCMA, G722, PCMU] with
	 * preference G722 becomes [G722, PCMA, PCMU].
	 */
	private void promotePreferredCodec() {

		/* promote preferred audio codec to the first place */
		if(StringUtils.isEmpty(preferredCodecValue)) {
			return;
		}

		// The loop runs over an array copy, so it does not depend on the remove and insert it
		// performs on the list.
		AudioCodec[] audioCodecTable = audioCodecs.toArray(new AudioCodec[0]);
		AudioCodec audioCodec;
		for (int i = 0; i < audioCodecTable.length; i++) {
			audioCodec = audioCodecTable[i];
			if (audioCodec.getName().equals(preferredCodecValue)) {
				audioCodecs.remove(audioCodec);
				audioCodecs.add(0, audioCodec);
				// Only the first match moves; any later codec with the same name keeps its place.
				break;
			}
		}
	}
    
	/**
	 * Derives the primary and external endpoints from the collected lists: the first server gives
	 * the primary address and port, and the first group gives the primary credentials. A group
	 * whose policy is "External" supplies the SRTP and transport modes, and the address and port
	 * come from servers whose groupNumber equals that group's one-based position.
	 */
	private void resolveSipEndpoints() {
		if (sipServers.size() > 0) {
			SipServerEntry server = sipServers.get(0);
			primarySipAddress = server.getAddress();
			primarySipPort = server.getPort();
		}
		if (sipGroups.size() > 0) {
			final ProvisioningData group = sipGroups.get(0);
			primaryAuthName = group.getName();
			// parseSip stored the authentication password with setAddress, so getAddress reads it
			// back here.
			primaryAuthPassword = group.getAddress();
		}
		// Group numbers start at 1
		for (int i=1; i<=sipGroups.size(); i++) {
			final ProvisioningData group = sipGroups.get(i-1);
			if ("External".equals(group.getPbxId())) {
				for (SipServerEntry server: sipServers) {
					// The match is a text comparison with the one-based index, so groupNumber "2"
					// matches the second group but "02" does not.
					if (String.valueOf(i).equals(server.getGroupNumber())) {
						// If several servers carry the same group number, each match overwrites
						// the last, so the last one in the list wins.
						externalSipAddress = server.getAddress();
						externalSipPort = server.getPort();
						externalSrtpMode = group.getType();
						externalTransportMode = group.getNumber();
					}
				}
			}
		}
	}
    
	/**
	 * Compares the major part of otVersion with a threshold; returns false when otVersion is null
	 * or empty, or when its major part does not parse.
	 */
	private boolean isVersionAbove(int version) {
		boolean result = false;
		if (!StringUtils.isEmpty(otVersion)) {
			String[] versions = otVersion.split("\\.");
			int cbxVersion = 0;
			try {
				// The major part is the text before the first dot; for example "13.2.1" gives 13.
				cbxVersion = Integer.parseInt(versions[0]);
			} catch(Exception e) {
				// After a parse failure cbxVersion stays 0, so the result is false for any
				// threshold of 0 or more.
				LoggerHolder.getLogger().warn(LOG_TAG,"Error while parsing version " + otVersion);
			}

			// The test is strictly greater: "12.4" gives false against 12 and true against 11.
			if(cbxVersion > version) {
				result = true;
			}
		}

		return result;
	}
    
	/**
	 * Sets appRefreshTimerFallback, which getAppRefreshTimer returns; an empty element or
	 * non-numeric text gives 300, and any parsed integer, even a negative one, is stored as it is.
	 */
	private void parseAppRefreshTimer(Element node) {
		if(node.getChildCount() == 0) {
			appRefreshTimerFallback = 60 * 5;
		}else {
			try {
				appRefreshTimerFallback = Integer.parseInt(XmlUtil.readText(node));
			}catch (Exception e) {
				appRefreshTimerFallback = 60 * 5;
			}
		}
	}
    
	/**
	 * Builds one codec from the children of an audio_codec element; unknown children are ignored,
	 * and missing ones leave that property as the new AudioCodec holds it.
	 */
	private AudioCodec parseAudioCodec(Element node) {
		int i, count = node.getChildCount();
		AudioCodec ac = new AudioCodec();
		for (i = 0; i < count; i++) {
			Element e = node.getElement(i);
			if (e == null) {
				continue;
			}

			if ("rtp_map".equals(e.getName())) {
				ac.setName(XmlUtil.readText(e));
			} else if ("enable".equals(e.getName())) {
				ac.setEnabled(XmlUtil.readText(e));
			} else if ("framing".equals(e.getName())) {
				ac.setFraming(XmlUtil.readText(e));
			} else if ("bitRate".equals(e.getName())) {
				ac.setBitRate(XmlUtil.readText(e));
			} else if ("payloadType".equals(e.getName())) {
				ac.setPayloadType(XmlUtil.readText(e));
			}

		}
		return ac;
	}
    
	/** Parse the audio_codec_list tag inside "RTP" tag, expects a Node */
	private void parseAudioCodecList(Element node) {
		int i, count = node.getChildCount();
		for (i = 0; i < count; i++) {
			Element e = node.getElement(i);
			if (e == null) {
				continue;
			}

			if ("audio_codec".equals(e.getName())) {
				final AudioCodec ac = parseAudioCodec(e);
				// This covers a preferred_codec element that came before the list: the matching
				// codec goes straight to the front as it is parsed.
				if (ac.getName().equals(preferredCodecValue)) {
					audioCodecs.add(0, ac);
				} else {
					audioCodecs.add(ac);
				}

			}

		}
	}

	/**
	 * Sets appRefreshTimerDefault, which getChunkTimerApi returns; an empty element or non-numeric
	 * text gives 3600.
	 */
	private void parseChunkTimerApi(Element node) {
		if(node.getChildCount() == 0) {
			appRefreshTimerDefault = 60*60;
		}else {
			try {
				appRefreshTimerDefault = Integer.parseInt(XmlUtil.readText(node));
			}catch (Exception e) {
				appRefreshTimerDefault = 60*60;
			}
		}
	}

    /**
     * Reads only the two inventory paths; dataapplicationS can set the same fields, so whichever
     * section comes later in the document wins.
     */
    private void parseConfig(Element node) {
        int i, count = node.getChildCount();

        for (i = 0; i < count; i++) {
            Element e = node.getElement(i);
            if (e == null) {
                continue;
            }
            
            if ("inventoryPath".equals(e.getName())) {
                inventoryPath = XmlUtil.readText(e);
            } else if ("inventoryPublicPath".equals(e.getName())) {
                inventoryPublicPath = XmlUtil.readText(e);
            }
        }
    }
    
    /** Parse the dataapplicationS tag, expects a Node */
    private void parseDataApplication(final Element node) {
        int i, count = node.getChildCount();
        for (i = 0; i < count; i++) {
            Element e = node.getElement(i);
            if (e == null) {
                continue;
            }
            
            if ("authorizeMobilePassStorage".equals(e.getName())) {
            	if(e.getChildCount() == 0) {
            		this.authorizeMobilePassStorage = false;
            	} else {
            		try {
            			// Boolean.parseBoolean is true only for "true", in any case, so "1" gives
            			// false, unlike the "1" tests used for VAD, dualMode and the session
            			// timer.
            			this.authorizeMobilePassStorage = Boolean.parseBoolean(XmlUtil.readText(e));
            		} catch(Exception exc) {
            			this.authorizeMobilePassStorage = false;
            		}
            	}
            } else if ("chunkPort".equals(e.getName())) {
            	if(e.getChildCount() == 0) {
            		this.chunkPort = DEFAULT_CHUNK_PORT;
            	} else {
            		try {
            			// Non-numeric text falls back to DEFAULT_CHUNK_PORT; there is no range
            			// check, so a value such as 70000 is stored as it is.
            			this.chunkPort = Integer.parseInt(XmlUtil.readText(e));
            		} catch(Exception exc) {
            			this.chunkPort = DEFAULT_CHUNK_PORT;
            		}
            	}
            }else if ("ucLogin".equals(e.getName())) {
            	ucLogin = XmlUtil.readText(e);
            } else if ("updatePath".equals(e.getName())) {
            	updatePath = XmlUtil.readText(e);
            } else if ("updatePublicPath".equals(e.getName())) {
            	updatePublicPath = XmlUtil.readText(e);
            } else if ("chunkTimerApi".equals(e.getName())) {
            	parseChunkTimerApi(e);
            } else if ("appRefreshTimer".equals(e.getName())) {
            	parseAppRefreshTimer(e);
            }else if ("inventoryPath".equals(e.getName())) {
                 inventoryPath = XmlUtil.readText(e);
            } else if ("inventoryPublicPath".equals(e.getName())) {
                inventoryPublicPath = XmlUtil.readText(e);
            } else if ("SpareData".equals(e.getName())) {
            	// Kept as raw text; the FORCE_VOIP, NO_ROUTING and NO_CELLULAR getters search it
            	// later.
            	spareData = XmlUtil.readText(e);
            }
        }
    }
    
	/** Parse the DualMode tag, expects a Node */
	private void parseDualMode(Element node) {
		int i, count = node.getChildCount();
		for (i = 0; i < count; i++) {
			Element e = node.getElement(i);
			if (e == null) {
				continue;
			}
			if ("dualMode".equals(e.getName())) {
				if(e.getChildCount() == 0) {
					this.dualMode = false;
				} else {
					try {
						this.dualMode = "1".equals(XmlUtil.readText(e));
					} catch(Exception exc) {
						this.dualMode = false;
					}
				}
			} else if ("connectivityType".equals(e.getName())) {
				String connectivityType = XmlUtil.readText(e);
				// For example, "wifi" gives dualMode true and wifiOnly true, "mobilenetwork_wifi"
				// gives true and false, and "cellular" gives false and false.
				this.dualMode = CONNECTIVITY_WIFI.equals(connectivityType) || CONNECTIVITY_MOBILE_WIFI.equals(connectivityType);
				this.wifiOnly = CONNECTIVITY_WIFI.equals(connectivityType);
			}
		}
	}
    
    /** Parse the Licensing tag, expects a Node */
    private void parseLicensing(Element node) {
    	int i, count = node.getChildCount();
    	for (i = 0; i < count; i++) {
    		Element e = node.getElement(i);
    		if (e == null) {
    			continue;
    		}
    		if ("Version".equals(e.getName())) {
    			otVersion = XmlUtil.readText(e);
    		}
    	}
    	// This logs after the loop, so with no Version child otVersion keeps its earlier value,
    	// and a null prints as "null".
    	LoggerHolder.getLogger().info(LOG_TAG,"OT Version:" + otVersion);
    }
    
    /** Parse the RTP tag, expects a Node */
    private void parseRtp(final Element node) {
        int i, count = node.getChildCount();
        for (i = 0; i < count; i++) {
            Element e = node.getElement(i);
            if (e == null) {
                continue;
            }
            if ("RTP_ip_tos".equals(e.getName())) {
                try {
                    // A missing or non-numeric value is stored as 0.
                    rtpIpTos = Integer.parseInt(XmlUtil.readText(e));
                } catch (Exception e1) {
                    rtpIpTos = 0;
                }

            } else if ("audio_codec_list".equals(e.getName())) {
                parseAudioCodecList(e);
            } else if ("VAD".equals(e.getName())) {
            	if(e.getChildCount() == 0) {
            		this.vadEnabled = false;
            	} else {
            		try {
            			this.vadEnabled = "1".equals(XmlUtil.readText(e));
            		} catch(Exception exc) {
            			this.vadEnabled = false;
            		}
            	}
            } else if ("preferred_codec".equals(e.getName())) {
                String prefCodecs = XmlUtil.readText(e);
                if( !StringUtils.isEmpty(prefCodecs)) {
                    // The text before the first slash is taken as the codec name compared with
                    // rtp_map values; for example "abc/def" gives "abc".
                    String[] prefCodecsTab = prefCodecs.split("/");
                    preferredCodecValue = prefCodecsTab[0];
                }
                // This runs even when the text was empty, and then reorders using any earlier
                // preferredCodecValue.
                promotePreferredCodec();
            } else if ("DTMF_payload_type".equals(e.getName())) {
                dtmfPayloadType = XmlUtil.readText(e);
            } else if ("IP_Stat_Ticket".equals(e.getName())) {
            	if(e.getChildCount() == 0) {
            		this.ipStatTicket = false;
            	} else {
            		try {
            			this.ipStatTicket = "1".equals(XmlUtil.readText(e));
            		} catch(Exception exc) {
            			this.ipStatTicket = false;
            		}
            	}

            }
        }
    }
    
	/**
	 * Returns the register duration as text, at least 1320. For example "600" gives "1320", "3600"
	 * gives "3600", and empty or non-numeric text gives "1320".
	 */
	private static String parseRegisterDuration(Element element) {
		String value = null;
		String result = null;
		value = XmlUtil.readText(element);
		if ((value != null) && (!value.isEmpty())) {
			try {
				int registerDurationDigits = Integer.parseInt(value);
				if (registerDurationDigits < MIN_REGISTER_DURATION) {
					registerDurationDigits = MIN_REGISTER_DURATION;
				}
				result = Integer.toString(registerDurationDigits);
			} catch (NumberFormatException except) {
				result = Integer.toString(MIN_REGISTER_DURATION);
			}
		} else {
			result = Integer.toString(MIN_REGISTER_DURATION);
		}
		return result;
	}
	
    /** Parse the SIP tag, expects a Node */
    private void parseSip(Element node) {
        int i, count = node.getChildCount();
        SipServerEntry currentServer = null;
        ProvisioningData currentGroup = null;
        for (i = 0; i < count; i++) {
            Element e = node.getElement(i);
            // Nameless entries are skipped because the prefix and suffix tests below need a name.
            if ((e == null) || (e.getName() == null)) {
                continue;
            }
            
            // Only the prefix and suffix of a name are tested, and any text between them is
            // ignored, so entries are paired purely by document order.
            if (e.getName().startsWith("sipserver")) {
                if (e.getName().endsWith("address")) {
                    // An address element starts a new entry, and the port and groupNumber that
                    // follow apply to it; a port that comes before any address is dropped.
                    currentServer = new SipServerEntry();
                    currentServer.setAddress(XmlUtil.readText(e));
                    
                } else if (e.getName().endsWith("port")) {
                    if (currentServer != null) {
                        currentServer.setPort(XmlUtil.readText(e));
                    }
                    
                } else if (e.getName().endsWith("groupNumber")) {
                	if (currentServer != null) {
                		currentServer.setGroupNumber(XmlUtil.readText(e));
                		// An entry is added to the list only here, so a server with no groupNumber
                		// element never reaches sipServers.
                		sipServers.add(currentServer);
                	}
                }
                
            } else if (e.getName().startsWith("sipgroup")) {
                if (e.getName().endsWith("authenticationname")) {
                    // An authenticationname element starts a new group; the password, SRTP mode,
                    // transport mode and policy that follow fill it in.
                    currentGroup = new ProvisioningData();
                    currentGroup.setName(XmlUtil.readText(e));
                    
                } else if (e.getName().endsWith("authenticationpassword")) {
                    if (currentGroup != null) {
                        // The password goes into the address slot, and resolveSipEndpoints reads
                        // it back with getAddress.
                        currentGroup.setAddress(XmlUtil.readText(e));
                    }
                    
                } else if (e.getName().endsWith("srtpworkingmode")) {
                	if (currentGroup != null) {
                		// The SRTP mode is kept in type and the transport mode in number;
                		// resolveSipEndpoints copies these to externalSrtpMode and
                		// externalTransportMode.
                		currentGroup.setType(XmlUtil.readText(e));
                	}
                	
                } else if (e.getName().endsWith("transportmode")) {
                	if (currentGroup != null) {
                		currentGroup.setNumber(XmlUtil.readText(e));
                	}
                	
                } else if (e.getName().endsWith("policy")) {
                	if (currentGroup != null) {
                		currentGroup.setPbxId(XmlUtil.readText(e));
                		// The policy element closes the group; a group without one is never added
                		// to sipGroups.
                		sipGroups.add(currentGroup);
                	}
                }
            }
        }
        
        // Runs after every SIP section over all entries collected so far, because the lists keep
        // growing across sections and calls.
        resolveSipEndpoints();
    }

    /**
     * @return the audioCodecs
     */
    public List<AudioCodec> getAudioCodecs() {
        // Returns the internal list itself, so a caller's changes alter the parser's codec order.
        return audioCodecs;
    }

    /**
     * @return the dtmfPayloadType
     */
    public String getDtmfPayloadType() {
        return dtmfPayloadType;
    }

    /**
     * @return the rtpIpTos
     */
    public int getRtpIpTos() {
        return rtpIpTos;
    }

    /**
     * @return the primaryAuthName
     */
    public String getPrimaryAuthName() {
        return primaryAuthName;
    }

    /**
     * @return the primaryAuthPassword
     */
    public String getPrimaryAuthPassword() {
        return primaryAuthPassword;
    }

    /**
     * @return the displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * @return the sipIpTos
     */
    public int getSipIpTos() {
        return sipIpTos;
    }

    /**
     * @return the sipPort
     */
    public String getSipPort() {
        return sipPort;
    }

    /**
     * @return the protocol
     */
    public String getProtocol() {
        return protocol;
    }

    /**
     * @return the registerDuration
     */
    public String getRegisterDuration() {
        return registerDuration;
    }

    /**
     * @return the externalSipAddress
     */
    public String getExternalSipAddress() {
        return externalSipAddress;
    }

    /**
     * @return the externalSipPort
     */
    public String getExternalSipPort() {
        return externalSipPort;
    }

    /**
     * @return the externalSrtpMode
     */
    public String getExternalSrtpMode() {
        return externalSrtpMode;
    }

    /**
     * @return the externalTransportMode
     */
    public String getExternalTransportMode() {
        return externalTransportMode;
    }

    /**
     * @return the primarySipAddress
     */
    public String getPrimarySipAddress() {
        return primarySipAddress;
    }

    /**
     * @return the primarySipPort
     */
    public String getPrimarySipPort() {
        return primarySipPort;
    }

    /**
     * @return the sessionTime
     */
    public String getSessionTime() {
        return sessionTime;
    }

    /**
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @return the videoIpTos
     */
    public int getVideoIpTos() {
        return videoIpTos;
    }

	public String getVoiceMailDepositPfx() {
		return voiceMailDepositPfx;
	}
	
	public String getVoiceMailNumber() {
		return voiceMailNumber;
	}

	/**
	 * @return the dualMode
	 */
	public boolean isDualMode() {
		return dualMode;
	}
	
    /**
     * @return true if we use NO_CELLULAR flag
     */
    public boolean hasNoCellularFlag() {
        // A plain substring test, so NO_CELLULAR found anywhere in spareData counts.
        return (spareData != null) && (spareData.contains(NO_CELLULAR_FLAG));
    }

    /**
     * @return true if we use NO_ROUTING flag
     */
    public boolean hasNoRoutingFlag() {
        return (spareData != null) && (spareData.contains(NO_ROUTING_FLAG));
    }
    
    /**
     * @return true if the otVersion CBX is above 10
     */
    public boolean isVersionAbove10() {
    	return this.isVersionAbove(VERSION_10);
    }

    /**
     * Does nothing.
     */
	public void reset() {
	}
    
    /**
     * @return true if the otVersion CBX is above 11
     */
    public boolean isVersionAbove11() {
    	return this.isVersionAbove(VERSION_11);
    }
    
    /**
     * @return true if the otVersion CBX is above 12
     */
    public boolean isVersionAbove12() {
    	return this.isVersionAbove(VERSION_12);
    }
    
    /**
     * @return true if the otVersion CBX is above 13
     */
    public boolean isVersionAbove13() {
    	return this.isVersionAbove(VERSION_13);
    }
    
    /**
     * @return the appRefreshTimer
     */
    public int getAppRefreshTimer() {
    	// Value of appRefreshTimer, 300 when it is missing or invalid.
    	return appRefreshTimerFallback;
    }
    
    /**
     * @return true if the otVersion CBX is above 14
     */
    public boolean isVersionAbove14() {
    	return this.isVersionAbove(VERSION_14);
    }

    /**
     * @return the call attendant number
     */
    public String getCallAttendant() {
        return callAttendant;
    }
    
    /**
     * @return true if the otVersion CBX is above 15
     */
    public boolean isVersionAbove15() {
    	return this.isVersionAbove(VERSION_15);
    }
    
    /**
     * @return the chunkTimerApi
     */
    public int getChunkTimerApi() {
    	// Value of chunkTimerApi, kept in appRefreshTimerDefault, 3600 when it is missing or
    	// invalid.
    	return appRefreshTimerDefault;
    }
    
    /**
     * @return true if the otVersion CBX is above 16
     */
    public boolean isVersionAbove16() {
    	return this.isVersionAbove(VERSION_16);
    }

    /**
     * @return the countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return the desktopNumber
     */
    public String getDesktopNumber() {
        return desktopNumber;
    }

	/**
	 * @return <code>true</code> if the PBX type is OXO node, <code>false</code> otherwise
	 */
    public Boolean isOxoNode(){
        // equals is called on the constant, so a null pbxType gives false rather than an
        // exception.
        return PBXtype.OXO_NODE.equals(getPbxType());
    }
    
    /**
     * @return the disaNumber
     */
    public String getDisaNumber() {
        return disaNumber;
    }

    /**
     * @return the ipStatTicket
     */
    public boolean isIpStatTicket() {
        return ipStatTicket;
    }

    /**
     * @return the dualRingOff
     */
    public String getDualRingOff() {
        return dualRingOff;
    }

    /**
     * @return the vadEnabled
     */
    public boolean isVadEnabled() {
        return vadEnabled;
    }

    /**
     * @return the dualRingOn
     */
    public String getDualRingOn() {
        return dualRingOn;
    }

	/**
	 * @return the useSessionTimer
	 */
	public boolean isUseSessionTimer() {
		return useSessionTimer;
	}

    /**
     * @return the emergencyNumber
     */
    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    /**
     * Return the value for the parameter "authorizeMobilePassStorage" in ICS config XML file
     */
    public boolean isAuthorizeMobilePassStorage() {
		return authorizeMobilePassStorage;
	}

	/**
	 * @return the chunkPort
	 */
	public int getChunkPort() {
		return chunkPort;
	}

	/**
	 * @return true if we use FORCE_VOIP flag
	 */
	public boolean hasForceVoip(){
		return (spareData != null) && (spareData.contains(FORCE_VOIP_FLAG));
	}
	
	/**
     * @return the appVersion
     */
    public String getAppVersion() {
        // This is the part of the version text after the first dash, or the whole text when it has
        // no dash.
        return appVersionValue;
    }

    /**
     * @return if this is a classic dual mode or a wifi only device
     */
    public boolean isWifiOnly() {
    	return wifiOnly;
    }

	/**
	 * @return the ucLogin
	 */
	public String getUcLogin() {
		return ucLogin;
	}
	/**
	 * Parses the ClientConfig XML file
	 * @throws XmlPullParserException If unable to parse the file
	 * @throws IOException If stream cannot be read
	 * @throws IllegalArgumentException If the stream is null
	 */
	public void parseClientConfig(InputStream inputStream) throws XmlPullParserException, IOException, IllegalArgumentException {
		if (inputStream == null) {
			throw new IllegalArgumentException("InputStream can't be null");
		}
		xmlParser.setInput(inputStream, null);
		// With namespace processing on, getName gives local names, and require with a null
		// namespace accepts data in any namespace.
		xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// The first nextTag reaches the root start tag and the second reaches its first child,
		// which must be data; any other layout makes require throw XmlPullParserException.
		xmlParser.nextTag();
		xmlParser.nextTag();
		xmlParser.require(XmlPullParser.START_TAG, null, "data");		
		// This steps to the first child of data, so Node.parse collects data's child elements as
		// the children of rootNode.
		xmlParser.nextTag();	
		Node rootNode = new Node();
		rootNode.parse(xmlParser);
		
		
		int j, jcount = rootNode.getChildCount();
        for (j = 0; j < jcount; j++) {
            Element e = rootNode.getElement(j);
            if (e == null) {
                continue;
            }           
            
            // Section names are matched exactly and unknown sections are ignored; handlers run in
            // document order, which matters for inventory paths and SIP endpoints.
            if ("sipUser".equals(e.getName())) {
                parseSipUser(e);
            } else if ("sipNetwork".equals(e.getName())) {
                parseSipNetwork(e);
            } else if ("sipAdv_Services".equals(e.getName())) {
                parseSipAdvServices(e);
            } else if ("RTP".equals(e.getName())) {
                parseRtp(e);
            } else if ("SIP".equals(e.getName())) {
                parseSip(e);
            } else if ("video".equals(e.getName())) {
            	parseVideo(e);
            } else if ("dataapplicationS".equals(e.getName())) {
            	parseDataApplication(e);
            } else if ("telephonyS".equals(e.getName())) {
                parseTelephony(e);
            } else if ("config".equals(e.getName())) {
            	parseConfig(e);
            } else if ("dualmodemobilityS".equals(e.getName())) {
            	parseDualMode(e);
            } else if ("licensingS".equals(e.getName())) {
            	parseLicensing(e);
            }
         }		
	}
        
    /**
     * @return inventory path set in ClientConfig if defined, null otherwise
     */
    public String getInventoryPath() {
        return inventoryPath;
    }

	/**
	 * Parses the update info XML file
	 * @throws XmlPullParserException If unable to parse the file
	 * @throws IOException If stream cannot be read
	 * @throws IllegalArgumentException If the stream is null
	 */
	public void parseUpdateInfo(InputStream inputStream) throws XmlPullParserException, IOException, IllegalArgumentException {
		if (inputStream == null) {
			throw new IllegalArgumentException("InputStream can't be null");
		}
		xmlParser.setInput(inputStream, null);
		xmlParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// A single nextTag is enough here because UpdateType must be the root element itself.
		xmlParser.nextTag();
		xmlParser.require(XmlPullParser.START_TAG, null, "UpdateType");		
		xmlParser.nextTag();	
		Node rootNode = new Node();
		rootNode.parse(xmlParser);
		
		
		int j, jcount = rootNode.getChildCount();
        for (j = 0; j < jcount; j++) {
            Element e = rootNode.getElement(j);
            if (e == null) {
                continue;
            }           
            
            if ("binaryName".equals(e.getName())) {
                binaryNameValue = XmlUtil.readText(e);
            } else if ("binaryPublicName".equals(e.getName())) {
            	binaryPublicNameValue = XmlUtil.readText(e);
            } else if ("version".equals(e.getName())) {
            	String text = XmlUtil.readText(e);
            	// Null text leaves any earlier appVersionValue in place.
            	if(text != null) {
            		// For example "abc-1.2.3" gives "1.2.3", "a-b-c" gives "b", and "1.2.3" with
            		// no dash is kept whole.
            		String[] texts = text.split("-");
            		if(texts.length > 1) {
            			appVersionValue = texts[1];
            		} else {
            			appVersionValue = text;
            		}
            	}
            } 
         }		
	}

	/**
	 * @return public inventory path set in ClientConfig if defined, null otherwise
	 */
	public String getInventoryPublicPath() {
        return inventoryPublicPath;
    }

	/**
	 * Only logs and never throws; it reads fields from both documents, so it is meaningful after
	 * parseClientConfig and parseUpdateInfo have both run.
	 */
	public void logMissingParameters() {
		if(StringUtils.isEmpty(binaryNameValue)) {
    			LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; icsAndroidInstallFilename");
    		}
    		if(StringUtils.isEmpty(appVersionValue)) {
    			LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; icsAndroidAppVer");
    		}
    		if(StringUtils.isEmpty(countryCode)) {
    			LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; countryCode");
    		}
    		if(StringUtils.isEmpty(disaNumber)) {
    			// disaNumber, privatePlanSize and pbxType are logged as errors; every other
    			// missing value is a warning.
    			LoggerHolder.getLogger().error(LOG_TAG, "Missing parameter ; disaNumber");
    		}
    		if(StringUtils.isEmpty(privatePlanSize)) {
    			LoggerHolder.getLogger().error(LOG_TAG, "Missing parameter ; privatePlanSize");
    		}
    		if(StringUtils.isEmpty(emergencyNumber)) {
    			LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; emergencyNumber");
    		}
    		if(StringUtils.isEmpty(dualRingOn)) {
    			LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; dualRingOn");
    		}
    		if(StringUtils.isEmpty(dualRingOff)) {
    			LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; dualRingOff");
    		}
    		if(StringUtils.isEmpty(callAttendant)) {
    			LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; callAttendant");
    		}
    		if(StringUtils.isEmpty(voiceMailDepositPfx)) {
    			LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; voiceMailDepositPfx");
    		}
    		if(pbxType == null) {
    			LoggerHolder.getLogger().error(LOG_TAG, "Missing parameter ; pbxtype");
    		}
    		if(StringUtils.isEmpty(voiceMailNumber)) {
					LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; voicemailNumber");
			}
			if(StringUtils.isEmpty(multiDeviceSelectionTUI)) {
				LoggerHolder.getLogger().warn(LOG_TAG, "Missing parameter ; MultiDeviceSelectionTUI");
			}
	}

	
	/**
	 * @return the pbxType
	 */
	public PBXtype getPbxType() {
		return pbxType;
	}
	
	public String getCallForwardCancelling() {
		return callForwardCancelling;
	}
	
	public String getCallForwardImmediate() {
		return callForwardImmediate;
	}
	
	public String getMultiDeviceSelectionTUI() {
		return multiDeviceSelectionTUI;
	}

	/**
	 * @return the binaryName
	 */
	public String getBinaryName() {
		return binaryNameValue;
	}
	/**
	 * @return the privatePlanSize
	 */
	public int getPrivatePlanSize() {
		// Decodes privatePlanSize when getPrivatePlanSize is called, so a bad value shows up as a
		// warning each time.
		int privatePlanSizeInInt = DEFAULT_PRIVATE_PLAN_SIZE;

		if(!StringUtils.isEmpty(privatePlanSize)) {
			try {
				// Integer.decode takes decimal, 0x hex and leading-zero octal: "12" and "0x0C"
				// both give 12, while "010" gives 8.
				privatePlanSizeInInt = Integer.decode(privatePlanSize).intValue();
			} catch(Exception e) {
				// On failure the warning is logged and DEFAULT_PRIVATE_PLAN_SIZE, 5, is returned.
				LoggerHolder.getLogger().warn(LOG_TAG, "Impossible to parse private plan size value: " + privatePlanSize, e);
			}
		}
		
		return privatePlanSizeInInt;
	}
	/**
	 * @return update path set in ClientConfig if defined, null otherwise
	 */
	public String getUpdatePath() {
		return updatePath;
	}
	/**
	 * @return the binaryPublicName
	 */
	public String getBinaryPublicName() {
		return binaryPublicNameValue;
	}
	/**
	 * @return public update path set in ClientConfig if defined, null otherwise
	 */
	public String getUpdatePublicPath() {
		return updatePublicPath;
	}


}
