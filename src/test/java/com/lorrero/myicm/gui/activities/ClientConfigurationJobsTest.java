package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.ics_frk.session.ReadOnlyCallSession;
import com.lorrero.ics_frk.session.Participant;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import server.CommServer;

/**
 * From the program's start against the in-process server stand-in, the jobs that the client
 * configuration and the site's and user's data decide: the numbering of a dialed national number,
 * the call routing and IM tab of an OXO node's user, the mailbox greetings (served over REST, which the
 * program uses from server version 8.0).
 */
@RunWith(RobolectricTestRunner.class)
public class ClientConfigurationJobsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private CommServer server;
    private ProgramStart program;
    /** The fwSessionId element of the test's own SOAP session. */
    private String session;
    /** The AlcUserId of the test's own REST session. */
    private String restSession;

    @After
    public void stop() {
        program.stop();
        server.stop();
    }

    @Test
    public void nationalNumberTypedOnTheDialpadIsSentDialableAndLoggedAsANationalNumber() throws Exception {
        Activity home = start("site: countryCode=FR; areaCode=1; externalPrefix=0; minNumberLength=6",
                "user: login=alice; password=right; firstName=Alice; name=Martin; phone=1001; userType=ICM; devices=MOBILE:0611111111,DESKPHONE:1001");
        ProgramStart.dialpad(home, "0144556677");
        // the server calls the dialable number the numbering made of the typed one (00144556677,
        // external prefix first) and the call screen shows it without the prefixes
        await(() -> {
            ReadOnlyCallSession call = MyIcContext.getInfrastructure().getSessionManager().getFirstSession(true);
            for (Participant party : call == null ? new Participant[0] : call.getParticipants()) {
                if ("144556677".equals(party.getDisplayNumber())) return true;
            }
            return false;
        });
        // she takes the call on her mobile and hangs up; the server logs the called party without
        // the external prefix, and the call log shows it as a French number
        Activity call = program.takeCallBack(12_000);
        call.findViewById(R.id.button_release_call).performClick();
        await(() -> call.isFinishing() && MyIcContext.getInfrastructure().getSession().getSessionCount() == 0);
        program.mobile(TelephonyManager.CALL_STATE_IDLE);
        View events = program.openTab(home, "events");
        await(() -> ProgramStart.findText(events, "+33144556677") != null);
    }

    @Test
    public void oxoUsersCallRoutingForwardsToVoicemailCancelsAndForwardsToAChosenNumber() throws Exception {
        Activity home = start("user: login=alice; password=right; firstName=Olive; name=Oxo; phone=2001; userType=OTHER; pbxType=OXO_NODE; "
                + "devices=MOBILE:0611111111,DESKPHONE:2001; voiceMail=8000");
        Activity routing = openFromSideMenu(home, R.string.callrouting_group_header);
        find(routing, "Forward vm").performClick();
        await(routing::isFinishing);
        await(() -> soap("IcsBasicRouting", "getBasicRoutingStateRequest", "").contains("<targetType>VOICE_MAIL</targetType>"));

        routing = openFromSideMenu(home, R.string.callrouting_group_header);
        assertTrue(((CompoundButton) find(routing, "Forward vm")).isChecked());
        find(routing, "Routing profile no forward").performClick();
        await(() -> soap("IcsBasicRouting", "getBasicRoutingStateRequest", "").contains("<type>NO_FORWARD</type>"));

        // forward to a number: the user keeps one on the numbers screen and chooses it
        routing = openFromSideMenu(home, R.string.callrouting_group_header);
        find(routing, "Routing profile forward number").performClick();
        program.idle();
        ActivityController<OxoCallRoutingNumbersActivity> screen = Robolectric.buildActivity(OxoCallRoutingNumbersActivity.class,
                Shadows.shadowOf(routing).getNextStartedActivity()).setup();
        Activity numbers = screen.get();
        ListView list = numbers.findViewById(android.R.id.list);
        numbers.findViewById(R.id.edit_fields).performClick();
        ((TextView) list.getChildAt(0).findViewById(R.id.editTextLabel)).setText("Desk of Bob");
        ((TextView) list.getChildAt(0).findViewById(R.id.editTextNumber)).setText("1002");
        numbers.findViewById(R.id.edit_fields).performClick();
        assertTrue(ProgramStart.shownTexts(numbers).contains("Desk of Bob"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(numbers.isFinishing());
        // the system ends the finished screen, which tells the routing screen the number chosen
        screen.pause().stop().destroy();
        await(() -> soap("IcsBasicRouting", "getBasicRoutingStateRequest", "").contains("<targetNumber>1002</targetNumber>"));
    }

    @Test
    public void oxoUsersNumbersLongerThanTheScreenAreEditedAndKept() throws Exception {
        Activity home = start("user: login=alice; password=right; firstName=Olive; name=Oxo; phone=2001; userType=OTHER; pbxType=OXO_NODE; "
                + "devices=MOBILE:0611111111,DESKPHONE:2001; voiceMail=8000");
        Activity routing = openFromSideMenu(home, R.string.callrouting_group_header);
        find(routing, "Routing profile forward number").performClick();
        program.idle();
        // on a short screen the last numbers are scrolled out of view when the user presses edit
        RuntimeEnvironment.setQualifiers("+h200dp");
        Activity numbers = Robolectric.buildActivity(OxoCallRoutingNumbersActivity.class,
                Shadows.shadowOf(routing).getNextStartedActivity()).setup().get();
        ListView list = numbers.findViewById(android.R.id.list);
        assertTrue(list.getLastVisiblePosition() < list.getCount() - 1);
        numbers.findViewById(R.id.edit_fields).performClick();
        ((TextView) list.getChildAt(0).findViewById(R.id.editTextLabel)).setText("Desk of Bob");
        ((TextView) list.getChildAt(0).findViewById(R.id.editTextNumber)).setText("1002");
        numbers.findViewById(R.id.edit_fields).performClick();
        assertEquals("1002", MyIcContext.getInfrastructure().getUser().getCallRoutingState().getPredefinedNumbers().get(0).getNumber());
        assertEquals(list.getCount(), MyIcContext.getInfrastructure().getUser().getCallRoutingState().getPredefinedNumbers().size());
    }

    @Test
    public void oxoUsersImTabOpensTheConversationWhoseAnswerReachesTheOtherUser() throws Exception {
        Activity home = start("user: login=alice; password=right; firstName=Olive; name=Oxo; phone=2001; email=olive@company.test; userType=OTHER; "
                        + "pbxType=OXO_NODE; devices=MOBILE:0611111111,DESKPHONE:2001; voiceMail=8000",
                "user: login=bob; password=other; firstName=Bob; name=Durand; phone=2002; email=bob@company.test; userType=OTHER; pbxType=OXO_NODE",
                "oxoim: from=bob; to=alice; text=Lunch at noon?; date=2026-12-15T09:00:00Z");
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag("ims");
        program.idle();
        await(() -> find(home, "Lunch at noon?") != null);
        View row = find(home, "Lunch at noon?");
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        ListView conversations = (ListView) row.getParent();
        conversations.performItemClick(row, conversations.getPositionForView(row), 0);
        Activity conversation = program.launch(Shadows.shadowOf(home).getNextStartedActivity());
        assertTrue(conversation instanceof OxoIMActivity);
        await(() -> find(conversation, "Lunch at noon?") != null);

        // the answer goes to the other user's IM address, as the conversation lists it
        TextView input = conversation.findViewById(R.id.typingArea);
        input.setText("Coming down now");
        conversation.findViewById(R.id.sendButton).performClick();
        // once sent, the input is cleared and the conversation shows the message
        await(() -> input.getText().length() == 0 && find(conversation, "Coming down now") != null);
        assertTrue(program.soap("OxoInstantMessaging", "getImMessagesRequest", program.sessionOf("bob", "other")).contains("Coming down now"));
    }

    @Test
    public void greetingsAreListedChosenAndRecorded() throws Exception {
        Activity home = start("site: otVersion=13.0", "server: version=8.1",
                "user: login=alice; password=right; firstName=Alice; name=Martin; phone=1001; userType=ICM; devices=MOBILE:0611111111,DESKPHONE:1001; voiceMail=8000",
                "greeting: user=alice; id=PERSONAL; recorded=true; activated=true",
                "greeting: user=alice; id=ALTERNATIVE_1; recorded=true",
                "greeting: user=alice; id=ALTERNATIVE_2");
        Activity greetings = openFromSideMenu(home, R.string.menu_greetings_settings);
        await(() -> find(greetings, "Alternative greeting 2") != null);
        assertTrue(find(greetings, "Phone number greeting") != null);
        choose(greetings, "Alternative greeting 1");
        await(greetings::isFinishing);
        await(() -> rest("/voicemail/alice/greetings").contains("{\"id\":\"ALTERNATIVE_1\",\"activated\":true"));

        // the user records the second alternative greeting, keeps it, and it is uploaded
        Activity settings = openFromSideMenu(home, R.string.menu_greetings_settings);
        await(() -> find(settings, "Alternative greeting 2") != null);
        choose(settings, "Alternative greeting 2");
        Intent record = Shadows.shadowOf(settings).getNextStartedActivity();
        ActivityController<GreetingsAudioManagerActivity> screen = Robolectric.buildActivity(GreetingsAudioManagerActivity.class, record).setup();
        Activity recorder = screen.get();
        recorder.findViewById(R.id.button_record_stop).performClick();
        program.await(() -> false, 1500);
        recorder.findViewById(R.id.button_record_stop).performClick();
        program.idle();
        recorder.findViewById(R.id.button_valid_recording).performClick();
        assertTrue(recorder.isFinishing());
        // the greetings screen gets the recording screen's result, as the system hands it
        Shadows.shadowOf(settings).receiveResult(record, Shadows.shadowOf(recorder).getResultCode(), Shadows.shadowOf(recorder).getResultIntent());
        await(() -> rest("/voicemail/alice/greetings").contains("{\"id\":\"ALTERNATIVE_2\",\"activated\":false,\"recorded\":true"));

        // listed as recorded, it is now chosen rather than recorded again
        Activity again = openFromSideMenu(home, R.string.menu_greetings_settings);
        await(() -> find(again, "Alternative greeting 2") != null);
        choose(again, "Alternative greeting 2");
        await(() -> rest("/voicemail/alice/greetings").contains("{\"id\":\"ALTERNATIVE_2\",\"activated\":true"));

        // ticking a greeting listed above the active one unticks it, so that one is chosen; a recorded
        // greeting's config button opens the recorder again
        Activity back = openFromSideMenu(home, R.string.menu_greetings_settings);
        await(() -> find(back, "Alternative greeting 2") != null);
        choose(back, "Alternative greeting 1");
        await(() -> rest("/voicemail/alice/greetings").contains("{\"id\":\"ALTERNATIVE_1\",\"activated\":true"));
        Activity config = openFromSideMenu(home, R.string.menu_greetings_settings);
        await(() -> find(config, "Alternative greeting 2") != null);
        ((ViewGroup) find(config, "Alternative greeting 2").getParent()).getChildAt(1).performClick();
        program.idle();
        Intent recorded = Shadows.shadowOf(config).getNextStartedActivity();
        assertEquals(GreetingsAudioManagerActivity.class.getName(), recorded.getComponent().getClassName());

        // played there, a recording whose address the server does not give is told as not downloaded
        Activity player = Robolectric.buildActivity(GreetingsAudioManagerActivity.class, recorded).setup().get();
        player.findViewById(R.id.button_play_pause).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ProgramStart.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.voice_mail_fail_title)) != null);
    }

    /** On the greetings screen, the user ticks the greeting of that label and presses OK. */
    private void choose(Activity greetings, String label) throws Exception {
        View row = (View) find(greetings, label).getParent();
        while (!(row instanceof ViewGroup) || findCheckBox((ViewGroup) row) == null) {
            row = (View) row.getParent();
        }
        findCheckBox((ViewGroup) row).performClick();
        greetings.findViewById(R.id.ok_button).performClick();
        program.idle();
    }

    private static CheckBox findCheckBox(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            CheckBox found = child instanceof CheckBox ? (CheckBox) child : child instanceof ViewGroup ? findCheckBox((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A REST GET of the user alice (under /api/rest/1.0), in a REST session of its own; returns the reply. */
    private String rest(String path) {
        try {
            if (restSession == null) {
                HttpURLConnection login = (HttpURLConnection) new URL(url() + "/api/rest/1.0/authenticate").openConnection();
                login.setDoOutput(true);
                login.getOutputStream().write("{\"login\":\"alice\",\"password\":\"right\"}".getBytes(StandardCharsets.UTF_8));
                restSession = new String(login.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replaceAll(".*\"alcUserId\":\"([^\"]*)\".*", "$1");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url() + "/api/rest/1.0" + path).openConnection();
            connection.setRequestProperty("Cookie", "AlcUserId=" + restSession);
            try (InputStream reply = connection.getInputStream()) {
                return new String(reply.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private String url() {
        return "http://127.0.0.1:" + server.port();
    }

    /** Sends a SOAP request of the user alice, in a session of its own, and returns the reply. */
    private String soap(String service, String operation, String parameters) {
        try {
            if (session == null) {
                session = program.sessionOf("alice", "right");
            }
            return program.soap(service, operation, session + parameters);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static View find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    /** Presses the side menu's row of that title and shows the screen it starts. */
    private Activity openFromSideMenu(Activity home, int title) throws Exception {
        ProgramStart.pressSideMenu(home, title);
        program.idle();
        return program.launch(Shadows.shadowOf(home).getNextStartedActivity());
    }

    private Activity start(String... records) throws Exception {
        server = ProgramStart.serve(folder.newFile("data.txt").toPath(), records);
        program = new ProgramStart(app, "http://127.0.0.1:" + server.port());
        return program.start("alice", "right");
    }

    private void await(BooleanSupplier condition) throws Exception {
        assertTrue(program.await(condition, 20_000));
    }
}
