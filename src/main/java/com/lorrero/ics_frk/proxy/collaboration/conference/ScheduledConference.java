/*
 * Models one conference: its time window, recurrence, owner, participant lists, vanity names,
 * passwords and live session. addParticipants parses participant addresses, drops declined ones
 * and sorts the rest into leader and guest lists plus a list of all accepted entries. The getters
 * hand out copies of these lists. getStartDate and getEndDate drive isAudioOnly, isEditable and
 * compareTo, and the recurrence start is fetched once and then cached. The copy constructor builds
 * new calendars and a new recurrence from the source instead of sharing them.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.myic.util.DateUtil;
import app.logging.LoggerHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Start and end dates come from the recurrence while hasRecurrence() is true and from the two
 * calendars otherwise. Ordering uses the start date, and equality uses only conferenceId and
 * subject.
 */
public class ScheduledConference implements Comparable<Conference>, Conference {

   public static final String SCHEDULED_TYPE = "scheduled";
   public static final String RESERVATIONLESS_TYPE = "reservationless";

   protected static final String LOG_TAG = "ScheduledConference";
   
   private static final String LEADER_SUFFIX = ":leader";
   private static final String DECLINE_SUFFIX = ":decline";
   
   /**
    * Negative so that shifting the start by it opens the join window five minutes early.
    */
   private static final int EARLY_JOIN_MINUTES = -5;
   private static final String CALL_PATH_PREFIX = "/call/";

   private String joinUrlRoot = CALL_PATH_PREFIX;
   private Calendar endCalendar;
   /**
    * Cached first date from the recurrence; it stays null until getRecurrenceStart runs.
    */
   private Date startTime;
   private Calendar startCalendar;
   private ScheduleConfProfile profile = ScheduleConfProfile.MEETING;
   private IContact owner;
   /**
    * Non-declined participants without the leader suffix.
    */
   private List<IContact> guests = new ArrayList<IContact>();
   private List<IContact> leaders = new ArrayList<IContact>();
   /**
    * Every non-declined participant added through addParticipants, leaders and guests alike.
    */
   private List<IContact> contacts = new ArrayList<IContact>();
   private ReadOnlyCallSession session;

   private ConferenceRecursion schedule;

   private String conferenceId;
   private String subject;
   private String notifyAddress;
   private String leaderVanity;
   private String hostName;
   private String webPassword;
   private String audioPassword;
   private String type;
   private String timezone;
   private String pin;
   private String participantVanity;
   private String scheduleContext;
   private int duration;

   /**
    * Constructs a scheduled conference object with default values.
    */
   public ScheduledConference() {
      LoggerHolder.getLogger().info(LOG_TAG, ">initialize");
      this.startCalendar = Calendar.getInstance(Locale.getDefault());
      this.endCalendar = Calendar.getInstance(Locale.getDefault());
      // The default window runs from now to six months ahead.
      this.endCalendar.add(Calendar.MONTH, 6);
      this.schedule = new ConferenceRecursion(this);
      this.conferenceId = "";
      this.type = SCHEDULED_TYPE;
   }

   public ScheduledConference(ScheduledConference copySource) {
      this.subject = copySource.getSubject();
      this.owner = copySource.getOwner();
      // New Calendar instances with the source's zone and instant, so changing either copy's
      // calendars leaves the other untouched.
      this.startCalendar = Calendar.getInstance(copySource.getStartTime().getTimeZone());
      this.endCalendar = Calendar.getInstance(copySource.getEndTime().getTimeZone());
      this.startCalendar.setTimeInMillis(copySource.getStartTime().getTimeInMillis());
      this.endCalendar.setTimeInMillis(copySource.getEndTime().getTimeInMillis());
      this.duration = copySource.getDuration();
      this.schedule = new ConferenceRecursion(copySource);
      // The new recurrence is built from the source and then given the source's pattern.
      this.schedule.parsePattern(copySource.getRecurrence().getPattern());
      this.joinUrlRoot = copySource.getJoinUrlRoot();
      this.leaderVanity = copySource.getLeaderVanity();
      this.participantVanity = copySource.getParticipantVanity();
      this.conferenceId = copySource.getCallId();
      this.type = copySource.getType();
      // getContacts, getInvitees and getModerators each return a fresh list, so the copy gets its
      // own participant lists, although the IContact objects themselves are shared. Note the
      // mapping: guests come from getContacts, leaders from getInvitees and contacts from
      // getModerators.
      this.guests = copySource.getContacts();
      this.leaders = copySource.getInvitees();
      this.contacts = copySource.getModerators();
      this.session = copySource.getSession();
      this.timezone = copySource.getTimezone();
      // getOrganizer returns the pin field, so this copies the pin.
      this.pin = copySource.getOrganizer();
      this.webPassword = copySource.getWebPassword();
      this.audioPassword = copySource.getAudioPassword();
      this.profile = copySource.getScheduleProfile();
      this.notifyAddress = copySource.getNotifyAddress();
      this.scheduleContext = copySource.getScheduleContext();
   }
   
