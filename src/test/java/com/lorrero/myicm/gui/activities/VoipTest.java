/*
 * End-to-end Robolectric tests of VoIP calls, chat and callbacks. Each test runs a CommServer
 * loaded from the sample data file and a ProgramStart pointed at it, on a simulated phone with
 * Wi-Fi, a ready SIM and a playable ringtone. Most tests call switchVoipOn and wait until the
 * notification service reports registration; then a second user's SOAP session calls extension
 * 1001 so that the conversation screen appears. Engine behaviour is checked through the calls
 * SqualeNative records, and screens through program.shown(). await and awaitScreen keep following
 * started activities until their condition holds or 15 seconds pass.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import app.callstate.States;

import com.cyrero.squale.api.impl.SqualeNative;
import com.cyrero.squale.api.impl.SqualeServiceImpl;
import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.MyICApplication;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myicm.phone.PhoneStateMachine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.CommServer;
import server.ServerData;

/**
 * VoIP from the program's start: alice, whose server (the stand-in, at 8.1) gives her dual mode and
 * a SIP account, logs in on Wi-Fi, switches VoIP on in Settings > Connections, and the engine
 * (its stand-in) gets her account and registers.
 */
@RunWith(RobolectricTestRunner.class)
public class VoipTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CommServer server;
    private ProgramStart program;
    /**
     * Set by switchVoipOn or the IM test; the dialling test dials from it.
     */
    private HomeActivity home;

    @Before
    public void startTheServerAndTheDevice() throws Exception {
        // The program is pointed at whatever port the started server reports, not at a fixed one.
        server = new CommServer(ServerData.read(Path.of("stubs/server/sample-data.txt")), 0);
        server.start();
        program = new ProgramStart(app, "http://127.0.0.1:" + server.port());
        // A connected Wi-Fi network is reported as the active connection.
        Shadows.shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // a phone with its SIM, on Wi-Fi
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        // and its ringtone
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The recorded engine calls are static, so they are cleared here to keep one test's calls
        // out of the next test's assertions.
        SqualeNative.clearRecordedCalls();
    }

    /** The program's screens and services end, and its engine with them, as at the end of its process; then the server. */
    @After
    public void stop() {
        program.stop();
        // The engine is a singleton that outlives the program's activities, so it is stopped
        // separately.
        SqualeServiceImpl.getInstance().stop();
        server.stop();
    }

    @Test
    public void voipSwitchedOnInSettingsRegistersTheUsersSipAccount() throws Exception {
        switchVoipOn();
        await(() -> MyIcContext.getNotificationService().isRegistered());
        String engine = String.valueOf(SqualeNative.getRecordedCalls());
        System.out.println("engine: " + engine);
        // Checks the account user name, the server host and port, and that the configuration was
        // applied.
        assertTrue(engine, engine.contains("Squale_SetUserName(1001)") && engine.contains("Squale_SetUserDomain(127.0.0.1)") && engine.contains("Squale_SetUserDomainPort(" + server.port() + ")")
                && engine.contains("Squale_SetApplyConfig()"));
        await(() -> notified(app.getString(R.string.notif_voip_activated_description)));
    }

    @Test
    public void unknownSipServerCertificateIsShownAndOnceAcceptedTheAccountRegisters() throws Exception {
        // This is set before VoIP is switched on, so the certificate is presented during the first
        // registration.
        SqualeNative.presentUnknownCertificate("AB:CD:EF");
        switchVoipOn();
        Activity ask = awaitScreen(AskAcceptSipCertificateActivity.class);
        List<String> texts = ProgramStart.shownTexts(ask);
        System.out.println("certificate screen: " + texts);
        assertTrue(texts.toString(), texts.contains("CN=127.0.0.1"));
        // Registration stays pending until the user accepts the certificate.
        assertFalse(MyIcContext.getNotificationService().isRegistered());

        ask.findViewById(R.id.acceptButton).performClick();
        await(() -> MyIcContext.getNotificationService().isRegistered());
    }

    @Test
    public void takenVoipCallIsActiveTakesKeypadDigitsAndEndsInTheCallLog() throws Exception {
        switchVoipOn();
        await(() -> MyIcContext.getNotificationService().isRegistered());
        // The call log count is kept so the test can later check that exactly one entry was added.
        int logged = MyIcContext.getInfrastructure().getCallLogs().getCount();
        String bob = program.sessionOf("bob", "bob-secret");
        // The (?s) flag lets . match line breaks, and the greedy patterns reduce the whole reply
        // to the last callRef value; a reply like "…<callRef>42</callRef>…" becomes "42".
        String callRef = program.soap("IcsTelephony", "makeCallRequest", bob + "<callee>1001</callee>")
                .replaceAll("(?s).*<callRef>([^<]*)</callRef>.*", "$1");
        Activity call = awaitScreen(ConversationActivity.class);
        // The take button becomes visible while the incoming call rings.
        await(() -> call.findViewById(R.id.button_call_take) != null && call.findViewById(R.id.button_call_take).isShown());
        System.out.println("ringing: " + ProgramStart.shownTexts(call));
        call.findViewById(R.id.button_call_take).performClick();
        // Once the call is taken, the title changes to the conversation string; program.shown() is
        // read again because the screen may have been replaced.
        await(() -> program.shown() instanceof ConversationActivity
                && app.getString(R.string.conversation).equals(program.shown().getTitle().toString()));
        Activity conversation = program.shown();
        System.out.println("taken: " + ProgramStart.shownTexts(conversation));
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_TakeCallAudio(" + callRef + ")"));

        // The keypad menu item opens a dialog holding the dial buttons.
        Shadows.shadowOf(conversation).clickMenuItem(R.id.menu_keypad);
        program.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialbutton5).performClick();
        assertTrue(SqualeNative.getRecordedCalls().contains("Squale_SendDtmf(" + callRef + ",5)"));

        conversation.findViewById(R.id.button_release_call).performClick();
        // The call has ended once the screen is finishing and the log holds one more entry than
        // before.
        await(() -> conversation.isFinishing() && MyIcContext.getInfrastructure().getCallLogs().getCount() == logged + 1);
        // Prints only the engine calls made after the configuration was applied.
        System.out.println("engine: " + SqualeNative.getRecordedCalls().subList(SqualeNative.getRecordedCalls().indexOf("Squale_SetApplyConfig()"), SqualeNative.getRecordedCalls().size()));
    }

    @Test
    public void takenVoipCallHandedOverToTheMobileLeavesTheVoipLine() throws Exception {
        switchVoipOn();
        await(() -> MyIcContext.getNotificationService().isRegistered());
        String bob = program.sessionOf("bob", "bob-secret");
        program.soap("IcsTelephony", "makeCallRequest", bob + "<callee>1001</callee>");
        Activity call = awaitScreen(ConversationActivity.class);
        await(() -> call.findViewById(R.id.button_call_take) != null && call.findViewById(R.id.button_call_take).isShown());
        call.findViewById(R.id.button_call_take).performClick();
        await(() -> program.shown() instanceof ConversationActivity
                && app.getString(R.string.conversation).equals(program.shown().getTitle().toString()));

        // the server takes the handover and rings the mobile, which is answered: the VoIP line is left
        PhoneStateMachine machine = MyICApplication.instance().getPhoneStateMachine();
        Shadows.shadowOf(program.shown()).clickMenuItem(R.id.menu_handover);
        // program.mobile feeds the mobile's telephony call state to the program: first ringing,
        // then off-hook.
        program.mobile(TelephonyManager.CALL_STATE_RINGING);
        await(() -> ReflectionHelpers.getField(machine, "state") == States.HandoverRinging);
        program.mobile(TelephonyManager.CALL_STATE_OFFHOOK);
        // The VoIP line is left once the SIP phone is idle and the account is no longer
        // registered.
        await(() -> MyIcContext.getConfiguration().getSipPhone().isCallStateIdle() && !MyIcContext.getNotificationService().isRegistered());
    }

    @Test
    public void ringingVoipCallDivertedToTheMobileRingsTheUsersPersonalMobile() throws Exception {
        switchVoipOn();
        await(() -> MyIcContext.getNotificationService().isRegistered());
        String bob = program.sessionOf("bob", "bob-secret");
        program.soap("IcsTelephony", "makeCallRequest", bob + "<callee>1001</callee>");
        Activity call = awaitScreen(ConversationActivity.class);
        // The redirect button must be enabled before the click, or the click would do nothing.
        await(() -> call.findViewById(R.id.button_redirect_number) != null && call.findViewById(R.id.button_redirect_number).isEnabled());
        call.findViewById(R.id.button_redirect_number).performClick();
        program.idle();
        // Picks the contact's mobile row from the list dialog that the redirect button opened.
        ProgramStart.tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), app.getString(R.string.contact_mobile));
        // the server rings the number chosen, alice's personal mobile, in bob's call
        await(() -> {
            try {
                // Polls the calling session's telephonic state for the number the sample data
                // holds; the checked IOException is wrapped because a BooleanSupplier cannot throw
                // it.
                return program.soap("IcsTelephony", "getTelephonicStateRequest", bob).contains("0655555555</phoneNumber>");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Test
    public void ringingVoipCallPlaysTheRingtoneChosenInSettings() throws Exception {
        // Every data source given to a MediaPlayer is recorded, so the test can check which
        // ringtone was played.
        List<DataSource> played = new java.util.ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        switchVoipOn();
        await(() -> MyIcContext.getNotificationService().isRegistered());
        // the ringtone the VoIP settings list stores
        app.getSharedPreferences("myic", Context.MODE_PRIVATE).edit().putString("myic.parameters.voip.ringtone", "content://media/internal/audio/media/7").commit();
        String bob = program.sessionOf("bob", "bob-secret");
        program.soap("IcsTelephony", "makeCallRequest", bob + "<callee>1001</callee>");
        Activity call = awaitScreen(ConversationActivity.class);
        await(() -> call.findViewById(R.id.button_call_take) != null && call.findViewById(R.id.button_call_take).isShown());
        // toDataSource builds the same key the recorded sources use, so contains compares them by
        // value.
        assertTrue(played.contains(DataSource.toDataSource("content://media/internal/audio/media/7")));
    }

    @Test
    public void voipCallDialledIsAnsweredAndARegistrationLostDuringItIsWarned() throws Exception {
        switchVoipOn();
        await(() -> MyIcContext.getNotificationService().isRegistered());
        // The dialled call first rings on the user's own VoIP device, so it has to be taken before
        // the conversation starts.
        ProgramStart.dialpad(home, "1004");
        Activity calling = awaitScreen(ConversationActivity.class);
        await(() -> calling.findViewById(R.id.button_call_take) != null && calling.findViewById(R.id.button_call_take).isShown());
        System.out.println("VoIP device rung: " + ProgramStart.shownTexts(calling));
        calling.findViewById(R.id.button_call_take).performClick();
        await(() -> program.shown() instanceof ConversationActivity
                && app.getString(R.string.conversation).equals(program.shown().getTitle().toString()));
        System.out.println("dialled: " + ProgramStart.shownTexts(program.shown()));
        assertTrue(SqualeNative.getRecordedCalls().stream().anyMatch(call -> call.startsWith("Squale_TakeCallAudio(")));

        // Dropping the engine's registration mid-call should bring up the warning screen.
        SqualeNative.loseRegistration("network");
        Activity warning = awaitScreen(WarningSipLostActivity.class);
        System.out.println("registration lost: " + ProgramStart.shownTexts(warning));
    }

    @Test
    public void oxeUserLogsInAndSeesHisCallbackRequests() throws Exception {
        // A second sample user logs in without VoIP; index 2 in the event tabs is taken to be the
        // callback list.
        Activity dan = program.start("dan", "dan-secret");
        assertTrue(String.valueOf(dan), dan instanceof HomeActivity);
        ((TabHost) dan.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        program.idle();
        TabLayout tabs = dan.findViewById(R.id.tab_indicator);
        System.out.println("events tabs: " + tabs.getTabCount());
        tabs.getTabAt(2).select();
        ListView callbacks = dan.findViewById(R.id.pull_to_refresh_listview_callback);
        // Waits until the callback list's adapter holds exactly one request.
        await(() -> callbacks.getAdapter() != null && callbacks.getAdapter().getCount() == 1);
        System.out.println("callback tab: " + ProgramStart.shownTexts(dan, "callbackList"));
        assertTrue(ProgramStart.shownTexts(dan, "callbackList").toString().contains("Carol Petit"));
    }

    @Test
    public void imStartedFromTheContactCardOpensTheChat() throws Exception {
        home = (HomeActivity) program.start("alice", "alice-secret");
        program.search(home, "Durand");
        ListView results = (ListView) ProgramStart.find(home, "searchResultsList");
        // Clicks the first result with a real row view from the adapter, then follows the contact
        // card it starts.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, results.getAdapter().getItemId(0));
        program.idle();
        Activity card = program.followStartedActivity();
        View im = card.findViewById(R.id.contactDetailsIM);
        // The IM button is disabled at first, so the test waits until the card enables it.
        await(im::isEnabled);
        im.performClick();
        Activity chat = awaitScreen(ConversationActivity.class);
        // awaitText runs the program until the chat shows the contact's address and returns the
        // texts shown.
        List<String> texts = program.awaitText(chat, "bob.durand@company.test");
        System.out.println("chat: " + texts);
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.chat_header_title)));
    }

    /** alice logs in from the start, then (side menu, Settings, Connections) ticks VoIP and goes back. */
    private void switchVoipOn() throws Exception {
        home = (HomeActivity) program.start("alice", "alice-secret");
        ProgramStart.pressSideMenu(home, R.string.menu_myic_settings);
        Activity settings = program.followStartedActivity();
        ListView menu = settings.findViewById(android.R.id.list);
        // Unlike the click in SettingsJobsTest, this one passes a real row view; row 1 opens the
        // connection settings.
        menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
        Activity connections = program.launch(Shadows.shadowOf(settings).getNextStartedActivity());
        System.out.println("connections: " + ProgramStart.shownTexts(connections));
        View voip = ProgramStart.rowOf(connections.getWindow().getDecorView(), "VoIP");
        voip.performClick();
        // Two Back presses leave the connection settings and then the settings menu, returning to
        // the home screen.
        program.back();
        program.back();
    }

    private boolean notified(String text) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : Shadows.shadowOf(notifications).getAllNotifications()) {
            // A missing EXTRA_TEXT falls back to "", so a notification without text never matches
            // a non-empty string.
            if (text.contentEquals(notification.extras.getCharSequence(Notification.EXTRA_TEXT, ""))) {
                return true;
            }
        }
        return false;
    }

    /** Runs the program, showing the activities it starts, until it shows one of that class; returns it. */
    private Activity awaitScreen(Class<? extends Activity> screen) throws Exception {
        Activity[] seen = new Activity[1];
        // seen keeps the last matching activity and stays set afterwards, so the wait ends even if
        // another screen replaces it before the next poll.
        await(() -> (seen[0] = screen.isInstance(program.shown()) ? program.shown() : seen[0]) != null);
        return seen[0];
    }

    /** Runs the program, showing the activities it starts, until the condition holds. */
    private void await(BooleanSupplier condition) throws Exception {
        // Fails after 15 seconds, and the message names the activity shown at that moment.
        assertTrue("timed out on " + program.shown(), program.awaitFollowing(condition, 15_000));
    }
}
