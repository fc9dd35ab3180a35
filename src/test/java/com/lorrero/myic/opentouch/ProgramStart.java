package com.lorrero.myic.opentouch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrero.ics_frk.application.MyIcContext;
import com.lorrero.myicm.gui.activities.ConversationActivity;
import com.lorrero.myicm.phone.PhoneStateMachine;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import app.callstate.States;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.CommServer;
import server.ServerData;

/**
 * The program's start under Robolectric as a user meets it (shared by Start and the tests that
 * start the program): launches the launcher activity, follows the activities it starts and runs the
 * services they start, types a log-in on a shown log-in screen, and searches the directory on the
 * home screen.
 */
public class ProgramStart {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ANSWER_PHONE_CALLS };

    /** How long the server's answers may take to reach the screen. */
    private static final long DEADLINE_MILLIS = 20000;

    private final Application app;

    /** The server address the program is pointed at (may be null). */
    private final String server;

    /** Services created so far: as the system does, a running service is started again, not created anew. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** The screens shown so far, the last one on top. */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

    /** Whether the log-in was typed (once). */
    private boolean typed;

    /**
     * The device has its storage mounted and the permissions the program asks for granted; a
     * server address (may be null) goes into the program's private and public server address settings.
     */
    public ProgramStart(Application app, String server) {
        this.app = app;
        this.server = server;
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(app).grantPermissions(PERMISSIONS);
        if (server != null) {
            app.getSharedPreferences("myic", Context.MODE_PRIVATE).edit()
                    .putString("myic.parameters.cm.url.private", server)
                    .putString("myic.parameters.cm.url.public", server).commit();
        }
    }

    /**
     * Launches the launcher activity and follows the activities started after it; with a login
     * (may be null), a user types it and the password into the first shown log-in screen and saves.
     * Returns the activity shown at the end.
     */
    public Activity start(String login, String password) throws Exception {
        Activity shown = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        for (int i = 0; i < 10; i++) {
            runStartedServices();
            if (login != null && typeLogin(shown, login, password)) {
                Robolectric.flushForegroundThreadScheduler();
                // the program's requests to the server come back and their answers reach the main thread, until an activity starts
                await(() -> Shadows.shadowOf(app).peekNextStartedActivity() != null, DEADLINE_MILLIS);
                continue;
            }
            Activity next = followStartedActivity();
            if (next == shown) break;
            shown = next;
        }
        return shown;
    }

    /** The activity shown last. */
    public Activity shown() {
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Shows the next activity the program started, as the system would (an intent that names an
     * action goes to the activity that answers it); returns the activity shown.
     */
    public Activity followStartedActivity() throws ClassNotFoundException {
        Intent next = Shadows.shadowOf(app).getNextStartedActivity();
        if (next == null) next = Shadows.shadowOf(shown()).getNextStartedActivity();
        if (next == null || next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) == null) {
            return shown();
        }
        System.out.println("started: " + next);
        return launch(next);
    }

    /**
     * On the home screen, a user presses the search key (which opens the contact tab), types the
     * text in its search field and presses search; returns once the search band takes input
     * again, the search finished.
     */
    public void search(Activity home, String text) throws Exception {
        home.onSearchRequested();
        // The user takes a second to look at the tab before typing (it sets its search text after a short delay).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView entry = (TextView) find(home, "SearchEntry");
        entry.setText(text);
        find(home, "button_search").performClick();
        System.out.println("searched " + text + " on " + home.getClass().getName());
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
        await(entry::isEnabled, DEADLINE_MILLIS);
    }

    /** Waits until the shown window holds a text containing the given one; returns the texts shown. */
    public List<String> awaitText(Activity shown, String text) throws Exception {
        await(() -> String.join("\n", shownTexts(shown)).contains(text), DEADLINE_MILLIS);
        return shownTexts(shown);
    }

    /**
     * Lets the program's requests come back and their answers reach the main thread (the main
     * looper and the services it starts run) until the condition holds, at most that long;
     * returns whether it holds.
     */
    public boolean await(BooleanSupplier condition, long millis) throws Exception {
        long deadline = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            idle();
        }
        return condition.getAsBoolean();
    }

    /** Runs what is due on the main thread and the services the program started. */
    public void idle() throws ClassNotFoundException {
        ShadowLooper.idleMainLooper();
        runStartedServices();
    }

    /** The program's screens and services end, as at the end of its process. */
    public void stop() {
        for (ActivityController<? extends Activity> screen : screens) {
            screen.pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
    }

    /** The user leaves the shown screen (back): it finishes and, as the system does then, is destroyed; returns the one under it. */
    public Activity back() {
        ActivityController<? extends Activity> top = screens.remove(screens.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        Robolectric.flushForegroundThreadScheduler();
        return shown();
    }

    /** The texts of the shown text views of the activity's window, laid out on a 480x800 screen if it has no size. */
    public static List<String> shownTexts(Activity shown) {
        return shownTexts(shown, null);
    }

    /** The texts shown in the view of that id name (all the window with null). */
    public static List<String> shownTexts(Activity shown, String viewName) {
        View root = shown.getWindow().getDecorView().getRootView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        List<String> texts = new ArrayList<>();
        collectTexts(viewName == null ? root : find(shown, viewName), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A user types the login and password into a shown screen with login and password fields
     * (once) and presses its save button.
     */
    private boolean typeLogin(Activity shown, String login, String password) {
        View loginField = find(shown, "login"), passwordField = find(shown, "password"), save = find(shown, "configSaveButton");
        if (typed || loginField == null || passwordField == null || save == null) return false;
        typed = true;
        ((TextView) loginField).setText(login);
        ((TextView) passwordField).setText(password == null ? "" : password);
        System.out.println("typed login " + login + " on " + shown.getClass().getName());
        return save.performClick();
    }

    public static View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    /** Creates and starts the services the program started, as the system would. */
    @SuppressWarnings("unchecked")
    private void runStartedServices() throws ClassNotFoundException {
        for (Intent service = Shadows.shadowOf(app).getNextStartedService(); service != null;
                service = Shadows.shadowOf(app).getNextStartedService()) {
            String name = service.getComponent().getClassName();
            ServiceController<? extends Service> running = services.get(name);
            if (running == null) {
                running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), service).create();
                services.put(name, running);
            }
            running.withIntent(service).startCommand(0, 1);
            Robolectric.flushForegroundThreadScheduler();
        }
    }

    /** Shows the activity the intent names or, as the system does, the one that answers its action. */
    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) throws ClassNotFoundException {
        if (intent.getComponent() == null) {
            intent.setClassName(app, app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        screens.add(Robolectric.buildActivity(cls, intent).setup());
        Robolectric.flushForegroundThreadScheduler();
        return shown();
    }

    /**
     * Runs the program, showing each activity it starts (as followStartedActivity), until the
     * condition holds, at most that long; returns whether it holds.
     */
    public boolean awaitFollowing(BooleanSupplier condition, long millis) throws Exception {
        return await(() -> {
            try {
                followStartedActivity();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            return condition.getAsBoolean();
        }, millis);
    }

    /**
     * Once the program has the call it dialled, the server calls the mobile back (on the device's
     * telephony): it rings and the user takes it. Returns the call screen once it shows the
     * conversation; each wait runs the program as awaitFollowing, at most that long, and fails when it times out.
     */
    public Activity takeCallBack(long millis) throws Exception {
        expectFollowing(() -> MyIcContext.getInfrastructure().getSessionManager().getFirstSession(true) != null, millis);
        mobile(TelephonyManager.CALL_STATE_RINGING);
        PhoneStateMachine machine = MyICApplication.instance().getPhoneStateMachine();
        expectFollowing(() -> ReflectionHelpers.getField(machine, "state") == States.MakeCallRinging, millis);
        mobile(TelephonyManager.CALL_STATE_OFFHOOK);
        expectFollowing(() -> shown() instanceof ConversationActivity
                && app.getString(R.string.conversation).equals(shown().getTitle().toString()), millis);
        return shown();
    }

    private void expectFollowing(BooleanSupplier condition, long millis) throws Exception {
        if (!awaitFollowing(condition, millis)) throw new AssertionError("timed out on " + shown());
    }

    /** Another client's SOAP request of that operation (the parameters are its body's XML) to the server's service; returns the reply. */
    public String soap(String service, String operation, String parameters) throws IOException {
        String envelope = "<?xml version=\"1.0\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><" + operation + " xmlns=\"urn:test\">" + parameters + "</" + operation + "></soap:Body></soap:Envelope>";
        HttpURLConnection connection = (HttpURLConnection) new URL(server + "/api/services/" + service).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(envelope.getBytes(StandardCharsets.UTF_8));
        try (InputStream reply = connection.getInputStream()) {
            return new String(reply.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Another log-in of a user to the server (SOAP), as the fwSessionId parameter of that user's requests. */
    public String sessionOf(String login, String password) throws IOException {
        return "<fwSessionId>" + soap("IcsApiFramework", "login", "<loginName>" + login + "</loginName><password>" + password + "</password>")
                .replaceAll("(?s).*<fwSessionId>([^<]*)</fwSessionId>.*", "$1") + "</fwSessionId>";
    }

    /** On the home screen, the user opens the tab of that tag; returns the tabs' content. */
    public View openTab(Activity home, String tag) throws ClassNotFoundException {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        idle();
        return home.findViewById(R.id.realtabcontent);
    }

    /** The device's own telephony reports the mobile's call state, as the system does. */
    public void mobile(int state) {
        Shadows.shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, "1001");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        ShadowLooper.idleMainLooper();
    }

    /** Starts the server stand-in on a free port with those data lines, written to the file. */
    public static CommServer serve(Path file, String... lines) throws IOException {
        Files.writeString(file, String.join("\n", lines));
        CommServer started = new CommServer(ServerData.read(file), 0);
        started.start();
        return started;
    }

    /** On the home screen's dialpad tab, the user dials the number and presses call. */
    public static void dialpad(Activity home, String number) {
        ((TabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        for (char digit : number.toCharArray()) {
            home.findViewById(home.getResources().getIdentifier("dialbutton" + digit, "id", home.getPackageName())).performClick();
        }
        home.findViewById(R.id.actionCall).performClick();
    }

    /** On the home screen, the user presses the side menu's row of that title. */
    public static void pressSideMenu(Activity home, int title) {
        ListView drawer = home.findViewById(R.id.left_drawer);
        for (int row = 0; row < drawer.getAdapter().getCount(); row++) {
            if (drawer.getAdapter().getItemId(row) == title) {
                drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, title);
            }
        }
    }

    /** The row of the list (a RecyclerView's, as a preference screen's) that shows just that text, null when none does. */
    public static View rowOf(View view, String text) {
        View row = findText(view, text);
        while (row != null && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    /** Taps the row of the list that shows the text. */
    public static void tapRow(ListView list, String text) {
        for (int row = 0; row < list.getAdapter().getCount(); row++) {
            View view = list.getAdapter().getView(row, null, list);
            if (findText(view, text) != null) {
                list.performItemClick(view, row, list.getAdapter().getItemId(row));
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The first text view of the activity's window that shows just that text, null when none does. */
    public static View findText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /** The first text view, the view itself or one under it, that shows just that text (shown or not), null when none does. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