   private Date getScheduledEnd() {
      return this.endCalendar.getTime();
   }

   /**
    * Uses the cached startTime directly, so it returns null until getRecurrenceStart has filled
    * the cache. After that it returns the start shifted by duration in seconds; for example, a
    * duration of 3600 gives one hour after the start.
    */
   private Date getRecurrenceEnd() {
      Date dateStart = this.startTime;
      if (dateStart != null) {
         return DateUtil.shiftDate(dateStart, Calendar.SECOND, this.duration);
      }
      return null;
   }
   
   private Date getScheduledStart() {
      return this.startCalendar.getTime();
   }

   private Date getRecurrenceStart() {
      // Only the first call asks the recurrence; later calls return the same date even if the
      // recurrence changes.
      if (this.startTime == null) {
         this.startTime = schedule.getNextDate();
      }
      return this.startTime;
   }
   
   private String stripRole(String participant) {

      // Keeps only the part before the first colon, so "bob@x:leader" becomes "bob@x".
      if (participant.contains(":")) {
         String[] abc = participant.split(":");
         participant = abc[0];
      }

      return participant;

   }

   @Override
   public String getCallId() {
      return conferenceId;
   }

   @Override
   public IContact getOwner() {
      return owner;
   }

   public void setJoinUrlRoot(String path) {
      joinUrlRoot = path;
   }

   @Override
   public String getNotifyAddress() {
      return notifyAddress;
   }

   @Override
   public ConferenceRecursion getRecurrence() {
      return schedule;
   }

   @Override
   public String getType() {
      return type;
   }

   public void setEndCalendar(Calendar endCalendar) {
      this.endCalendar = endCalendar;
   }

   public void setLeaderVanity(String leaderVanity) {
      this.leaderVanity = leaderVanity;
   }

   @Override
   public String getWebPassword() {
      return webPassword;
   }

   public void setLeaders(List<IContact> attendees) {
      this.leaders = attendees;
   }

   @Override
   public boolean isRecurring() {
      // True only for the reservationless type; a new instance starts as the scheduled type, so
      // this is false until setType changes it.
      return RESERVATIONLESS_TYPE.equals(type);
   }

   public void setNotifyAddress(String notifyAddress) {
      this.notifyAddress = notifyAddress;
   }

   public void setPin(String pin) {
      this.pin = pin;
   }

   @Override
   public boolean isLocked() {
      // Returns true regardless of any field.
      return true;
   }

   @Override
   public Calendar getEndTime() {
      return endCalendar;
   }
   
   public synchronized void setOwner(String owner) {
      // The address is resolved through the contact manager, and the resulting contact is stored.
      this.owner = MyIcContext.getContactManager().contactForAddress(owner);
      
   }

   public void setParticipantVanity(String participantVanity) {
      this.participantVanity = participantVanity;
   }

   @Override
   public String getParticipantVanity() {
      return participantVanity;
   }

   @Override
   public ReadOnlyCallSession getSession() {
      return session;
   }

   @Override
   public String getTimezone() {
      return timezone;
   }

   @Override
   public boolean isAudioOnly() {
      boolean audioOnly = false;
      
      if (this.participantVanity == null) {
         
         audioOnly = false;
         
      } else {
         
         // true from five minutes before the start until the end
         Date now = new Date();
         // Example: with a start of 10:00 and an end of 11:00, this is true strictly after 9:55
         // and strictly before 11:00. Both bounds are exclusive.
         audioOnly = now.after(DateUtil.shiftDate(getStartDate(), Calendar.MINUTE, EARLY_JOIN_MINUTES)) 
               && now.before(getEndDate());
      }
      
      return audioOnly;
   }

   @Override
   public String getLeaderVanity() {
      return leaderVanity;
   }

   public void setGuests(List<IContact> guests) {
      this.guests = guests;
   }

   public void setProfile(ScheduleConfProfile profile) {
      this.profile = profile;
   }

   public void setSchedule(ConferenceRecursion schedule) {
      this.schedule = schedule;
   }

   public void setType(String type) {
      this.type = type;
   }

   @Override
   public synchronized List<IContact> getParticipants() {

      // getInvitees returns a copy of the leaders, so inserting the owner at the front does not
      // change the leaders list. The owner is inserted even when it is null.
      List<IContact> participants = getInvitees();
      participants.add(0, owner);
      return participants;

   }
   
   public synchronized void addParticipants(String[] participants) {
      // Example: "a@x:leader" goes to leaders and contacts, "b@x" goes to guests and contacts, and
      // "c@x:decline" is skipped. The suffix checks use contains, so a suffix anywhere in the
      // string counts.
      for (String participant : participants) {
         // declined entries are skipped
         if (participant.contains(DECLINE_SUFFIX)) {
            continue;
         }
         // The lookup uses the address with its role removed, while the suffix tests use the raw
         // string.
         IContact contact = MyIcContext.getContactManager().contactForAddress(stripRole(participant));
         // entries marked as leader go to the leaders, all others to the guests
         if (participant.contains(LEADER_SUFFIX)) {  
            this.leaders.add(contact);  
         } else {
            this.guests.add(contact);
         }
         this.contacts.add(contact);
      }
      
   }

