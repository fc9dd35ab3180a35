/*
 * Read-only accessors for the conference settings that ConfSettingsParser.parse returns, with
 * dial-in numbers grouped under string keys as lists of ConfDialInfo.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import java.util.List;
import java.util.Map;

public interface ConfSettings {
    String getTitle();

    String getSubtitle();

    int getAudioMinLength();

    int getWebMinLength();

    boolean isWebLocking();

    boolean isAutostart();

    boolean isWebRecording();

    boolean isWebReservations();

    String getDomain();

    Map<String, List<ConfDialInfo>> getPhoneNumbers();

    List<String> getTimezones();

}
