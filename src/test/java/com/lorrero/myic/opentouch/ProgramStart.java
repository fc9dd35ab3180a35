package com.lorrero.myic.opentouch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
}