   @Override
   public List<IContact> getInvitees() {
      // Returns a copy, so callers can change it without affecting the leaders list.
      return new ArrayList<IContact>(this.leaders);
   }

   public void setScheduleContext(String scheduleContext) {
      this.scheduleContext = scheduleContext;
   }

   @Override
   public boolean isActive() {
      return (this.session != null);   
   }

   /**
    * Decides which source getStartDate() and getEndDate() use: the recurrence when it is set,
    * otherwise the calendars.
    */
   @Override
   public boolean hasRecurrence() {
      return (this.schedule.getRecursion() != null);
   }

   @Override
   public String getOrganizer() {
      return pin;
   }
   
   @Override
   public int compareTo(Conference conference) {
      // Conferences are ordered by start date. A NullPointerException, for example from a null
      // argument or a null start date, is logged and makes the pair compare as equal.
      try {
         if (this.getStartDate().before(conference.getStartDate())) {
            LoggerHolder.getLogger().verbose(LOG_TAG, 
                  "conf \"" + this.getSubject() + "\" is BEFORE conf \"" + conference.getSubject() + "\"");
            return -1;
         } else if (this.getStartDate().after(conference.getStartDate())) {
            LoggerHolder.getLogger().verbose(LOG_TAG, 
                  "conf \"" + this.getSubject() + "\" is AFTER conf \"" + conference.getSubject() + "\"");
            return 1;
         } else {
            return 0;
         }
      } catch (NullPointerException ex) {
         LoggerHolder.getLogger().error(LOG_TAG, "Some conference is NULL while trying to SORT them");
         return 0;
      }
   }

   public void setHostName(String hostName) {
      this.hostName = hostName;
   }

   public void setStartCalendar(Calendar startCalendar) {
      this.startCalendar = startCalendar;
   }

   @Override
   public String getAudioPassword() {
      return audioPassword;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj)
         return true;
      if (obj == null)
         return false;
      if (getClass() != obj.getClass())
         return false;
      ScheduledConference other = (ScheduledConference) obj;
      // Compares conferenceId and then subject, each null-safe, so two instances with null in both
      // fields are equal.
      if (conferenceId == null) {
         if (other.conferenceId != null)
            return false;
      } else if (!conferenceId.equals(other.conferenceId))
         return false;
      if (subject == null) {
         if (other.subject != null)
            return false;
      } else if (!subject.equals(other.subject))
         return false;
      return true;
   }

   public void setSubject(String subject) {
      this.subject = subject;
   }

   @Override
   public void setSession(ReadOnlyCallSession session) {
      this.session = session;
   }

   public void setTimezone(String timezone) {
      this.timezone = timezone;
   }

   @Override
   public int getDuration() {
      return duration;
   }

   @Override
   public String getSubject() {
      return subject;
   }

   @Override
   public synchronized List<IContact> getContacts() {
      // Copies the guest list under this object's lock, which addParticipants also holds while
      // adding guests.
      return new ArrayList<IContact>(this.guests);
   }

   public void setWebPassword(String webPassword) {
      this.webPassword = webPassword;
   }

   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Combines the same two fields as equals, so equal objects get equal hashes; a null field
      // contributes 0.
      result = prime * result + ((conferenceId == null) ? 0 : conferenceId.hashCode());
      result = prime * result + ((subject == null) ? 0 : subject.hashCode());
      return result;
   }

   @Override
   public ScheduleConfProfile getScheduleProfile() {
      return profile;
   }

   @Override
   public synchronized List<IContact> getModerators() {
      return new ArrayList<IContact>(this.contacts);
   }

   @Override
   public Calendar getStartTime() {
      return startCalendar;
   }

   @Override
   public String getScheduleContext() {
      return scheduleContext;
   }

   @Override
   public boolean isOwner() {
      // True only while the type is the scheduled type, which is the default set by the
      // no-argument constructor.
      return (SCHEDULED_TYPE.equals(type));
   }

   @Override
   public Date getEndDate() {
      // On the recurrence path this can be null if getStartDate has not been called yet, because
      // getRecurrenceEnd reads the cached start.
      if (hasRecurrence())
         return getRecurrenceEnd();
      else
         return getScheduledEnd();
   }

   @Override
   public boolean isEditable() {
      // Reservationless conferences are always editable; others are editable only outside the join
      // window that isAudioOnly checks.
      return isRecurring() || !isAudioOnly();
   }

   @Override
   public Date getStartDate() {
      if (hasRecurrence())
         return getRecurrenceStart();
      else
         return getScheduledStart();
   }

   @Override
   public String getHostName() {
      return hostName;
   }

   public void setAudioPassword(String audioPassword) {
      this.audioPassword = audioPassword;
   }

   public void setDuration(int duration) {
      this.duration = duration;
   }

   @Override
   public String getJoinUrlRoot() {
      return joinUrlRoot;
   }

   public void setConferenceId(String conferenceId) {
      this.conferenceId = conferenceId;
   }
}
