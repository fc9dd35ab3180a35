/*
 * Logs a user in before each test against a CommServer fed data lines, then works the home
 * screen's tabs and the screens they open. The data lines hold a server version, three users, a
 * profile, two voicemails, a two-party call log entry and an audio-only conference under way.
 * Robolectric records the activities a screen starts instead of running them, so each one is
 * fetched with getNextStartedActivity and shown through program.launch. waitFor polls
 * program.await for up to 20 s while the server's answers come back. The find and list helpers
 * search view trees depth first. acs and program.soap reach the server directly, to check what it
 * stored or to make another user act.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.infrastructure.Infrastructure;
import com.lorrero.ics_frk.proxy.instantmessaging.FavoritesManager;
import com.lorrero.ics_frk.session.SessionRegistry;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CommServer;

/**
 * A user logs in from the launcher against the server stand-in and uses what it serves on the
 * collaboration side and pushes: meetings scheduled and joined, a watched user's
 * presence, the voicemail count, a conference call in the call log.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

    /**
     * Ten minutes ago, truncated to whole seconds so the instant written in the data line equals
     * the one the notification test formats. With duration=60 the conference is under way and ends
     * 50 minutes from now.
     */
    private static final Instant STANDUP = Instant.now().minus(10, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommServer server;
    private ProgramStart program;
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        // The call log's begin and end are computed from now: one day ago, lasting 20 minutes. The
        // conference starts at STANDUP.
        server = ProgramStart.serve(folder.newFile("data.txt").toPath(),
                // a server of 8.x tells that alice has no collaboration (no IM right): her home screen has the meetings tab
                "server: version=8.1",
                "user: login=alice; password=right; firstName=Alice; name=Martin; phone=1001; email=alice.martin@company.test; userType=ICM; "
                        + "devices=MOBILE:0611111111,DESKPHONE:1001; voiceMail=8000; buddies=bob",
                "user: login=bob; password=other; firstName=Bob; name=Durand; phone=1002; email=bob.durand@company.test",
                "user: login=carol; password=third; firstName=Carol; name=Petit; phone=1003; email=carol.petit@company.test",
                "profile: user=alice; id=21; name=Mobile; default=true; applied=true; ring=MOBILE:0611111111; forward=NONE",
                "voicemail: user=alice; id=11; from=1002; date=2026-12-14T10:03:00Z; length=18; unread=true",
                "voicemail: user=alice; id=12; from=0144556677; date=2026-12-15T09:12:00Z; length=7; unread=true",
                "calllog: user=alice; id=7; party=1002; parties=1002,1003; direction=out; answered=true; acknowledged=true; "
                        + "begin=" + Instant.now().minus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS) + "; end="
                        + Instant.now().minus(1, ChronoUnit.DAYS).plus(20, ChronoUnit.MINUTES).truncatedTo(ChronoUnit.SECONDS),
                "conference: user=alice; id=41; subject=Phone standup; audioOnly=true; duration=60; participants=bob; start="
                        + STANDUP);

        program = new ProgramStart(RuntimeEnvironment.getApplication(), url());
        // start returns the shown activity; with these data it is the home screen, and the cast
        // fails otherwise.
        home = (HomeActivity) program.start("alice", "right");
    }

    @After
    public void stop() {
        program.stop();
        server.stop();
    }

    @Test
    public void meetingScheduledWithParticipantRecurrenceAndPasswordIsListedWithItsDetails() throws Exception {
        // The tab's view is kept so the new meeting can be searched for in it after creation.
        View meetings = program.openTab(home, "meetings");
        Shadows.shadowOf(home).clickMenuItem(R.id.menu_create_meeting);
        Activity create = program.launch(Shadows.shadowOf(home).getNextStartedActivity());
        ((TextView) create.findViewById(R.id.meeting_name_edit)).setText("Budget review");
        ((Spinner) create.findViewById(R.id.meeting_duration_hour_spinner)).setSelection(1);
        // the user picks reservationless, then goes back to scheduled
        create.findViewById(R.id.meeting_reservationless_radio).performClick();
        // Clicking reservationless and then scheduled checks that the scheduled choice is restored
        // before the recurrence is set.
        create.findViewById(R.id.meeting_scheduled_radio).performClick();
        TabLayout tabs = create.findViewById(R.id.tab_indicator);
        tabs.getTabAt(1).select();
        // idle lets the selected tab's content be laid out before its views are looked up. The
        // same holds after each tab switch below.
        program.idle();
        create.findViewById(R.id.meeting_weekly_radio).performClick();
        create.findViewById(R.id.meeting_monday_cb).performClick();
        tabs.getTabAt(2).select();
        program.idle();
        create.findViewById(R.id.meeting_add_participant).performClick();
        Intent pick = Shadows.shadowOf(create).getNextStartedActivity();
        Activity picker = program.launch(pick);
        ((TextView) ProgramStart.find(picker, "SearchEntry")).setText("Durand");
        ProgramStart.find(picker, "button_search").performClick();
        ListView results = list(picker.getWindow().getDecorView());
        // Search results come from the server, so the row is awaited before it is clicked.
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        waitFor(picker::isFinishing);
        // Robolectric does not pass results between activities, so the picker's result code and
        // intent are handed to the create screen by hand.
        Shadows.shadowOf(create).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());
        tabs.getTabAt(3).select();
        program.idle();
        ((TextView) create.findViewById(R.id.meeting_password_audio_edit)).setText("4321");
        Shadows.shadowOf(create).clickMenuItem(R.id.menu_validate);
        // The create screen finishes once validation completes, so the list can be checked next.
        waitFor(create::isFinishing);

        waitFor(() -> find(meetings, "Budget review") != null);
        Activity details = openRow(meetings.findViewById(R.id.expandable_list_view_meetings), "Budget review");
        ExpandableListView groups = details.findViewById(android.R.id.list);
        StringBuilder shown = new StringBuilder();
        // Each child row adds "Alice Martin ", "Bob Durand " and "recurrent " for whichever it
        // contains, always in that order, so the expected string fixes both the rows' content and
        // their sequence.
        for (int group = 0; group < groups.getExpandableListAdapter().getGroupCount(); group++) {
            for (int child = 0; child < groups.getExpandableListAdapter().getChildrenCount(group); child++) {
                View row = groups.getExpandableListAdapter().getChildView(group, child, false, null, groups);
                shown.append(find(row, "Alice Martin") != null ? "Alice Martin " : "").append(find(row, "Bob Durand") != null ? "Bob Durand " : "")
                        .append(find(row, details.getString(R.string.scheduledConference_recurrent)) != null ? "recurrent " : "");
            }
        }
        // the user who created it (its owner, first leader) and its participant are shown by name
        assertEquals("Alice Martin recurrent Alice Martin Bob Durand ", shown.toString());
        // acs reads the server's conference listing as the user, to check that the password and
        // subject were stored on a scheduled conference.
        String listed = acs("/acs/cgi-bin/vcs");
        assertTrue(listed.contains("<audio_password>4321</audio_password>"));
        assertTrue(listed.matches("(?s).*type=\"scheduled\" id=\"[^\"]*\"><subject>Budget review<.*"));
    }

    @Test
    public void nextMeetingNotificationShowsItsStartAndEnd() throws Exception {
        NotificationManager notifications = home.getSystemService(NotificationManager.class);
        // The reminder is matched by its text being the conference subject and is posted
        // asynchronously, hence the wait.
        waitFor(() -> Shadows.shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(notification -> "Phone standup".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        Notification next = Shadows.shadowOf(notifications).getAllNotifications().stream()
                .filter(notification -> "Phone standup".equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().get();
        List<CharSequence> lines = Arrays.asList(next.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertEquals(home.getString(R.string.scheduledConference_startDate) + " " + DateUtil.formatDateTime(Date.from(STANDUP)), lines.get(2).toString());
        assertEquals(home.getString(R.string.scheduledConference_endDate) + " "
                + DateUtil.formatDateTime(Date.from(STANDUP.plus(60, ChronoUnit.MINUTES))), lines.get(3).toString());
    }

    @Test
    public void audioOnlyConferenceUnderWayIsJoinedFromItsDetails() throws Exception {
        View meetings = program.openTab(home, "meetings");
        waitFor(() -> find(meetings, "Phone standup") != null);
        Activity details = openRow(meetings.findViewById(R.id.expandable_list_view_meetings), "Phone standup");
        View join = details.findViewById(R.id.actionJoinConf);
        // The join action shows only because the conference started 10 minutes ago and lasts 60.
        assertTrue(join.isShown());

        join.performClick();
        SessionRegistry sessions = MyIcContext.getInfrastructure().getSession();
        // Joining makes one session appear whose state reads RINGING_INCOMING.
        waitFor(() -> sessions.getSessionCount() == 1
                && "RINGING_INCOMING".equals(String.valueOf(sessions.getSessionById(sessions.getSessionIds()[0]).getState())));
    }

    @Test
    public void conferenceJoinedFromItsDetailsOpensItsConversationFromTheCallScreen() throws Exception {
        View meetings = program.openTab(home, "meetings");
        waitFor(() -> find(meetings, "Phone standup") != null);
        openRow(meetings.findViewById(R.id.expandable_list_view_meetings), "Phone standup").findViewById(R.id.actionJoinConf).performClick();
        // the conference bridge calls the mobile, which rings, and the user takes the call
        waitFor(() -> MyIcContext.getInfrastructure().getSession().getSessionCount() == 1);
        // program.mobile plays a telephony state on the device: ringing brings up the take button,
        // and off-hook is set before the button is pressed.
        program.mobile(TelephonyManager.CALL_STATE_RINGING);
        assertTrue(program.awaitFollowing(() -> ProgramStart.find(program.shown(), "button_call_take") != null, 20_000));
        program.mobile(TelephonyManager.CALL_STATE_OFFHOOK);
        ProgramStart.find(program.shown(), "button_call_take").performClick();
        // The call screen's title turns into the conference string once the call is connected.
        assertTrue(program.awaitFollowing(() -> home.getString(R.string.conference).equals(String.valueOf(program.shown().getTitle())), 20_000));

        Shadows.shadowOf(program.shown()).clickMenuItem(R.id.start_im);
        assertTrue(program.awaitFollowing(() -> home.getString(R.string.chat_header_title).equals(String.valueOf(program.shown().getTitle())), 20_000));
    }

    @Test
    public void presenceChangeReachesTheWatcher() throws Exception {
        // The cast gives access to getFavoritesManager, which the returned type does not expose.
        FavoritesManager favorites = ((Infrastructure) MyIcContext.getInfrastructure()).getFavoritesManager();
        // Favorites load from the buddies field, so the single favorite is the watched user.
        waitFor(() -> !favorites.getFavorites(false).isEmpty());
        // The presence change is sent as the watched user, in that user's own session, through the
        // IM SOAP service.
        program.soap("IcsInstantMessaging", "updatePresenceRequest", program.sessionOf("bob", "other") + "<presence>BUSY</presence>");
        waitFor(() -> favorites.getFavorites(false).get(0).getContact().getTelephonicPresence() == PresenceState.BUSY);
    }

    @Test
    public void readVoicemailLowersTheCountShown() throws Exception {
        View voicemails = program.openTab(home, "voicemails");
        ListView list = voicemails.findViewById(R.id.pull_to_refresh_listview);
        // Both unread voicemails must be listed before the count label is checked.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(find(voicemails, home.getString(R.string.list_voicemails_label, "2")) != null);

        // The first row's direct action, then play/pause, reads a voicemail. The label then moves
        // from the plural form with "2" to the singular form with "1".
        list.getAdapter().getView(0, null, list).findViewById(R.id.ImageViewDirectAction).performClick();
        program.idle();
        home.findViewById(R.id.button_play_pause).performClick();
        waitFor(() -> find(voicemails, home.getString(R.string.list_voicemail_label, "1")) != null);
    }

    @Test
    public void conferenceCallInTheLogOpensItsDetails() throws Exception {
        View events = program.openTab(home, "events");
        ListView list = events.findViewById(R.id.expendable_list_view_logs);
        // the conference's row in the full log: its first other party
        int[] position = {-1};
        waitFor(() -> {
            // The loop stops before the last row and keeps the last matching position; the
            // one-element array lets the lambda write it. The text searched for appears in the
            // data only in the parties field.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - 1; i++) {
                position[0] = find(list.getAdapter().getView(i, null, list), "Carol Petit") != null ? i : position[0];
            }
            return position[0] >= 0;
        });
        // The item id comes from the adapter; idle lets the click start the details screen's
        // intent.
        list.performItemClick(list.getAdapter().getView(position[0], null, list), position[0], list.getAdapter().getItemId(position[0]));
        program.idle();
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(ConferenceDetailsActivity.class.getName(), next.getComponent().getClassName());
        List<String> shown = ProgramStart.shownTexts(program.launch(next));
        assertTrue(shown.toString(), shown.contains("Carol Petit") && shown.contains("Bob Durand"));
    }

    /** Presses the meetings list row showing text and shows the details screen it starts. */
    private Activity openRow(ExpandableListView list, String text) throws Exception {
        // Every row whose text matches is clicked, and the last activity started is the one
        // launched.
        for (int position = 0; position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (find(row, text) != null) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        program.idle();
        return program.launch(Shadows.shadowOf(home).getNextStartedActivity());
    }

    /** A collaboration request of alice, in a session of her own. */
    private String acs(String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url() + path).openConnection();
        // The session text has its XML tags stripped for the cookie, so "<a>v</a>" becomes "v".
        connection.setRequestProperty("Cookie", "OTUCSSO=" + program.sessionOf("alice", "right").replaceAll("<[^>]*>", ""));
        try (InputStream reply = connection.getInputStream()) {
            return new String(reply.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private String url() {
        return "http://127.0.0.1:" + server.port();
    }

    private static ListView list(View view) {
        // Returns this view if it is a shown ListView; otherwise children are searched depth
        // first, and the first match found wins. Returns null when none is found.
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // Matches on a substring, so longer texts that contain the target also match. The first
        // TextView found depth first, this view included, is returned, or null.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the program's requests come back and their answers reach the main thread, up to 20 s. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        // Fails the test if the condition does not hold within 20 s.
        assertTrue(program.await(condition, 20_000));
    }
}
