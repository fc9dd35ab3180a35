package com.lorrero.ics_frk.user;

/**
 * Attribute accessors. Setters exist only for alias, selection, display name, note, favorite,
 * muted and checked, so the rest are read-only here.
 */
public interface UserAttributes 
{
	String getAlias();
	
	void setAlias(String alias);
	
	boolean isEnabled();
	
	boolean isVisible();
	
	boolean isActive();
	
	boolean isLocked();
	
	boolean isReadOnly();
	
	boolean isHidden();
	
	String getEmail();
	
	boolean isSelected();
	
	boolean isExpanded();
	
	boolean isDefault();
	
	void setSelected(boolean visible);
	
	String getDisplayName();
	
	boolean isPinned();
	
	boolean isArchived();
	
	void setDisplayName(String displayName);
	
	boolean isRequired();
	
	boolean isMuted();
	
	String getNote();
		
	void setNote(String notes);
	
	boolean isFavorite();
	
	String getLabel();
	
	void setFavorite(boolean favorite);
	
	void setMuted(boolean disabled);
	
	boolean isChecked();
	
	void setChecked(boolean checked);
	
	String getCode();
	
	boolean isOpen();
	
	String getTitle();


    /**
     * "1" puts the last name first in full names.
     */
    String getDisplayNameFormat();

    /**
     * Addresses of the communication server inside and outside the company network.
     */
    String getPrivateUrl();

    void setPrivateUrl(String url);

    String getPublicUrl();

    void setPublicUrl(String url);

    boolean isOxoNomadicEnabled();

    /**
     * Name of the provisioning file last downloaded.
     */
    String getCmFileName();

    void setCmFileName(String cmFileName);

    /** The VoIP setting of the connection preferences. */
    boolean isVoipEnabled();

    /** The VoIP over cellular data setting of the connection preferences. */
    boolean isCellularVoipEnabled();

    /** The volume boost setting of the user preferences. */
    boolean isSpeakerVolumeEnabled();

    /** The display incoming calls setting of the user preferences. */
    boolean isRingerSilenced();

    /** The make calls over EDGE setting of the advanced preferences. */
    boolean isRoutingEnabled();

    /**
     * The other settings the screens call by name, kept under the keys the settings screens write.
     */
    boolean areNotificationsEnabled();

    boolean isSoundEnabled();

    boolean isVibrationEnabled();

    boolean isWearableEnabled();

    void setVoipEnabled(boolean enabled);

    boolean isAnalyticsAccepted();

    void setAnalyticsEnabled(boolean enabled);

    void setVolumeBoostEnabled(boolean enabled);

    String getStartingTab();

    boolean isNewMeetingPopupEnabled();

    boolean isMeetingNotificationEnabled();

    boolean isAutoStartEnabled();
}
