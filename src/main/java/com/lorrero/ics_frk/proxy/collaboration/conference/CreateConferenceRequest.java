/*
 * Sends a request to schedule a conference on the collaboration server and parses the reply.
 * sendCreateConference turns a Conference into name/value pairs in a fixed order of groups: base
 * fields with start time, recurrence, roster, passwords, profile flags, leader vanity and schedule
 * context. It sends them as a GET query to vcs_conf_schedule. processStream, an override from the
 * base request, uses ConferenceXmlParser.parseOwnConferences to turn a response stream into a
 * ConferenceCreateResult that holds the conferences and the server error codes.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import com.lorrero.ics_frk.contact.IContact;
import com.lorrero.ics_frk.http.IMyicHttpClientFactory;
import com.lorrero.ics_frk.proxy.collaboration.HttpCollaborationRequest;
import com.lorrero.ics_frk.proxy.collaboration.recursion.DailyRecursion;
import com.lorrero.ics_frk.proxy.collaboration.recursion.MonthlyOnDayRecursion;
import com.lorrero.ics_frk.proxy.collaboration.recursion.MonthlySpecificDayRecursion;
import com.lorrero.ics_frk.proxy.collaboration.recursion.RecursionPattern;
import com.lorrero.ics_frk.proxy.collaboration.recursion.WeeklyRecursion;
import com.lorrero.ics_frk.proxy.framework.ServiceRegistry;
import com.lorrero.myic.util.StringUtils;

import app.logging.LoggerHolder;
import app.service.result.ResultCallback;
import app.service.result.ServiceResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.hc.core5.http.NameValuePair;
import org.apache.hc.core5.http.message.BasicNameValuePair;

public class CreateConferenceRequest extends HttpCollaborationRequest<ConferenceCreateResult> {

    /**
     * Server message codes, kept as strings because parseOwnConferences returns error codes in
     * that form.
     */
    public static final String CODE_AUDIO_PASSWORD_REQUIRED = "2006";
    public static final String CODE_AUDIO_PASSWORD_INVALID = "2007";
    public static final String CODE_WEB_PASSWORD_REQUIRED = "2005";
    public static final String CODE_WEB_PASSWORD_INVALID = "2025";

    public CreateConferenceRequest(IMyicHttpClientFactory httpClientFactory,
                                   ServiceRegistry serviceRegistry) {
        super(httpClientFactory, serviceRegistry, "ACSCreateConferenceRequest");
    }

    /**
     * The timezone parameter comes from getTimezone. Owners get a scheduled conference with a
     * duration; otherwise recurring ones get reservationless with an end time. Neither case sends
     * no conf_type.
     */
    private void addBaseParams(Conference conference, List<NameValuePair> params) {
        params.add(new BasicNameValuePair("subject", conference.getSubject()));
        params.add(new BasicNameValuePair("timezone", conference.getTimezone()));

        addStartTimeParams(conference, params);

        // The owner check comes first, so an owned recurring conference is sent as scheduled and
        // gets no end fields from this method.
        if (conference.isOwner()) {
            params.add(new BasicNameValuePair("conf_type", "scheduled"));

            // The duration is in seconds and is split into whole hours and leftover minutes;
            // leftover seconds are dropped. Example: 5430 s gives 5430 / 3600 = 1 hour and (5430 %
            // 3600) / 60 = 1830 / 60 = 30 minutes.
            String durationHour = String.valueOf(conference.getDuration() / (60 * 60));
            String durationMin = String.valueOf((conference.getDuration() % (60 * 60)) / 60);

            params.add(new BasicNameValuePair("duration_hours", durationHour));
            params.add(new BasicNameValuePair("duration_mins", durationMin));
        } else if (conference.isRecurring()) {
            params.add(new BasicNameValuePair("conf_type", "reservationless"));

            addEndTimeParams(conference, params);
        }
    }

    /**
     * Sends the end as separate date fields and 12-hour clock fields, and getEndTime must not be
     * null. If the end falls before the start, a new default-locale calendar is set to the start
     * plus the duration in seconds, leaving the conference's own end calendar unchanged. Example:
     * a start of 10:00 with duration 5400 gives 11:30.
     */
    private void addEndTimeParams(Conference conference, List<NameValuePair> params) {
        Calendar cal = conference.getEndTime();

        if(cal.getTime().before(conference.getStartDate())) {
            cal = Calendar.getInstance(Locale.getDefault());
            // Multiplying by 1000L keeps the product in long arithmetic.
            cal.setTimeInMillis(conference.getStartDate().getTime() + conference.getDuration()*1000L);
        }

        params.add(new BasicNameValuePair("end_year", String.valueOf(cal.get(Calendar.YEAR))));
        // Calendar.MONTH counts from 0, so January is sent as 1.
        params.add(new BasicNameValuePair("end_month", String.valueOf(cal.get(Calendar.MONTH) + 1)));
        params.add(new BasicNameValuePair("end_day", String.valueOf(cal.get(Calendar.DAY_OF_MONTH))));
        // HOUR runs from 0 to 11, so 12:30 PM is sent as hour 0 with end_ampm set to PM.
        params.add(new BasicNameValuePair("end_hour", String.valueOf(cal.get(Calendar.HOUR))));
        params.add(new BasicNameValuePair("end_min", String.valueOf(cal.get(Calendar.MINUTE))));

        if(cal.get(Calendar.AM_PM) == Calendar.AM) {
            params.add(new BasicNameValuePair("end_ampm", "AM"));
        } else {
            params.add(new BasicNameValuePair("end_ampm", "PM"));
        }
    }

    /**
     * Builds one roster value: each invitee's IM address tagged :leader, then each contact's
     * address, all joined by ';'. Example: invitees [a] and contacts [b, c] give a:leader;b;c.
     * Nothing is sent when either list is null. When both lists are empty, an empty roster is
     * still sent along with send_roster_email.
     */
    private void addRosterParams(Conference conference, List<NameValuePair> params) {
        if (conference.getContacts() == null || conference.getInvitees() == null) {
            return;
        }
        // leaders first, then participants
        StringBuilder participantBuilder = new StringBuilder();
        for (IContact contact : conference.getInvitees()) {
            participantBuilder.append(contact.getImAddress());
            participantBuilder.append(":leader");
            participantBuilder.append(";");
        }

        for (IContact contact : conference.getContacts()) {
            participantBuilder.append(contact.getImAddress());
            participantBuilder.append(";");
        }

        // Removes the one trailing separator the loops leave behind. The length check covers the
        // case where both lists are empty.
        if (participantBuilder.length() > 0 && participantBuilder.charAt(participantBuilder.length() - 1) == ';') {
            participantBuilder.deleteCharAt(participantBuilder.length() - 1);
        }

        params.add(new BasicNameValuePair("roster", participantBuilder.toString()));
        params.add(new BasicNameValuePair("send_roster_email", "true"));
    }

    /**
     * The audio password is taken from getAudioPassword and the web password from getWebPassword. Each
     * is sent only when non-empty.
     */
    private void addPasswordParams(Conference conference, List<NameValuePair> params) {
        if (!StringUtils.isEmpty(conference.getAudioPassword())) {
            params.add(new BasicNameValuePair("audio_password", conference.getAudioPassword()));
        }

        if (!StringUtils.isEmpty(conference.getWebPassword())) {
            params.add(new BasicNameValuePair("web_password", conference.getWebPassword()));
        }
    }

    /**
     * Each profile maps to a fixed set of flags, all sent as true, and a null profile adds none.
     * WEBINAR sends webinar_mode, TRAINING sends owner_starts_presentation and AUDIO_ONLY sends
     * audio_only; these are the flags parseOptions reads back into the same profile. MEETING sends
     * none of the three, so the parser leaves the profile unset for it.
     */
    private void addProfileParams(Conference conference, List<NameValuePair> params) {

        if (conference.getScheduleProfile() == ScheduleConfProfile.MEETING) {
            params.add(new BasicNameValuePair("record_callers", "true"));
            params.add(new BasicNameValuePair("announce_callers", "true"));
            params.add(new BasicNameValuePair("continuous_chat", "true"));
            params.add(new BasicNameValuePair("create_callback", "true"));
            params.add(new BasicNameValuePair("video_allowed", "true"));
        } else if (conference.getScheduleProfile() == ScheduleConfProfile.WEBINAR) {
            params.add(new BasicNameValuePair("lecture_mode", "true"));
            params.add(new BasicNameValuePair("drop_with_leader", "true"));
            params.add(new BasicNameValuePair("continuous_chat", "true"));
            params.add(new BasicNameValuePair("disable_participant_mute", "true"));
            params.add(new BasicNameValuePair("disable_join_tones", "true"));
            params.add(new BasicNameValuePair("suppress_system_im", "true"));
            params.add(new BasicNameValuePair("webinar_mode", "true"));
            params.add(new BasicNameValuePair("leader_req", "true"));
        } else if (conference.getScheduleProfile() == ScheduleConfProfile.AUDIO_ONLY) {
            params.add(new BasicNameValuePair("record_callers", "true"));
            params.add(new BasicNameValuePair("announce_callers", "true"));
            params.add(new BasicNameValuePair("announce_callers_on_exit", "true"));
            params.add(new BasicNameValuePair("drop_with_leader", "true"));
            params.add(new BasicNameValuePair("continuous_chat", "true"));
            params.add(new BasicNameValuePair("disable_join_tones", "true"));
            params.add(new BasicNameValuePair("create_callback", "true"));
            params.add(new BasicNameValuePair("suppress_system_im", "true"));
            params.add(new BasicNameValuePair("audio_only", "true"));
        } else if (conference.getScheduleProfile() == ScheduleConfProfile.TRAINING) {
            params.add(new BasicNameValuePair("record_callers", "true"));
            params.add(new BasicNameValuePair("announce_callers", "true"));
            params.add(new BasicNameValuePair("announce_callers_on_exit", "true"));
            params.add(new BasicNameValuePair("lecture_mode", "true"));
            params.add(new BasicNameValuePair("drop_with_leader", "true"));
            params.add(new BasicNameValuePair("continuous_chat", "true"));
            params.add(new BasicNameValuePair("disable_join_tones", "true"));
            params.add(new BasicNameValuePair("suppress_system_im", "true"));
            params.add(new BasicNameValuePair("video_allowed", "true"));
            params.add(new BasicNameValuePair("owner_starts_presentation", "true"));
        }

        if (!StringUtils.isEmpty(conference.getNotifyAddress())) {
            params.add(new BasicNameValuePair("notify_address", conference.getNotifyAddress()));
        }
    }

    /**
     * Skipped when there is no recursion. getRecurrence itself must not be null. An empty organizer
     * means the series ends on a date; otherwise its value is sent as the occurrence count.
     */
    private void addRecurrenceParams(Conference conference, List<NameValuePair> params) {

        if (conference.getRecurrence().getRecursion() == null) {
            return;
        }

        if (StringUtils.isEmpty(conference.getOrganizer())) {
            params.add(new BasicNameValuePair("recur_end_type", "end_date"));
            addEndTimeParams(conference, params);
        } else {
            params.add(new BasicNameValuePair("recur_end_type", "num_occurrences"));
            params.add(new BasicNameValuePair("recur_num_occurrences", conference
                    .getOrganizer()));
        }

        RecursionPattern pattern = conference.getRecurrence().getRecursion();

        // One interval string serves the daily, weekly and monthly branches. The weekdays-only
        // branch ignores it and always sends 1.
        String patternString = String.valueOf(pattern.getInterval());

        // The branch is chosen by the pattern's runtime class. A pattern of any other class still
        // gets the recur_end_type pairs above but no recur_type.
        if (pattern instanceof DailyRecursion) {
            params.add(new BasicNameValuePair("recur_type", "daily"));
            params.add(new BasicNameValuePair("recur_day_interval", patternString));
        } else if (pattern instanceof WeeklyRecursion) {
            if (pattern.isWeekdaysOnly()) {
                params.add(new BasicNameValuePair("recur_type", "weekdays"));
                params.add(new BasicNameValuePair("recur_week_interval", "1"));
            } else {
                params.add(new BasicNameValuePair("recur_type", "weekly"));
                params.add(new BasicNameValuePair("recur_week_interval", patternString));
                params.add(new BasicNameValuePair("recur_weekly_day", joinDays(pattern)));
            }

        } else if (pattern instanceof MonthlyOnDayRecursion) {
            params.add(new BasicNameValuePair("recur_type", "monthly"));
            params.add(new BasicNameValuePair("recur_month_interval", patternString));
            params.add(new BasicNameValuePair("recur_month_date", String
                    .valueOf(pattern.getDayOfMonth())));
        } else if (pattern instanceof MonthlySpecificDayRecursion) {
            params.add(new BasicNameValuePair("recur_type", "monthly_by_week"));
            params.add(new BasicNameValuePair("recur_monthly_by_week_interval",
                    patternString));
            // Only the first entry of getDaysOfWeek is sent here, paired with the week occurrence,
            // whereas the weekly branch sends every day.
            params.add(new BasicNameValuePair("recur_monthly_day", String
                    .valueOf(getFirstDay(pattern))));
            params.add(new BasicNameValuePair("recur_week", String
                    .valueOf(pattern.getWeekOccurrence())));
        }
    }

    /**
     * Start fields are read from getStartTime(). HOUR is 12-hour and start_ampm gives the half of
     * the day.
     */
    private void addStartTimeParams(Conference conference, List<NameValuePair> params) {

        params.add(new BasicNameValuePair("start_year", String.valueOf(conference
                .getStartTime().get(Calendar.YEAR))));
        // Calendar.MONTH is zero-based, so a start in February (MONTH 1) is sent as 2.
        params.add(new BasicNameValuePair("start_month", String.valueOf(conference
                .getStartTime().get(Calendar.MONTH) + 1)));
        params.add(new BasicNameValuePair("start_day", String.valueOf(conference
                .getStartTime().get(Calendar.DAY_OF_MONTH))));
        params.add(new BasicNameValuePair("start_hour", String.valueOf(conference
                .getStartTime().get(Calendar.HOUR))));
        params.add(new BasicNameValuePair("start_min", String.valueOf(conference
                .getStartTime().get(Calendar.MINUTE))));

        if(conference.getStartTime().get(Calendar.AM_PM) == Calendar.AM) {
            params.add(new BasicNameValuePair("start_ampm", "AM"));
        } else {
            params.add(new BasicNameValuePair("start_ampm", "PM"));
        }
    }

    /**
     * The day list must not be empty, because get(0) throws IndexOutOfBoundsException on an empty
     * list.
     */
    private int getFirstDay(RecursionPattern pattern) {
        return pattern.getDaysOfWeek().get(0);
    }

    /**
     * Joins the days with ';' and leaves no trailing separator: [2, 4] gives 2;4, and an empty
     * list gives an empty string.
     */
    private String joinDays(RecursionPattern pattern) {
        StringBuilder builder = new StringBuilder();
        for (Integer day : pattern.getDaysOfWeek()) {
            builder.append(day + ";");
        }

        if (builder.length() > 0 && builder.charAt(builder.length() - 1) == ';') {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * Reports through the callback with a ServiceResult whose first argument is null. XML and I/O
     * failures inside parseOwnConferences therefore show up as a partial or empty result, not as
     * an error.
     */
    @Override
    protected void processStream(InputStream inputStream, ResultCallback<ConferenceCreateResult> resultCallback) {
        LoggerHolder.getLogger().verbose(logTag, ">parseXmlDataAndNotifyResult");

        ConferenceXmlParser confParser = new ConferenceXmlParser();
        ArrayList<Conference> conferences = new ArrayList<>();
        List<String> errors = confParser.parseOwnConferences(inputStream, conferences);
        ConferenceCreateResult conferenceListResult = new ConferenceCreateResult(conferences, errors);
        resultCallback.onResult(new ServiceResult<>(null, conferenceListResult));
    }

    /**
     * Any exception while building or sending the request is logged, and the callback then
     * receives null instead of a ServiceResult, so callers must handle null.
     */
    public void sendCreateConference(Conference conference, ResultCallback<ConferenceCreateResult> callback) {
        LoggerHolder.getLogger().info(logTag, ">sendCreateConferenceRequest");

        try {
            List<NameValuePair> pairs = new ArrayList<>();

            addBaseParams(conference, pairs);

            addRecurrenceParams(conference, pairs);

            addRosterParams(conference, pairs);

            addPasswordParams(conference, pairs);

            addProfileParams(conference, pairs);

            // A non-empty leader vanity is sent under both names, mod_vanity and vanity.
            if (!StringUtils.isEmpty(conference.getLeaderVanity())) {
                pairs.add(new BasicNameValuePair("mod_vanity", conference.getLeaderVanity()));
                pairs.add(new BasicNameValuePair("vanity", conference.getLeaderVanity()));
            }

            if (!StringUtils.isEmpty(conference.getScheduleContext())) {
                pairs.add(new BasicNameValuePair("schedule_context", conference.getScheduleContext()));
            }

            // params may hold passwords, so only their count is logged
            LoggerHolder.getLogger().verbose(logTag, "sendGetRequest with params ;" + pairs.size());

            // settings=none is always sent, and the encoded pairs follow it as further query
            // parameters.
            sendGetRequest("/cgi-bin/vcs_conf_schedule?settings=none&" + HttpCollaborationRequest.encodeForm(pairs), callback);

        } catch (Exception e) {
            LoggerHolder.getLogger().error(logTag, "Error while sendCreateConferenceRequest : ", e);
            callback.onResult(null);
        }
    }
}
