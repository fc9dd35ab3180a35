/*
 * Runs the program against a local CommServer with a small data set and logs the first user in
 * before each test. After each test the user leaves through the side menu's exit row, then the
 * program and the server are stopped. Most tests change state on one side, either on a screen or
 * through program.soap with a session from sessionOf. They then poll with waitFor until the other
 * side shows the change. Helpers near the end build the inputs a screen cannot make for itself: an
 * NFC tag delivery, a notification's saved intent and a second user's instant messages.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.ice_ws.types.PresenceState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.buttons.PlayPauseButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CommServer;

/**
 * A user logs in from the launcher against the server stand-in and uses the home screen's
 * voicemail and meetings tabs, the side menu's routing and presence screens, the routing that a
 * scanned NFC tag switches, and a conversation opened from a message's notification.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private CommServer server;
    private ProgramStart program;
    /**
     * The application is kept to reach the notification manager when looking for notified intents.
     */
    private Application app;
    private HomeActivity home;

    @Before
    public void logIn() throws Exception {
        server = ProgramStart.serve(folder.newFile("data.txt").toPath(),
                "user: login=alice; password=right; firstName=Alice; name=Martin; phone=1001; email=alice.martin@company.test; userType=ICM; "
                        + "devices=MOBILE:0611111111,DESKPHONE:1001; voiceMail=8000",
                "user: login=bob; password=other; firstName=Bob; name=Durand; phone=1002; email=bob.durand@company.test",
                "voicemail: user=alice; id=11; from=1002; date=2026-12-14T10:03:00Z; length=18; unread=true",
                "voicemail: user=alice; id=12; from=0144556677; date=2026-12-15T09:12:00Z; length=7",
                "profile: user=alice; id=21; name=Office; default=true; applied=true; ring=DESKPHONE:1001; forward=NONE",
                "profile: user=alice; id=22; name=Meeting; ring=MOBILE:0611111111; forward=VOICEMAIL",
                "conference: user=alice; id=31; subject=Weekly call; duration=30; start="
                        + Instant.now().plus(1, ChronoUnit.DAYS).truncatedTo(ChronoUnit.SECONDS));

        app = RuntimeEnvironment.getApplication();
        // The server's URL is built from its reported port, so the server must be started first.
        program = new ProgramStart(app, url());
        home = (HomeActivity) program.start("alice", "right");
    }

    /**
     * The user leaves the program (side menu, Exit) and, as the system does then, its services are
     * destroyed, which ends the log-in's session and event channels.
     */
    @After
    public void exitAndStopServer() throws Exception {
        // home stays null only if logIn failed before the assignment, and then there is no side
        // menu to press.
        if (home != null) {
            ProgramStart.pressSideMenu(home, R.string.menu_myic_exit);
            // The exit gets half a second to run before the program is stopped.
            pause(500);
        }
        program.stop();
        server.stop();
    }

    @Test
    public void deletedVoicemailIsGoneOnTheNextList() throws Exception {
        ListView list = program.openTab(home, "voicemails").findViewById(R.id.pull_to_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the voicemail from 1002, shown under the matching user's name. rowText joins
        // name and number, so either one can be matched.
        assertTrue(rowText(list, 0).contains("Bob Durand"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.ImageViewDirectAction).performClick();
        home.findViewById(R.id.button_delete).performClick();
        // idle lets the confirmation dialog appear before it is fetched.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The list drops the row once the delete is confirmed.
        waitFor(() -> list.getAdapter().getCount() == 1);

        // A fresh fetch must not bring the deleted voicemail back. After 1.5 s the list still
        // holds only the other voicemail, shown by its bare number.
        MyIcContext.getInfrastructure().refreshVoicemails();
        pause(1500);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(rowText(list, 0).contains("0144556677"));
    }

    @Test
    public void chosenRoutingProfileIsAppliedAndShownChosen() throws Exception {
        Activity routing = openFromSideMenu(R.string.routingmanagment_title);
        // The profile records make Office the applied profile, so its row starts checked.
        assertTrue(((CompoundButton) ProgramStart.findText(routing, "Office")).isChecked());

        ProgramStart.findText(routing, "Meeting").performClick();
        routing.findViewById(R.id.ok_button).performClick();
        // OK applies the choice and closes the screen; a second opening must read the new choice
        // back.
        waitFor(routing::isFinishing);

        Activity again = openFromSideMenu(R.string.routingmanagment_title);
        assertTrue(((CompoundButton) ProgramStart.findText(again, "Meeting")).isChecked());
        assertTrue(!((CompoundButton) ProgramStart.findText(again, "Office")).isChecked());
    }

    @Test
    public void routesAppliedElsewhereAreShownOnTheOpenRoutingScreen() throws Exception {
        Activity routing = openFromSideMenu(R.string.routingmanagment_title);
        // The labels are texts of the routing rows. Under Office the desk phone row is checked and
        // the mobile row is not.
        assertTrue(isChecked(routing, "Phone type deskphone"));
        assertTrue(!isChecked(routing, "ID card mobile phone number"));

        // another client of alice's applies the Meeting profile, which rings the mobile alone
        program.soap("IcsRoutingManagement", "applyProfileRoutesRequest", program.sessionOf("alice", "right") + "<profileId>22</profileId>");
        // Nothing is done on the open screen, so its checks can change only when the server's
        // change reaches it.
        waitFor(() -> isChecked(routing, "ID card mobile phone number"));
        assertTrue(!isChecked(routing, "Phone type deskphone"));
    }

    @Test
    public void profileDeletionThatFailsIsToldAsAFailure() throws Exception {
        Activity routing = openFromSideMenu(R.string.routingmanagment_title);
        // Meeting is selected before the delete menu item, which opens a confirmation whose
        // message is checked.
        ProgramStart.findText(routing, "Meeting").performClick();
        Shadows.shadowOf(routing).clickMenuItem(R.id.menu_delete_profile);
        idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(routing.getString(R.string.delete_profile_message), ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());

        // the server cannot be reached when the user confirms
        server.stop();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The failure must show a new dialog, distinct from the confirmation and showing, whose
        // message is the deletion-failed text.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(routing.getString(R.string.rountingmanagement_deletion_failed),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void scannedTagRoutesCallsToItsNumberAndScannedAgainPutsTheRoutingBack() throws Exception {
        String session = program.sessionOf("alice", "right");
        // Fragments of the getRoutingStateRequest answer. Each ends at <selected>, so appending
        // true or false tells whether that destination rings.
        String office = "<type>OFFICE</type><deviceId>1001</deviceId><number>1001</number><acceptable>true</acceptable><selected>";
        String other = "<type>OTHER</type><number>0491223344</number><acceptable>true</acceptable><selected>";
        // the other phone, the tag's number, rings in place of the desk phone
        scanTag("{\"DI\":{\"DiD\":{\"User\":\"0491223344\"}}}");
        awaitRouting(session, office + "false", other + "true");

        // The same tag scanned a second time toggles back: the desk phone is selected again and
        // the tag's number is not.
        scanTag("{\"DI\":{\"DiD\":{\"User\":\"0491223344\"}}}");
        awaitRouting(session, office + "true", other + "false");
    }

    @Test
    public void presenceChosenOnThePresenceScreenIsTheUsersPresence() throws Exception {
        Activity presence = openFromSideMenu(R.string.im_presence);
        // Tapping Busy sets the user's presence, and the screen then closes by itself.
        presence.findViewById(R.id.textViewBusy).performClick();
        waitFor(() -> MyIcContext.getInfrastructure().getUser().getPresenceState() == PresenceState.BUSY);
        waitFor(presence::isFinishing);
    }

    @Test
    public void ownConferenceIsListedOnTheMeetingsTab() throws Exception {
        View meetings = program.openTab(home, "meetings");
        // Passes once the conference's subject text is found on the tab.
        waitFor(() -> ProgramStart.findText(meetings, "Weekly call") != null);
    }

    @Test
    public void conversationOpenedFromTheMessageNotificationSendsTheAnswer() throws Exception {
        String bob = program.sessionOf("bob", "other");
        // The second user's event channel is subscribed before the message exchange starts, so
        // later events for that session arrive on this stream.
        HttpURLConnection channel = (HttpURLConnection) new URL(url() + "/api/services/IcsEvents").openConnection();
        channel.setDoOutput(true);
        // A read that gets nothing for 20 s throws instead of blocking for ever.
        channel.setReadTimeout(20_000);
        channel.getOutputStream().write(("<subscribe>" + bob + "</subscribe>").getBytes(StandardCharsets.UTF_8));
        InputStream bobEvents = channel.getInputStream();
        bobWritesToAlice(bob);

        // The screen is started from the intent the message notification holds, as its tap would
        // send it.
        Activity conversation = program.launch(notified("act_myic2_show_communication_screen"));
        assertTrue(ProgramStart.findText(conversation, "Hello Alice") != null);

        ((TextView) conversation.findViewById(R.id.typingArea)).setText("Hi Bob");
        conversation.findViewById(R.id.sendButton).performClick();
        StringBuilder received = new StringBuilder();
        // Reads one byte at a time as a char and idles the program between bytes so the reply can
        // go out. It stops as soon as the reply element appears, and end of stream before that
        // fails with what was received.
        while (!received.toString().contains("<message>Hi Bob</message>")) {
            int next = bobEvents.read();
            assertTrue(received.toString(), next >= 0);
            received.append((char) next);
            idle();
        }
    }

    @Test
    public void conversationLeftFromTheMessageNotificationIsNotToldAsAFailure() throws Exception {
        String bob = program.sessionOf("bob", "other");
        String id = bobWritesToAlice(bob);

        // the user taps the notification's exit action: alice leaves the conversation
        Activity shown = program.launch(notified("act_myic2_im_dismiss"));
        // Polls the participants the second user sees until the logged-in login is gone.
        // IOExceptions are rethrown unchecked because BooleanSupplier cannot throw checked ones.
        waitFor(() -> {
            try {
                return !program.soap("IcsInstantMessaging", "getParticipantsRequest", bob + "<imSessionId>" + id + "</imSessionId>").contains("alice");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        // After half a second this passes if there is no dialog, if it is not showing, or if it
        // lacks the disconnection-failed title. The checks go left to right, so a null dialog is
        // never dereferenced.
        pause(500);
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing()
                || ProgramStart.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown.getString(R.string.dialog_im_disconnection_failed_title)) == null);
    }

    /** bob opens an IM session, adds alice and writes "Hello Alice" to her; returns the session's id. */
    private String bobWritesToAlice(String bob) throws IOException {
        // The session id is cut from the SOAP answer with a regular expression. (?s) lets .* span
        // line breaks, and an answer without the element comes back whole.
        String id = program.soap("IcsInstantMessaging", "createImSessionRequest", bob)
                .replaceAll("(?s).*<imSessionId>([^<]*)</imSessionId>.*", "$1");
        program.soap("IcsInstantMessaging", "addParticipantsRequest", bob + "<imSessionId>" + id + "</imSessionId><participants>alice</participants>");
        program.soap("IcsInstantMessaging", "sendImRequest", bob + "<imSessionId>" + id + "</imSessionId><message>Hello Alice</message>");
        return id;
    }

    /** Waits for a notification whose tap, or one of whose actions, hands on an intent of that action, and returns the intent. */
    private Intent notified(String action) throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A one-element array carries the match out of the lambda, whose captured locals must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Notification notification : Shadows.shadowOf(notifications).getAllNotifications()) {
                // The content intent is checked first, then each action button's intent; a null
                // actions array counts as none.
                List<PendingIntent> taps = new ArrayList<>(List.of(notification.contentIntent));
                for (Notification.Action button : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                    taps.add(button.actionIntent);
                }
                for (PendingIntent tap : taps) {
                    Intent tapped = Shadows.shadowOf(tap).getSavedIntent();
                    // When several intents match, the last one checked wins, and a match found on
                    // an earlier poll is kept.
                    if (action.equals(tapped.getAction())) {
                        found[0] = tapped;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The system hands an NFC tag of the program's type with that content to the activity that takes it. */
    private void scanTag(String content) throws Exception {
        // One MIME record holds the UTF-8 content, and the same MIME type is set on the
        // NDEF_DISCOVERED intent that carries it.
        NdefMessage tag = new NdefMessage(NdefRecord.createMime("application/omnipcx1", content.getBytes(StandardCharsets.UTF_8)));
        program.launch(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("application/omnipcx1")
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[] {tag}));
    }

    /** Waits until the routing screen that the scan opened has applied its routes and the server's routing state lists those destinations. */
    private void awaitRouting(String session, String... destinations) throws Exception {
        // Both must hold at once: the shown screen is the routing screen and is finishing, and the
        // state answer contains the first two destinations. Only destinations[0] and [1] are read.
        assertTrue(program.awaitFollowing(() -> {
            try {
                String state = program.soap("IcsRoutingManagement", "getRoutingStateRequest", session);
                return program.shown() instanceof RoutingManagementProfilesActivity && program.shown().isFinishing()
                        && state.contains(destinations[0]) && state.contains(destinations[1]);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }, 20_000));
    }

    private String url() {
        // Valid only after serve has started the server in logIn, since the port comes from it.
        return "http://127.0.0.1:" + server.port();
    }

    /** Presses the side menu's row of that title and shows the screen it starts. */
    private Activity openFromSideMenu(int title) throws Exception {
        ProgramStart.pressSideMenu(home, title);
        idle();
        // The intent the press started is taken from the home's shadow and launched, so the
        // returned screen is the one the side menu asked for; it then gets 500 ms before use.
        Activity screen = program.launch(Shadows.shadowOf(home).getNextStartedActivity());
        pause(500);
        return screen;
    }

    /** Whether the routing screen's list row of that label is checked. */
    private static boolean isChecked(Activity routing, String label) {
        ListView list = routing.findViewById(android.R.id.list);
        // Each row's view is built and searched for the label. The first row whose match is a
        // CompoundButton decides; a label found only on other views, or not at all, throws
        // AssertionError.
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View found = ProgramStart.findText(list.getAdapter().getView(row, null, list), label);
            if (found instanceof CompoundButton) {
                return ((CompoundButton) found).isChecked();
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static String rowText(ListView list, int row) {
        View view = list.getAdapter().getView(row, null, list);
        // The name and number views of the row are joined with one space, so a contains check can
        // match either one.
        return ((TextView) view.findViewById(R.id.TextViewName)).getText() + " "
                + ((TextView) view.findViewById(R.id.TextViewNumber)).getText();
    }

    /** Lets the program's requests come back and their answers reach the main thread, up to 20 s. */
    private void waitFor(BooleanSupplier condition) throws Exception {
        assertTrue(program.await(condition, 20_000));
    }

    private void pause(long millis) throws Exception {
        // A condition that is never true makes await run the full time, so this is a fixed wait
        // during which the program keeps working.
        program.await(() -> false, millis);
    }

    private void idle() throws Exception {
        program.idle();
    }

    @Test
    public void voicemailSelectedInTheListPlaysWhenItsEntryAsksToPlayIt() throws Exception {
        // Robolectric's media player needs media info for a data source before it can play it.
        // Here every source gets an 18000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(18000, 0));
        ListView list = program.openTab(home, "voicemails").findViewById(R.id.pull_to_refresh_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Clicking the first row's direct-action image selects voicemail 11, the one that row
        // shows.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ImageViewDirectAction).performClick();
        idle();

        // the selected voicemail is asked to play, as its entry on the events tab asks
        home.sendBroadcast(new Intent("act_myic2_open_voicemail_msg").putExtra("msgIdToPlay", "11").setPackage(home.getPackageName()));
        PlayPauseButton button = home.findViewById(R.id.button_play_pause);
        waitFor(() -> button.getState() == PlayPauseButton.STATE_PLAYING);
    }
}
