/*
 * Holds a user's profile: names, numbers per device, licenses, presence, CLIR mode, avatar, and
 * collaboration and routing flags. updateWithFrameworkAccountInfo fills the profile from an
 * account event in one pass, rebuilding device numbers through applyDeviceNumbers, and most
 * setters change one field and then hand the whole object to the application data through
 * persistUser. Presence, avatar and CLIR changes also notify their own listener list. The
 * dashboard, call routing state, manager assistant holder and listener lists are transient and are
 * rebuilt by initState both in the constructor and in readObject. Several number getters format
 * the stored value with NumberingUtils on every read.
 */
package com.lorrero.ics_frk.user;

import app.services.AppServices;

import com.lorrero.ice_ws.services.icsapiframework.DeviceInfo;
import com.lorrero.ice_ws.services.icsapiframework.FrameworkAccountInfo;
import com.lorrero.ice_ws.types.DeviceType;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ice_ws.types.UserType;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.callrouting.CallRoutingState;
import com.lorrero.ics_frk.callrouting.ICallRoutingState;
import com.lorrero.ics_frk.provisioning.IClientManagementConfig;
import com.lorrero.ics_frk.provisioning.PBXtype;
import com.lorrero.ics_frk.proxy.managerassistanticm.AssistantFilteringLevelHolder;
import com.lorrero.ics_frk.proxy.managerassistanticm.AssistantFilteringLevelService;
import com.lorrero.ics_frk.proxy.numbering.NumberingUtils;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class User implements IMutableUser
{
    private static final String LOG_TAG = "User";
    /**
     * Subtype strings compared with DeviceInfo.getSubType in applyDeviceNumbers to decide which
     * number field a device fills.
     */
    private static final String DEVICE_MYICSIP = "MYICSIP";
    private static final String DEVICE_SIP_EXTENSION = "SIP_Extension";
    private static final String DEVICE_OTC_TABLET = "OTC_TABLET";
    private static final String DEVICE_GAP_ENHANCED = "GAP_ENHANCED";
    private static final String DEVICE_GAP_HANDSET = "GAP_HANDSET";
    private static final String DEVICE_UA_VLE_CORDLESS = "UA_VLE_CORDLESS";
    private static final String DEVICE_UA_DECT_2G = "UA_DECT_2G";
    private static final String DEVICE_MIPT_300 = "MIPT_300";
    private static final String DEVICE_UA_VIRTUAL = "UA_VIRTUAL";

    /**
     * Serialization version; readObject rebuilds the transient fields after the rest are read
     * back.
     */
    private static final long serialVersionUID = -5836701247520351445L;
    
    /**
     * The device number fields start as empty strings, but applyDeviceNumbers sets them to null
     * before filling, so after an account update a missing device reads as null.
     */
    private String m_deskphoneNumber = "";
    private String m_myIcPcSoftPhoneNumber = "";
    private String m_tabletPhoneNumber = "";
    private String m_mobileDeviceNumber = "";
    
    private String m_deviceId = "";
    private String m_email;
    
    private String m_firstName;
    private String m_name;
    private String m_nickName;
    private String m_phoneNumber;
    private String m_colleagueNumber;
    /**
     * Transient; initState replaces it with a new AssistantFilteringLevelHolder on construction
     * and after deserialization.
     */
    private transient AssistantFilteringLevelService managerAssistant;
    private String m_homeNumber;
    private String m_personalMobileNumber;
    private String m_voiceMailNumber;
    
    /**
     * Defaults until updateWithFrameworkAccountInfo, setClirMode or setPresenceState replaces
     * them.
     */
    private ClirMode m_clirMode = ClirMode.INACTIVE_NOT_UPDATABLE;
    private PresenceState m_presenceState = PresenceState.UNKNOWN;
    
    
    private String m_im;
    /**
     * OTHER is kept until account info arrives; ForwardChecks treats OTHER users through the call
     * routing state rather than routing profile lists.
     */
    private UserType m_userType = UserType.OTHER;
    private String m_icsLogin;
    private byte[] m_photo = null;


    
    private boolean m_isOxoImAvailable = false;
    private boolean m_hasExternalCollaboration = false;
    private boolean m_isCollaborationEnabled = true;
    private boolean m_isPrivacyEnabled = false;

    
    private String m_dectNumber = "";
    private boolean m_isManualPresenceRoutingEnabled = false;
    private String m_manualPresenceForwardDestination = "";
    private boolean m_isRoutingProfileEnabled = false;
    /**
     * License flags are changed only by their setters, none of which call persistUser.
     */
    private boolean isConferencingLicenseEnabled = false;
    private boolean isVoiceMailLicenseEnabled = false;
    private boolean isBusinessCommunicationLicenseEnabled = false;
    private boolean isDesktopLicenseEnabled = false;
    private boolean isMobileLicenseEnabled = false;

    
    private transient Dashboard dashboard;

    private transient ICallRoutingState callRoutingState;

    
    /**
     * photoListeners holds CallListener objects fired by setAvatar, presenceListeners is fired by
     * setPresenceState, and forwardListeners holds UserListener objects fired by setClirMode; all
     * are transient and start empty after initState.
     */
    private transient List<IMutableUser.CallListener> photoListeners;
    private transient List<IMutableUser.StateListener> presenceListeners;
    private transient List<IMutableUser.UserListener> forwardListeners;
    
    private boolean m_isUserHasVirtualUaDevice = false;
    
    public User()
    {
        LoggerHolder.getLogger().info(LOG_TAG, "Create user");
        // initState runs first so the object handed to the application data by persistUser already
        // has its dashboard, routing state and listener lists.
        initState();
        persistUser();
    }

    private void persistUser()
    {
        AppServices configuration = MyIcContext.getConfiguration();
        // With no configuration the user is not stored and the change lives only in this object.
        if (configuration != null)
        {
            LoggerHolder.getLogger().info(LOG_TAG, "backup data");
            configuration.getApplicationData().setUser(this);
        }
    }

    private void applyDeviceNumbers(Vector<DeviceInfo> vector)
    {
        // Clears every device field first, so a device missing from the new list leaves its field
        // null rather than keeping the old value.
        m_dectNumber = null;
        m_isUserHasVirtualUaDevice = false;
        m_deskphoneNumber = null;
        m_deviceId = null;
        m_mobileDeviceNumber = null;
        m_myIcPcSoftPhoneNumber = null;
        m_tabletPhoneNumber = null;
        // Within one category a later device overwrites an earlier one: two GAP_HANDSET entries
        // with ids 201 then 202 leave m_dectNumber as 202. Device types other than DESKPHONE,
        // MOBILE and SOFTPHONE are ignored.
        for (DeviceInfo deviceInfo : vector)
        {
            if (DeviceType.parse(deviceInfo.getType()) == DeviceType.DESKPHONE)
            {
                // The GAP_ENHANCED, GAP_HANDSET, UA_VLE_CORDLESS, UA_DECT_2G and MIPT_300 subtypes
                // all fill m_dectNumber with the device id.
                if (DEVICE_GAP_ENHANCED.equals(deviceInfo.getSubType()))
                {
                    m_dectNumber = deviceInfo.getId();
                }
                else if (DEVICE_GAP_HANDSET.equals(deviceInfo.getSubType()))
                {
                	m_dectNumber = deviceInfo.getId();
                }
                else if (DEVICE_UA_VLE_CORDLESS.equals(deviceInfo.getSubType()))
                {
                	m_dectNumber = deviceInfo.getId();
                }
                else if (DEVICE_UA_DECT_2G.equals(deviceInfo.getSubType()))
                {
                	m_dectNumber = deviceInfo.getId();
                }
                else if (DEVICE_MIPT_300.equals(deviceInfo.getSubType()))
                {
                	m_dectNumber = deviceInfo.getId();
                }
                else if (DEVICE_UA_VIRTUAL.equals(deviceInfo.getSubType())) 
                {
                	// Cleared at the start of each rebuild and set again only while listed.
                	m_isUserHasVirtualUaDevice = true;
                }
                else
                {
                	// Any other deskphone subtype, including a null one, becomes the deskphone
                	// number.
                	m_deskphoneNumber = deviceInfo.getId();
                }
            }
            else if (DeviceType.parse(deviceInfo.getType()) == DeviceType.MOBILE)
            {
                // The mobile keeps its device id and its associated number separately; only the
                // number is formatted, by getMobileDeviceNumber.
                m_deviceId = deviceInfo.getId();
                m_mobileDeviceNumber = deviceInfo.getAssociatedNumber();
            }
            else if (DeviceType.parse(deviceInfo.getType()) == DeviceType.SOFTPHONE)
            {
                // MYICSIP and SIP_Extension both fill the PC softphone number, OTC_TABLET the
                // tablet number; other softphone subtypes are ignored.
                if (DEVICE_MYICSIP.equals(deviceInfo.getSubType()))
                {
                    m_myIcPcSoftPhoneNumber = deviceInfo.getId();
                }
                else if (DEVICE_SIP_EXTENSION.equals(deviceInfo.getSubType()))
                {
                    m_myIcPcSoftPhoneNumber = deviceInfo.getId();
                }
                else if (DEVICE_OTC_TABLET.equals(deviceInfo.getSubType()))
                {
                    m_tabletPhoneNumber = deviceInfo.getId();
                }
            }
        }
    }

    // Returns the first e-mail address of the account, or an empty string.
    private String firstValueOf(FrameworkAccountInfo frameworkaccountinfo)
    {
        if (frameworkaccountinfo.getEmails() != null && frameworkaccountinfo.getEmails().size() > 0)
        {
            return frameworkaccountinfo.getEmails().firstElement();
        }
        else
        {
            return "";
        }
    }

    private void initState()
    {
        dashboard = new Dashboard();
        // Requires MyIcContext to hold a configuration here, unlike persistUser, which skips a
        // null one.
        callRoutingState = new CallRoutingState(MyIcContext.getConfiguration().getApplicationData());
        managerAssistant = new AssistantFilteringLevelHolder();
        photoListeners = new ArrayList<IMutableUser.CallListener>();
        presenceListeners = new ArrayList<IMutableUser.StateListener>();
        forwardListeners = new ArrayList<IMutableUser.UserListener>();
    }

    private void notifyForwardListeners()
    {
        List<UserListener> list = forwardListeners;
        // Iterates over an array copy so a listener may add or remove listeners during its
        // callback without disturbing the loop; null entries are skipped.
        UserListener[] buffer = list.toArray(new UserListener[0]);
        for (UserListener userListener : buffer)
        {
            if (userListener != null)
            {
                userListener.onUserChanged();
            }
        }
    }

    private void notifyPhotoListeners()
    {
        List<IMutableUser.CallListener> buffer = photoListeners;
        // Same copy-then-call pattern as notifyForwardListeners.
        IMutableUser.CallListener[] list = buffer.toArray(new CallListener[0]);
        for (IMutableUser.CallListener callListener : list)
        {
            if (callListener != null)
            {
                callListener.onCallChanged();
            }
        }
    }

    private void notifyPresenceListeners()
    {
        List<IMutableUser.StateListener> list = presenceListeners;
        IMutableUser.StateListener[] alistener = list.toArray(new StateListener[0]);
        for (IMutableUser.StateListener stateListener : alistener)
        {
            if (stateListener != null)
            {
                stateListener.onStateChanged();
            }
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // defaultReadObject restores the serialized fields first, then initState recreates the
        // transient ones; listeners registered before serialization are not restored.
        in.defaultReadObject();
        initState();
    }

    @Override
    public UserType getUserType()
    {
        return m_userType;
    }

    @Override
    public boolean isDesktopLicenseEnabled()
    {
        return isDesktopLicenseEnabled;
    }
    
    /**
     * The Boolean is unboxed, so null throws NullPointerException. setPrivacyEnabled behaves the same way.
     */
    @Override
    public void setCollaborationEnabled(Boolean enabled)
    {
    	m_isCollaborationEnabled = enabled;
    	persistUser();
    }
    
    @Override
    public String getManualPresenceForwardDestination()
    {
    	return m_manualPresenceForwardDestination;
    }
    
    @Override
    public String getPersonalMobileNumber()
    {
    	// Stored raw and formatted on every read; setPersonalMobileNumber stores exactly what it
    	// is given.
    	return NumberingUtils.formatNumber(m_personalMobileNumber, false);
    }
    	
    @Override
    public String getIcsLogin()
    {
    	return m_icsLogin;
    }
    
    @Override
    public boolean hasOxoDesktopNumber()
    {
        IClientManagementConfig config = MyIcContext.getConfiguration().getClientManagementConfig();
        // True only on an OXO node whose configuration has a non-empty desktop number.
        if (!config.isOxoNode())
        {
            return false;
        }
        return !StringUtils.isEmpty(config.getDesktopNumber());
    }
    
    @Override
    public boolean isConferencingLicenseEnabled() 
    {
    	return isConferencingLicenseEnabled;
    }

    @Override
    public AssistantFilteringLevelService getManagerAssistantProxy()
    {
    	return managerAssistant;
    }

	@Override
	public void setPresenceState(PresenceState presence) 
	{
		m_presenceState = presence;
		// Listeners are told before the new state is persisted.
		notifyPresenceListeners();
		persistUser();
	}

	@Override
	public String getMyIcPcSoftPhoneNumber() 
	{
		return NumberingUtils.formatNumber(m_myIcPcSoftPhoneNumber, false);
	}

	@Override
	public String getImAddress() 
	{
		return m_im;
	}

	@Override
	public boolean hasVirtualUaDevice()
	{
		return m_isUserHasVirtualUaDevice;
	}
	
	@Override
	public void addCallListener(CallListener listener)
	{
		// contains uses equals, so a listener already present is not added twice; the same rule
		// holds for the state and user listener lists.
		if (!this.photoListeners.contains(listener))
		{
			this.photoListeners.add(listener);
		}
	}

	@Override
	public void setBusinessCommunicationLicenseEnabled(boolean enabled)
	{
		isBusinessCommunicationLicenseEnabled = enabled;
	}
	
	/**
	 * True only when both the flag set by setPrivacyEnabled and the flag set by setCollaborationEnabled are true.
	 */
	@Override
	public boolean isPrivacyAndCollaborationEnabled()
	{
		return (m_isPrivacyEnabled && m_isCollaborationEnabled);
	}
	
	@Override
	public void removeCallListener(CallListener listener) 
	{
		// Removing a listener that was never added does nothing.
		photoListeners.remove(listener);
	}

	@Override
	public void setVoiceMailCount(int count)
	{
		// Only the dashboard changes: there is no persistUser call and no listener is notified;
		// setUnansweredCallCount works the same way.
		dashboard.setVoiceMails(count);
	}

	@Override
	public String getColleagueNumber() 
	{
		return NumberingUtils.formatNumber(m_colleagueNumber, false);
	}

	@Override
	public String getTabletPhoneNumber() 
	{
		// Returned unformatted, and null after an account update that lists no OTC_TABLET
		// softphone; the deskphone and DECT getters behave the same.
		return m_tabletPhoneNumber;
	}

	@Override
	public String getMobileDeviceNumber() 
	{
		// Unlike the other number getters, passes true as the second formatNumber argument.
		return NumberingUtils.formatNumber(m_mobileDeviceNumber, true);	
	}

	@Override
	public void setClirMode(String clirMode) 
	{
	    // This is the only place forwardListeners are notified; updateWithFrameworkAccountInfo
	    // also changes the CLIR mode but tells no listener.
	    m_clirMode = ClirMode.parse(clirMode);
	    notifyForwardListeners();
	    persistUser();		
	}

	@Override
	public String getEmail() 
	{
		return m_email;
	}

    @Override
    public void setConferencingLicenseEnabled(boolean enabled)
    {
        isConferencingLicenseEnabled = enabled;
    }

	@Override
	public ClirMode getClirMode() 
	{
		return m_clirMode;
	}

	@Override
	public IDashboard getDashboard()
	{
		return dashboard;
	}

	@Override
	public String getDeviceId() 
	{
		return m_deviceId;
	}

	@Override
	public boolean isRoutingProfileEnabled() 
	{
		return m_isRoutingProfileEnabled;
	}

	@Override
	public void setPersonalMobileNumber(String number) 
	{
		m_personalMobileNumber = number;
		persistUser();
	}

	@Override
	public void updateWithFrameworkAccountInfo(FrameworkAccountInfo event) 
	{
        LoggerHolder.getLogger().info(LOG_TAG, "update with framework account info");
        // Replaces every profile field from the event, null values included, and persists once at
        // the end; no listener list is notified.
        m_name = event.getName();
        m_firstName = event.getFirstName();
        m_phoneNumber = event.getPhoneNumber();
        m_colleagueNumber = event.getColleague();
        m_homeNumber = event.getPersonnalPhone();
        m_personalMobileNumber = event.getPersonnalMobile();
        m_voiceMailNumber = event.getVoiceMail();
        m_email = firstValueOf(event);
        m_im = event.getCollaborationId();
        m_clirMode = ClirMode.parse(event.getClirMode());
        m_userType = UserType.parse(event.getUserType());
        m_icsLogin = event.getLoginName();
        
        // Rebuilds all device number fields and the virtual UA flag from the event's device list.
        applyDeviceNumbers(event.getDevices());
        
        persistUser();
	}

	@Override
	public boolean isBusinessCommunicationLicenseEnabled() 
	{
	    return isBusinessCommunicationLicenseEnabled;
	}

	@Override
	public boolean hasExternalCollaboration() 
	{
	    return m_hasExternalCollaboration;
	}

	@Override
	public void setHomeNumber(String number)
	{
		m_homeNumber = number;
		persistUser();
	}

	@Override
	public boolean isVoiceMailLicenseEnabled() 
	{
		return isVoiceMailLicenseEnabled;
	}

	@Override
	public void setRoutingProfileEnabled(boolean enabled) 
	{
		m_isRoutingProfileEnabled = enabled;
		persistUser();
	}

	@Override
	public void setMobileDeviceNumber(String number) 
	{
		m_mobileDeviceNumber = number;
		persistUser();
	}

	@Override
	public void addUserListener(UserListener userlistener)
	{
		if (!forwardListeners.contains(userlistener))
		{
			forwardListeners.add(userlistener);
		}
	}

	@Override
	public void addStateListener(StateListener statelistener)
	{
		if (!presenceListeners.contains(statelistener))
		{
			presenceListeners.add(statelistener);
		}
	}

	@Override
	public boolean isMobileLicenseEnabled() 
	{
		return isMobileLicenseEnabled;
	}

	@Override
	public String getVoiceMailNumber()
	{
		IClientManagementConfig config = MyIcContext.getConfiguration().getClientManagementConfig();
		// An OXO node's configured voicemail number wins over the stored one: a config number of
		// 8000 and a stored 5000 give the formatted 8000; an empty config number falls back to
		// 5000.
		if (PBXtype.OXO_NODE.equals(config.getPbxType()))
		{
			String number = config.getVoicemailNumber();
			if (!StringUtils.isEmpty(number)) {
				return NumberingUtils.formatNumber(number, false);
			}
		}
		return NumberingUtils.formatNumber(m_voiceMailNumber, false);
	}

	@Override
	public void setPrivacyEnabled(Boolean enabled)
	{
		m_isPrivacyEnabled = enabled;
		persistUser();
	}

	@Override
	public boolean isManualPresenceRoutingEnabled() 
	{
		return m_isManualPresenceRoutingEnabled;
	}

	@Override
	public void setColleagueNumber(String number)
	{
		m_colleagueNumber = number;
		persistUser();
	}

	@Override
	public void removeStateListener(StateListener statelistener) 
	{
		presenceListeners.remove(statelistener);
	}

	@Override
	public String getName() 
	{
		return m_name;
	}

	@Override
	public String getDectNumber() 
	{
		return m_dectNumber;
	}

	@Override
	public boolean isPrivacyEnabled() 
	{
		return m_isPrivacyEnabled;
	}

	@Override
	public String getHomeNumber()
	{
		return NumberingUtils.formatNumber(m_homeNumber, false);
	}

	@Override
	public String getPhoneNumber() 
	{
		return NumberingUtils.formatNumber(m_phoneNumber, false);
	}

	@Override
	public String getDeskphoneNumber() 
	{
		return m_deskphoneNumber;
	}

	@Override
	public void setVoiceMailLicenseEnabled(boolean enabled) 
	{
	    isVoiceMailLicenseEnabled = enabled;
	}

	@Override
	public void setExternalCollaboration(boolean enabled) 
	{
	    m_hasExternalCollaboration = enabled;
	    persistUser();
	}

	@Override
	public boolean isCollaborationEnabled() 
	{
		return m_isCollaborationEnabled;
	}

	@Override
	public void setOxoImAvailable(boolean available)
	{
		m_isOxoImAvailable = available;
		persistUser();
	}

	@Override
	public void setManualPresenceRoutingEnabled(boolean enabled)
	{
		m_isManualPresenceRoutingEnabled = enabled;
		persistUser();
	}

	@Override
	public void setUserType(UserType usertype) 
	{
		// Only the field changes; nothing is persisted, unlike most profile setters.
		m_userType = usertype;
	}

	@Override
	public String getNickName() 
	{
		return m_nickName;
	}

	@Override
	public void setAvatar(byte avatar[])
	{
		// The array is stored by reference, so later changes by the caller show through getAvatar.
		m_photo = avatar;
		notifyPhotoListeners();
		persistUser();
	}

	@Override
	public String getFirstName() 
	{
		return m_firstName;
	}

	@Override
	public boolean hasVoiceMailNumber() 
	{
		// Looks only at the number from the account info, not the OXO configuration that
		// getVoiceMailNumber prefers; ForwardChecks needs this to be true before it reads the
		// voice mail target.
		return !StringUtils.isEmpty(m_voiceMailNumber);
	}

	@Override
	public byte[] getAvatar() 
	{
		return m_photo;
	}

	@Override
	public void removeUserListener(UserListener userlistener) 
	{
		forwardListeners.remove(userlistener);
	}

	@Override
	public void setManualPresenceForwardDestination(String destination) 
	{
		m_manualPresenceForwardDestination = destination;
		persistUser();
	}

	@Override
	public void setDesktopLicenseEnabled(boolean enabled) 
	{
		isDesktopLicenseEnabled = enabled;
	}

	@Override
	public PresenceState getPresenceState()
	{
		return m_presenceState;
	}

	@Override
	public void setImAddress(String address) 
	{
		// Not persisted, unlike most setters; updateWithFrameworkAccountInfo also overwrites it
		// from the collaboration id.
		m_im = address;
	}

	@Override
	public void setMobileLicenseEnabled(boolean enabled) 
	{
	    isMobileLicenseEnabled = enabled;
	}

	@Override
	public void setUnansweredCallCount(int count)
	{
		dashboard.setUnansweredCalls(count);
	}

	@Override
	public void setNickName(String nickName) 
	{
		m_nickName = nickName;
		persistUser();
	}

	@Override
	public ICallRoutingState getCallRoutingState()
	{
		// Created by initState, so after deserialization this is a new instance, not the one in
		// use before.
		return callRoutingState;
	}

	@Override
	public boolean isOxoImAvailable() 
	{
		return m_isOxoImAvailable;
	}

}
