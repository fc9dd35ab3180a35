/*
 * Maps the user's settings and flags onto typed getters and setters over one UserDataStore, each
 * reading or writing a single key with a default for when it is unset. Nothing is cached, so every
 * call goes to the store. Several accessors alias the same key, so a write through one shows
 * through the others. The shared groups are alias, e-mail and private URL; note, title and public
 * URL; muted and enabled; pinned and wearable; auto start and favorite; and the two notification
 * getters. Attributes with only a getter can't be changed through this class.
 */
package com.lorrero.ics_frk.user;

import com.lorrero.ics_frk.infrastructure.UserDataStore;

/**
 * The user's attributes kept in the app's UserDataStore, one key each; a setter writes the key its
 * getter reads.
 */
public class OwnConferencesRequest implements UserAttributes {
    /**
     * The server addresses are read and written under several names (alias, e-mail and private
     * URL; note, title and public URL): each pair shares the key the settings screen
     * writes.
     */
    private static final String PRIVATE_URL_KEY = "myic.parameters.cm.url.private";
    /**
     * Read by getNote, getTitle and getPublicUrl. Both setNote and setPublicUrl write it, so
     * setNote("x") makes getTitle() return "x".
     */
    private static final String PUBLIC_URL_KEY = "myic.parameters.cm.url.public";
    /**
     * After setAlias("a"), getEmail() and getPrivateUrl() also return "a", and setPrivateUrl
     * overwrites the alias.
     */
    private static final String ALIAS_KEY = PRIVATE_URL_KEY;
    /**
     * Also written by setMuted, so setMuted(true) makes isEnabled() and isMuted() both return
     * true.
     */
    private static final String ENABLED_KEY = "myic.user.enabled";
    private static final String VISIBLE_KEY = "myic.user.visible";
    private static final String ACTIVE_KEY = "myic.user.active";
    private static final String LOCKED_KEY = "myic.user.locked";
    private static final String READ_ONLY_KEY = "myic.user.read.only";
    private static final String HIDDEN_KEY = "myic.user.hidden";
    /**
     * There is no e-mail setter, so getEmail changes only through setAlias or setPrivateUrl.
     */
    private static final String EMAIL_KEY = PRIVATE_URL_KEY;
    private static final String SELECTED_KEY = "myic.user.selected";
    private static final String EXPANDED_KEY = "myic.user.expanded";
    /**
     * Read only, with false when unset.
     */
    private static final String DEFAULT_KEY = "myic.user.default";
    // The VoIP ringtone that the settings screen stores and SipRinger plays.
    private static final String DISPLAY_NAME_KEY = "myic.parameters.voip.ringtone";
    /**
     * Read only, with false when unset.
     */
    private static final String ARCHIVED_KEY = "myic.user.archived";
    private static final String REQUIRED_KEY = "myic.user.required";
    // The volume booster warning: confirmed through setMuted, checked through isEnabled.
    private static final String MUTED_KEY = ENABLED_KEY;
    /**
     * Shares the public URL key, so getNote and getTitle always return the same value.
     */
    private static final String NOTE_KEY = PUBLIC_URL_KEY;
    private static final String FAVORITE_KEY = "myic.user.favorite";
    /**
     * Read only here, null when unset.
     */
    private static final String LABEL_KEY = "myic.user.label";
    private static final String CHECKED_KEY = "myic.user.checked";
    private static final String CODE_KEY = "myic.user.code";
    private static final String OPEN_KEY = "myic.user.open";
    private static final String TITLE_KEY = PUBLIC_URL_KEY;
    /**
     * A different key from DISPLAY_NAME_KEY: the format is read, never written here, and is "0"
     * when unset.
     */
    private static final String DISPLAY_NAME_FORMAT_KEY = "myic.parameters.display.name";
    private static final String OXO_NOMADIC_ENABLED_KEY = "myic.user.oxo.nomadic.enabled";
    /**
     * Both written and read here, so a stored name survives until the next setCmFileName.
     */
    private static final String CM_FILE_NAME_KEY = "myic.user.cm.file.name";
    private static final String VOIP_ENABLED_KEY = "myic.parameters.voip.activation";
    private static final String CELLULAR_VOIP_ENABLED_KEY = "myic.parameters.cellular.voip.activation";
    /**
     * Written by setVolumeBoostEnabled and read by isSpeakerVolumeEnabled under their two names.
     */
    private static final String SPEAKER_VOLUME_ENABLED_KEY = "myic.parameters.volume.boost.enabled";
    /**
     * Read only here, with true when unset.
     */
    private static final String RINGER_SILENCED_KEY = "myic.parameters.display.incoming";
    private static final String ROUTING_ENABLED_KEY = "myic.parameters.edge.makecall";
    /**
     * Read by both areNotificationsEnabled and isMeetingNotificationEnabled with the same default,
     * so the two always agree.
     */
    private static final String NOTIFICATIONS_KEY = "myic.parameters.use.notifications";
    private static final String SOUND_KEY = "myic.parameters.sound.notifications";
    private static final String VIBRATION_KEY = "myic.parameters.vibrate.notifications";
    private static final String WEARABLE_KEY = "myic.parameters.smartwatch.notifications";
    // The watch notifier reads the smart watch setting as isPinned.
    private static final String PINNED_KEY = WEARABLE_KEY;
    /**
     * Written by setAnalyticsEnabled and read by isAnalyticsAccepted, so acceptance is just the
     * stored flag.
     */
    private static final String ANALYTICS_KEY = "myic.parameters.google.analytics";
    /**
     * Read only, null when unset.
     */
    private static final String STARTING_TAB_KEY = "myic.parameters.start.selecttab";
    // The automatic start setting the user profile stores through setFavorite.
    private static final String AUTO_START_KEY = FAVORITE_KEY;
    /**
     * Read only, with true when unset, so the popup is on until something stores false.
     */
    private static final String NEW_MEETING_POPUP_KEY = "myic.user.new.meeting.popup";

