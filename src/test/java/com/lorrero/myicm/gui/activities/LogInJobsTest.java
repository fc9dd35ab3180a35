/*
 * Drives the log-in from ProgramStart against a CommServer on a local port and checks what comes
 * up before the home screen. The three cases are a dialog when another client holds the session,
 * an upgrade screen when the server offers a newer package, and a config screen that recovers once
 * the server starts answering. The first two tests call startServer, which sets the server and
 * program fields that stop ends after each test; the third test builds both itself.
 * thirtySecondsPass moves the Robolectric clock and fires the alarms due, so anything scheduled
 * through AlarmManager, such as a later log-in, gets to run.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.myic.opentouch.ProgramStart;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import server.CommServer;
import server.ServerData;

/** From the program's start against the server stand-in: what the log-in meets before the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LogInJobsTest {
    /**
     * Server data line: fields are separated by "; ", and devices is a comma list of TYPE:number
     * pairs. It is used alone or after a site line.
     */
    private static final String ALICE = "user: login=alice; password=alice-secret; firstName=Alice; name=Martin; phone=1001; userType=ICM; "
            + "devices=MOBILE:0611111111,DESKPHONE:1001";

    /**
     * Each test gets a fresh directory, so newFile("data.txt") succeeds once per test; a second
     * call in the same test throws because the file already exists.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private CommServer server;
    private ProgramStart program;

    /**
     * Hands a fresh data file and the data lines to ProgramStart.serve, points a new program at
     * the server's port, and returns the base URL that post also uses.
     */
    private String startServer(String... lines) throws Exception {
        server = ProgramStart.serve(folder.newFile("data.txt").toPath(), lines);
        String url = "http://127.0.0.1:" + server.port();
        program = new ProgramStart(app, url);
        return url;
    }

    @After
    public void stop() {
        // The program is stopped before the server it talks to.
        program.stop();
        server.stop();
    }

    @Test
    public void sessionHeldElsewhereIsTakenOnOkAndTheHomeScreenFollows() throws Exception {
        String url = startServer(ALICE);
        // another client of alice's holds her session
        String other = post(url + "/api/rest/1.0/authenticate", null, "{\"login\":\"alice\",\"password\":\"alice-secret\"}")
                .replaceAll(".*\"alcUserId\":\"([^\"]*)\".*", "$1");
        // replaceAll swaps the whole authenticate answer for the captured alcUserId value (if
        // nothing matches, the body stays as it is). That value goes as the cookie that opens a
        // second session, so the user's session is already held when the program logs in.
        post(url + "/api/rest/1.0/sessions", other, "{\"applicationName\":\"OTC_PHONE_ANDROID\"}");
        // without a SIM card the user is asked before the session is taken
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);

        program.start("alice", "alice-secret");
        // The dialog comes up after start returns, so await polls for it for up to 5000 ms.
        assertTrue(program.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 5000));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Session interception message acquire", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The positive button agrees to take over the session; only after that may the home screen
        // follow.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(program.awaitFollowing(() -> program.shown() instanceof HomeActivity, 20_000));
    }

    @Test
    public void newerVersionOfferedByTheServerBringsUpTheUpgradeScreenWhichWaitsForTheUserAndYesOpensItsPackage() throws Exception {
        // The file name carries the version, and the content is a short marker so the downloaded
        // bytes can be compared exactly.
        Path apk = folder.newFile("MyIC-2.62.00.0.apk").toPath();
        Files.writeString(apk, "package 2.62.00.0");
        // appVersion matches the package's version and appFile gives the local path the server
        // hands out.
        startServer("site: countryCode=33; appVersion=2.62.00.0; appFile=" + apk, ALICE);

        Activity shown = program.start("alice", "alice-secret");
        assertEquals(ApplicationUpgradeActivity.class, shown.getClass());
        assertEquals("2.62.00.0", ((TextView) shown.findViewById(com.lorrero.myic.opentouch.R.id.LabelAvailableValue)).getText().toString());
        // the user takes 30 s to choose: no second log-in brings up a second upgrade screen
        thirtySecondsPass();
        // If the shown activity changed within 5 s after the 30 s pass, a second log-in would have
        // replaced the upgrade screen; the screen must stay the same instance.
        assertFalse(program.awaitFollowing(() -> program.shown() != shown, 5000));

        shown.findViewById(com.lorrero.myic.opentouch.R.id.YesButton).performClick();
        // Robolectric records the started intent instead of opening a browser, so its data URL can
        // be read directly.
        Intent browser = Shadows.shadowOf(shown).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        try (InputStream download = new URL(browser.getDataString()).openStream()) {
            assertEquals("package 2.62.00.0", new String(download.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void startWhileTheServerCannotBeReachedGetsThroughOnceItAnswers() throws Exception {
        int port;
        // Port 0 picks a free port, and closing the socket releases it, so nothing answers there
        // until the server is started on it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Path data = folder.newFile("data.txt").toPath();
        // The data file is written by hand here because the server is started later, on the port
        // chosen above.
        Files.writeString(data, ALICE);
        program = new ProgramStart(app, "http://127.0.0.1:" + port);

        Activity shown = program.start("alice", "alice-secret");
        assertEquals(ConfigActivity.class, shown.getClass());
        assertTrue(ProgramStart.shownTexts(shown).contains("Service unavailable"));
        server = new CommServer(ServerData.read(data), port);
        server.start();
        thirtySecondsPass();
        assertTrue(program.awaitFollowing(() -> program.shown() instanceof HomeActivity, 20_000));
    }

    /** 30 s pass: the clock moves on and the alarms due by then go off. */
    private void thirtySecondsPass() {
        // idleMainLooper moves SystemClock on by 30 s and runs the main-thread tasks due by then.
        // Robolectric does not fire alarms on its own, so they are fired below.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        ShadowAlarmManager alarms = Shadows.shadowOf(app.getSystemService(AlarmManager.class));
        // The list is copied because firing an alarm can remove it or schedule new ones while the
        // loop runs. For example, an alarm set 10 s after the clock's start is due at 10 s, which
        // is at or before 30 s, so it fires.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /** Posts a JSON body to the stand-in, with that session's cookie when not null; returns the answer. */
    private static String post(String url, String session, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (session != null) {
            connection.setRequestProperty("Cookie", "AlcUserId=" + session);
        }
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the input stream sends the request; an error status makes getInputStream throw,
        // which fails the test.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
