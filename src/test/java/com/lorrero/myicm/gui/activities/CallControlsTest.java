/*
 * Runs the whole program under Robolectric against an in-process CommServer loaded from a sample
 * data file. Each test goes through dial, which logs in, dials from the dialpad and takes the
 * server's call back. The test then presses the call screen's buttons. Progress is awaited through
 * the program's awaitFollowing, which keeps the program running until a condition holds. Each test
 * checks the audio state, the session collection or the views shown. The server and program fields
 * are set by dial and stopped after each test, and each test calls dial first.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorrero.ice_ws.types.MediaState;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.SessionCollection;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.gui.controls.session.SimpleConvFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CommServer;
import server.ServerData;

/**
 * From the program's start against the in-process server stand-in: alice logs in and dials 1004;
 * the server calls her mobile back (played on the device's telephony), she takes it and uses the
 * call screen's controls.
 */
@RunWith(RobolectricTestRunner.class)
public class CallControlsTest {
    /**
     * This is the Robolectric application, whose audio and package-manager services the tests set
     * up and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private CommServer server;
    private ProgramStart program;

    /**
     * The program is stopped before the server it talks to.
     */
    @After
    public void stop() {
        program.stop();
        server.stop();
    }

    @Test
    public void muteAndLoudspeakerOfTheCallScreenActOnTheCall() throws Exception {
        // a phone whose microphone can be muted, with a loudspeaker
        ShadowBuild.setManufacturer("samsung");
        // The build fields and the audio-output feature are set before dial, so they are in place
        // when the program starts.
        ShadowBuild.setModel("SM-G930F");
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_AUDIO_OUTPUT, true);
        Activity call = dial("1004");

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The buttons are looked up by resource name, and each click is checked against the
        // AudioManager's microphone-mute and speakerphone state.
        ProgramStart.find(call, "button_mute").performClick();
        assertTrue(audio.isMicrophoneMute());
        ProgramStart.find(call, "button_speaker").performClick();
        assertTrue(audio.isSpeakerphoneOn());
    }

    @Test
    public void heldAndActiveCallsMergeIntoAConferenceFromTheActiveCallsPage() throws Exception {
        Activity first = dial("1004");
        // The session manager is read only after dial, once the infrastructure has been started.
        SessionCollection sessions = MyIcContext.getInfrastructure().getSessionManager();
        first.findViewById(R.id.button_hold_or_conference).performClick();
        // Waits until the first call is reported as held before a second call is placed.
        await(() -> sessions.getFirstSession(false).getState() == MediaState.HELD);
        // a second call, from the dialpad that the new call button opens, is answered
        first.findViewById(R.id.button_new_call_or_back_n_forth).performClick();
        await(() -> program.shown() instanceof HomeActivity);
        ProgramStart.dialpad(program.shown(), "1006");
        // Once both calls exist, the second call's session is at index 1, and the wait ends when
        // it is active.
        await(() -> program.shown() instanceof ConversationActivity && sessions.getSessionCount() == 2
                && sessions.getSessionAt(1).getState() == MediaState.ACTIVE);

        ReadOnlyCallSession active = sessions.getSessionAt(1);
        // The conversation screen shows each call as a fragment. The page whose private session
        // field is the active call is found by reflection, and its hold-or-conference button
        // merges the calls.
        for (Fragment page : ((ConversationActivity) program.shown()).getSupportFragmentManager().getFragments()) {
            if (page instanceof SimpleConvFragment && ReflectionHelpers.getField(page, "session") == active) {
                page.getView().findViewById(R.id.button_hold_or_conference).performClick();
            }
        }
        // Merging leaves a single multi-party session, and its header shows both parties' names
        // joined by " / ".
        await(() -> sessions.getSessionCount() == 1 && sessions.getSessionAt(0).isMultiParty()
                && ProgramStart.shownTexts(program.shown()).contains("Martin Leroy / David Moreau"));
        // Pressing the header opens the participants screen, which must list each of the two
        // parties.
        program.shown().findViewById(R.id.contactConversationHeader).performClick();
        await(() -> program.shown() instanceof ConferenceParticipantsActivity);
        List<String> participants = ProgramStart.shownTexts(program.shown());
        assertTrue(participants.toString(), participants.contains("David Moreau") && participants.contains("Martin Leroy"));
    }

    @Test
    public void heldCallIsShownHeldAmongTheEvents() throws Exception {
        Activity call = dial("1004");
        call.findViewById(R.id.button_hold_or_conference).performClick();
        await(() -> MyIcContext.getInfrastructure().getSessionManager().getFirstSession(false).getState() == MediaState.HELD);
        // Leaving the held call through the new-call button returns to the home screen, where the
        // events tab lists that call.
        call.findViewById(R.id.button_new_call_or_back_n_forth).performClick();
        await(() -> program.shown() instanceof HomeActivity);

        // the conversation group of the events list, as the user opens it
        ExpandableListView events = program.openTab(program.shown(), "events").findViewById(R.id.expendable_list_view_logs);
        ExpandableListAdapter groups = events.getExpandableListAdapter();
        // Finds the index of the group whose item is the wall_conversation string id.
        int conversation = 0;
        while (!groups.getGroup(conversation).equals(R.string.wall_conversation)) conversation++;
        // Builds the group's first row as the list would, without a view to reuse.
        View row = groups.getChildView(conversation, 0, true, null, events);
        assertEquals("On hold", ((TextView) row.findViewById(R.id.TextViewNumber)).getText().toString());
        // The held call's name is drawn in the read-text colour.
        assertEquals(app.getColor(R.color.read_text), ((TextView) row.findViewById(R.id.TextViewName)).getCurrentTextColor());
    }

    /** Logs alice in, dials the number on the dialpad and takes the server's call back; returns the call screen once connected. */
    private Activity dial(String number) throws Exception {
        // Port 0 lets the server take a free port, which port() reads back to build the program's
        // address.
        server = new CommServer(ServerData.read(Path.of("stubs/server/sample-data.txt")), 0);
        server.start();
        program = new ProgramStart(app, "http://127.0.0.1:" + server.port());
        program.start("alice", "alice-secret");
        // Login ends on the home screen. The dialpad then sends the number, and takeCallBack
        // answers the server's call on the device telephony within 12 seconds and returns the call
        // screen.
        await(() -> program.shown() instanceof HomeActivity);

        ProgramStart.dialpad(program.shown(), number);
        return program.takeCallBack(12_000);
    }

    /** Runs the program, showing the activities it starts, until the condition holds. */
    private void await(BooleanSupplier condition) throws Exception {
        // The failure message names the screen that was shown when the 12-second wait ran out.
        assertTrue("timed out on " + program.shown(), program.awaitFollowing(condition, 12_000));
    }
}