    /**
     * Every accessor goes straight to this store, so any other writer of these keys changes what
     * the getters return.
     */
    private final UserDataStore store;

    public OwnConferencesRequest(UserDataStore store) {
        this.store = store;
    }

    @Override
    public String getAlias() {
        // Null when nothing is stored under the private URL key.
        return store.getValue(ALIAS_KEY, null);
    }

    @Override
    public void setAlias(String value) {
        store.setValue(ALIAS_KEY, value);
    }

    @Override
    public boolean isEnabled() {
        // False when unset, and also flipped by setMuted.
        return store.getValue(ENABLED_KEY, false);
    }

    @Override
    public boolean isVisible() {
        return store.getValue(VISIBLE_KEY, false);
    }

    @Override
    public boolean isActive() {
        return store.getValue(ACTIVE_KEY, false);
    }

    @Override
    public boolean isLocked() {
        return store.getValue(LOCKED_KEY, false);
    }

    @Override
    public boolean isReadOnly() {
        return store.getValue(READ_ONLY_KEY, false);
    }

    @Override
    public boolean isHidden() {
        return store.getValue(HIDDEN_KEY, false);
    }

    @Override
    public String getEmail() {
        return store.getValue(EMAIL_KEY, null);
    }

    @Override
    public boolean isSelected() {
        return store.getValue(SELECTED_KEY, false);
    }

    @Override
    public boolean isExpanded() {
        return store.getValue(EXPANDED_KEY, false);
    }

    @Override
    public boolean isDefault() {
        return store.getValue(DEFAULT_KEY, false);
    }

    @Override
    public void setSelected(boolean value) {
        store.setValue(SELECTED_KEY, value);
    }

    @Override
    public String getDisplayName() {
        // Returns the stored ringtone value, or null when none is stored.
        return store.getValue(DISPLAY_NAME_KEY, null);
    }

    @Override
    public boolean isPinned() {
        // Always equal to isWearableEnabled, since both read the smart watch key.
        return store.getValue(PINNED_KEY, false);
    }

    @Override
    public boolean isArchived() {
        return store.getValue(ARCHIVED_KEY, false);
    }

    @Override
    public void setDisplayName(String value) {
        // Overwrites the ringtone value that getDisplayName reads.
        store.setValue(DISPLAY_NAME_KEY, value);
    }

    @Override
    public boolean isRequired() {
        return store.getValue(REQUIRED_KEY, false);
    }

    @Override
    public boolean isMuted() {
        // Reads the enabled key, so it agrees with isEnabled.
        return store.getValue(MUTED_KEY, false);
    }

    @Override
    public String getNote() {
        return store.getValue(NOTE_KEY, null);
    }

    @Override
    public void setNote(String value) {
        store.setValue(NOTE_KEY, value);
    }

    @Override
    public boolean isFavorite() {
        return store.getValue(FAVORITE_KEY, false);
    }

    @Override
    public String getLabel() {
        return store.getValue(LABEL_KEY, null);
    }

