/*
 * Robolectric tests that log a user in through ProgramStart against a local CommServer built from
 * a temporary data file, then drive the side menu and the settings screens. logIn starts the
 * server and the program and keeps the home screen, and openSettings and sideMenu navigate from
 * that home screen, so logIn must run before them. stop tears down every program and server a test
 * created, including the optional second ones, which is why tests keep them in fields rather than
 * locals. The battery optimisation tests register a lifecycle callback before logging in so they
 * can capture the HomeActivity as it is created and read the intents it starts for a result.
 */
package com.lorrero.myicm.gui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myic.opentouch.ProgramStart;
import com.lorrero.myic.opentouch.R;
import com.lorrero.myic.opentouch.service.RenewRegistration;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import server.CommServer;

/** A user logs in from the launcher against the server stand-in and uses the settings (side menu, Settings). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * One user record in the data format ProgramStart.serve reads; the URL test appends a rights
     * entry to it and passes further contact and call-log records beside it.
     */
    private static final String ALICE = "user: login=alice; password=alice-secret; firstName=Alice; name=Martin; phone=1001; userType=ICM; "
            + "devices=MOBILE:0611111111,DESKPHONE:1001";

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards; each newFile() call is a
     * separate data file, so two servers in one test never share one.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private CommServer server;
    /**
     * The second server exists only in the URL test and stays null elsewhere, which stop() checks.
     */
    private CommServer other;
    private ProgramStart program;
    /**
     * The restarted program exists only once the URL test gets past its exit, so stop() checks it
     * for null.
     */
    private ProgramStart again;
    /**
     * Stays null when the login ends on any screen other than HomeActivity, and openSettings and
     * sideMenu then fail on it.
     */
    private HomeActivity home;

    /**
     * Starts a server holding the ALICE record, points a program at that server's port, logs in
     * with the record's credentials and keeps the resulting screen if it is the home screen.
     */
    private void logIn() throws Exception {
        server = ProgramStart.serve(folder.newFile().toPath(), ALICE);
        program = new ProgramStart(app, "http://127.0.0.1:" + server.port());
        Activity shown = program.start("alice", "alice-secret");
        home = shown instanceof HomeActivity ? (HomeActivity) shown : null;
    }

    @After
    public void stop() {
        // The programs are stopped before the servers; the optional ones are null in tests that
        // never create them.
        program.stop();
        if (again != null) again.stop();
        server.stop();
        if (other != null) other.stop();
    }

    @Test
    public void serverAddressChangedInTheConnectionSettingsIsTakenByTheNextLogIn() throws Exception {
        logIn();
        // The second server holds the same user with an extra right, one contact and one
        // unanswered incoming call, so seeing that contact's name later proves the restarted
        // program talked to this server and not the first.
        other = ProgramStart.serve(folder.newFile().toPath(), ALICE + "; rights=TELEPHONY", "contact: firstName=Emma; name=Marchand; phone=0144556677",
                "calllog: user=alice; id=1; party=0144556677; direction=in; answered=false; begin=2026-12-14T10:02:00Z");
        // Row 1 of the settings menu opens the connection settings, which contain the private
        // server URL row.
        Activity connections = openSettings(1);
        ProgramStart.rowOf(connections.getWindow().getDecorView(), "Private server URL").performClick();
        // Idling lets the dialog opened by the click appear before getLatestDialog reads it.
        program.idle();
        AlertDialog urlDialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) urlDialog.findViewById(R.id.url_preference_edit)).setText("http://localhost:" + other.port());
        // Confirming the new address opens a second dialog, and the next lines read that dialog's
        // message.
        urlDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        program.idle();
        AlertDialog shown = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Valid modif URL", ((TextView) shown.findViewById(android.R.id.message)).getText().toString());

        // the user leaves the program (side menu, Exit) and starts it again: it logs in on the other server
        sideMenu(R.string.menu_myic_exit);
        // The condition never holds, so this only runs the program for 500 ms while the exit
        // completes.
        program.await(() -> false, 500);
        program.followStartedActivity();
        // The new program gets no server address and no credentials, so reaching the home screen
        // depends on what the first run kept: the changed URL and the saved account.
        again = new ProgramStart(app, null);
        again.start(null, null);
        // Allows up to 20 seconds for the restart to reach the home screen, then waits for the
        // contact that only the second server holds.
        assertTrue(again.awaitFollowing(() -> again.shown() instanceof HomeActivity, 20_000));
        assertTrue(again.awaitText(again.shown(), "Emma Marchand").contains("Emma Marchand"));
    }

    @Test
    public void addACertificateOpensTheCertificatePicker() throws Exception {
        // The file is written to the app's external files directory before login, so the picker
        // has exactly this one entry to list.
        Files.writeString(new File(app.getExternalFilesDir(null), "client.p12").toPath(), "certificate");
        logIn();
        // Row 2 of the settings menu opens the advanced settings screen.
        Activity advanced = openSettings(2);
        ProgramStart.rowOf(advanced.getWindow().getDecorView(), "Add a certificate").performClick();

        // Under Robolectric the click only records the intent; launch turns it into the picker
        // activity so its texts can be read.
        Intent started = Shadows.shadowOf(advanced).getNextStartedActivity();
        Activity picker = program.launch(started);
        assertEquals(CertificatePickerActivity.class, picker.getClass());
        assertTrue(ProgramStart.shownTexts(picker).toString(), ProgramStart.shownTexts(picker).contains("client.p12"));
    }

    @Test
    public void sessionRenewalGoesOnAfterTheBatteryOptimisationSettings() throws Exception {
        // the user granted the permissions asked before, and the device has the battery optimisation settings screen
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        // With overlay drawing already allowed, the home screen skips the overlay dialog that the
        // last test has to answer and goes straight to the battery optimisation request.
        ShadowSettings.setCanDrawOverlays(true);
        // Without an activity that resolves the request, the home screen would have no battery
        // settings screen to start.
        addBatteryOptimisationSettings();
        // a new process: the renewal looks its alarm manager up again
        ReflectionHelpers.setStaticField(RenewRegistration.class, "alarmManager", null);
        // The one-element array lets the callback hand the created home screen back to the test;
        // it must be registered before logIn, because that is when the activity is created.
        HomeActivity[] created = new HomeActivity[1];
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter(created));
        logIn();

        // the home screen opened the settings; the user comes back from them
        assertTrue(program.await(() -> Shadows.shadowOf(created[0]).peekNextStartedActivityForResult() != null, 20_000));
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(created[0]).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.intent.getAction());
        // The request is answered as cancelled through the activity result registry, so the test
        // checks that the renewal is scheduled even when the user declines.
        created[0].getActivityResultRegistry().dispatchResult(asked.requestCode, Activity.RESULT_CANCELED, null);
        program.idle();
        boolean renewing = false;
        // Passes if any scheduled alarm's pending intent targets RenewRegistration; alarms without
        // a component or for other classes are ignored, so one unrelated alarm plus one renewal
        // alarm still gives true.
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent fires = Shadows.shadowOf(alarm.operation).getSavedIntent();
            renewing |= fires.getComponent() != null && RenewRegistration.class.getName().equals(fires.getComponent().getClassName());
        }
        assertTrue(renewing);
    }

    /** Keeps the home screen once created. */
    private static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        private final HomeActivity[] created;

        ActivityLifecycleCallbacksAdapter(HomeActivity[] created) {
            this.created = created;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle saved) {
            // Only HomeActivity instances are kept, and a later one replaces an earlier one in
            // slot 0.
            if (activity instanceof HomeActivity) created[0] = (HomeActivity) activity;
        }

        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    /** Presses the side menu's Settings row, then the settings menu's row; shows the screen it opens. */
    private Activity openSettings(int row) throws Exception {
        // The side menu's Settings entry starts the settings menu; getNextStartedActivity consumes
        // the intent recorded on the home screen, and launch shows that activity.
        sideMenu(R.string.menu_myic_settings);
        Activity menu = program.launch(Shadows.shadowOf(home).getNextStartedActivity());
        ListView list = menu.findViewById(android.R.id.list);
        // The click passes a null view and uses the row index as both position and id.
        list.performItemClick(null, row, row);
        Activity screen = program.launch(Shadows.shadowOf(menu).getNextStartedActivity());
        ProgramStart.shownTexts(screen);
        return screen;
    }

    /**
     * Presses the side menu entry with that string resource, then runs the program until it is
     * idle, so the activity or dialog it opens can be read.
     */
    private void sideMenu(int title) throws Exception {
        ProgramStart.pressSideMenu(home, title);
        program.idle();
    }

    /** The device has the battery optimisation settings screen. */
    private void addBatteryOptimisationSettings() {
        // The filter uses the battery request action, the default category and the package scheme,
        // so an intent with that action and a package: URI resolves to the added activity.
        IntentFilter filter = new IntentFilter(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        // The component is given a plain Activity class name inside the system settings package;
        // it only has to exist in the package manager.
        ComponentName settings = new ComponentName("com.android.settings", Activity.class.getName());
        Shadows.shadowOf(app.getPackageManager()).addActivityIfNotPresent(settings);
        Shadows.shadowOf(app.getPackageManager()).addIntentFilterForActivity(settings, filter);
    }

    @Test
    public void batteryOptimisationSettingsFollowTheOverlayDialogOnADeviceWithoutOverlaySettings() throws Exception {
        // the user granted the permissions asked before; the device has the battery optimisation settings screen, no overlay one
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.POST_NOTIFICATIONS);
        // Overlay drawing is left unset here, so the home screen shows its overlay dialog before
        // anything else.
        addBatteryOptimisationSettings();
        HomeActivity[] created = new HomeActivity[1];
        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter(created));
        logIn();

        // the home screen asks for the overlay permission; the user confirms
        assertTrue(program.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && ProgramStart.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.overlay_access_text)) != null, 20_000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // getNextStartedActivityForResult consumes one intent on each poll, so the flag stays true
        // once the battery request has been seen, even if other intents come after it.
        boolean[] asked = new boolean[1];
        assertTrue(program.await(() -> {
            ShadowActivity.IntentForResult next = Shadows.shadowOf(created[0]).getNextStartedActivityForResult();
            asked[0] |= next != null && Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS.equals(next.intent.getAction());
            return asked[0];
        }, 20_000));
    }
}
