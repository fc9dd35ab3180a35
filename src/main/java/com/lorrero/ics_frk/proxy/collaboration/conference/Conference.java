/*
 * Describes one conference as the collaboration requests use it: identifiers and vanities,
 * participants and moderators, subject, passwords, times and recurrence, and an attached call
 * session.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Extending Comparable lets lists of conferences be sorted; implementations define the order.
 */
public interface Conference extends Comparable<Conference> {

    String getCallId();

    /**
     * The join and open-window requests treat a blank leader vanity as the sign to act as a
     * participant using getParticipantVanity.
     */
    String getLeaderVanity();

    List<IContact> getParticipants();

    List<IContact> getModerators();

    String getSubject();

    String getType();

    String getWebPassword();

    String getHostName();

    String getNotifyAddress();

    String getOrganizer();

    IContact getOwner();

    String getJoinUrlRoot();

    boolean isActive();

    boolean isLocked();

    boolean isAudioOnly();

    Date getStartDate();

    Date getEndDate();

    Calendar getStartTime();

    Calendar getEndTime();

    String getScheduleContext();

    String getTimezone();

    boolean isOwner();

    void setSession(ReadOnlyCallSession session);

    String getParticipantVanity();

    boolean isRecurring();

    ReadOnlyCallSession getSession();

    boolean isEditable();

    String getAudioPassword();

    int getDuration();

    ConferenceRecursion getRecurrence();

    List<IContact> getContacts();

    boolean hasRecurrence();

    List<IContact> getInvitees();

    ScheduleConfProfile getScheduleProfile();
}