    @Override
    public void setFavorite(boolean value) {
        // Also changes isAutoStartEnabled, which reads the same key.
        store.setValue(FAVORITE_KEY, value);
    }

    @Override
    public void setMuted(boolean value) {
        store.setValue(MUTED_KEY, value);
    }

    @Override
    public boolean isChecked() {
        return store.getValue(CHECKED_KEY, false);
    }

    @Override
    public void setChecked(boolean value) {
        store.setValue(CHECKED_KEY, value);
    }

    @Override
    public String getCode() {
        return store.getValue(CODE_KEY, null);
    }

    @Override
    public boolean isOpen() {
        return store.getValue(OPEN_KEY, false);
    }

    @Override
    public String getTitle() {
        return store.getValue(TITLE_KEY, null);
    }

    @Override
    public String getDisplayNameFormat() {
        // The default is a string, not a number, so callers parse it themselves.
        return store.getValue(DISPLAY_NAME_FORMAT_KEY, "0");
    }

    @Override
    public String getPrivateUrl() {
        return store.getValue(PRIVATE_URL_KEY, null);
    }

    @Override
    public String getPublicUrl() {
        return store.getValue(PUBLIC_URL_KEY, null);
    }

    @Override
    public boolean isOxoNomadicEnabled() {
        return store.getValue(OXO_NOMADIC_ENABLED_KEY, false);
    }

    @Override
    public String getCmFileName() {
        return store.getValue(CM_FILE_NAME_KEY, null);
    }

    @Override
    public void setCmFileName(String value) {
        store.setValue(CM_FILE_NAME_KEY, value);
    }

    @Override
    public boolean isVoipEnabled() {
        return store.getValue(VOIP_ENABLED_KEY, false);
    }

    @Override
    public boolean isCellularVoipEnabled() {
        return store.getValue(CELLULAR_VOIP_ENABLED_KEY, false);
    }

    @Override
    public boolean isSpeakerVolumeEnabled() {
        return store.getValue(SPEAKER_VOLUME_ENABLED_KEY, false);
    }

    @Override
    public boolean isRingerSilenced() {
        // Defaults to true, so an unset key reads as silenced.
        return store.getValue(RINGER_SILENCED_KEY, true);
    }

    @Override
    public boolean isRoutingEnabled() {
        return store.getValue(ROUTING_ENABLED_KEY, false);
    }

    @Override
    public void setPrivateUrl(String value) {
        // Also changes getAlias and getEmail.
        store.setValue(PRIVATE_URL_KEY, value);
    }

    @Override
    public void setPublicUrl(String value) {
        // Also changes getNote and getTitle.
        store.setValue(PUBLIC_URL_KEY, value);
    }

    @Override
    public boolean areNotificationsEnabled() {
        // True when unset, as are the sound and vibration flags below.
        return store.getValue(NOTIFICATIONS_KEY, true);
    }

    @Override
    public boolean isSoundEnabled() {
        return store.getValue(SOUND_KEY, true);
    }

    @Override
    public boolean isVibrationEnabled() {
        return store.getValue(VIBRATION_KEY, true);
    }

    @Override
    public boolean isWearableEnabled() {
        // Defaults to false, unlike the other notification flags, which default to true.
        return store.getValue(WEARABLE_KEY, false);
    }

    @Override
    public void setVoipEnabled(boolean enabled) {
        store.setValue(VOIP_ENABLED_KEY, enabled);
    }

    @Override
    public boolean isAnalyticsAccepted() {
        return store.getValue(ANALYTICS_KEY, false);
    }

    @Override
    public void setAnalyticsEnabled(boolean enabled) {
        store.setValue(ANALYTICS_KEY, enabled);
    }

    @Override
    public void setVolumeBoostEnabled(boolean enabled) {
        store.setValue(SPEAKER_VOLUME_ENABLED_KEY, enabled);
    }

    @Override
    public String getStartingTab() {
        return store.getValue(STARTING_TAB_KEY, null);
    }

    @Override
    public boolean isNewMeetingPopupEnabled() {
        return store.getValue(NEW_MEETING_POPUP_KEY, true);
    }

    @Override
    public boolean isMeetingNotificationEnabled() {
        // Reads the general notifications key, not a meeting-specific one.
        return store.getValue(NOTIFICATIONS_KEY, true);
    }

    @Override
    public boolean isAutoStartEnabled() {
        // Reads the favorite key, so it follows setFavorite.
        return store.getValue(AUTO_START_KEY, false);
    }
}
