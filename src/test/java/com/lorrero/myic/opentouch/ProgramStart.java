package com.lorrero.myic.opentouch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The program's start under Robolectric as a user meets it (shared by Start and the end-to-end
 * test): launches the launcher activity, follows the activities it starts and runs the services they
 * start, types a log-in on a shown log-in screen, and searches the directory on the home screen.
 */
class ProgramStart {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ANSWER_PHONE_CALLS };

    /** How long the server's answers may take to reach the screen. */
    private static final long DEADLINE_MILLIS = 20000;

    private final Application app;

    /** Services created so far: as the system does, a running service is started again, not created anew. */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    /** Whether the log-in was typed (once). */
    private boolean typed;

    /**
     * The device has its storage mounted and the permissions the program asks for granted; a
     * server address (may be null) goes into the program's private and public server address settings.
     */
    ProgramStart(Application app, String server) {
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
    Activity start(String login, String password) throws Exception {
        Activity shown = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Robolectric.flushForegroundThreadScheduler();
        for (int i = 0; i < 10; i++) {
            runStartedServices();
            if (login != null && typeLogin(shown, login, password)) {
                Robolectric.flushForegroundThreadScheduler();
                waitForServer();
                continue;
            }
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next == null) next = Shadows.shadowOf(shown).getNextStartedActivity();
            ResolveInfo resolved = next == null || next.getComponent() != null ? null : app.getPackageManager().resolveActivity(next, 0);
            if (resolved != null) {
                next.setClassName(app, resolved.activityInfo.name);
            }
            if (next == null || next.getComponent() == null) break;
            System.out.println("started: " + next);
            shown = launch(next);
            Robolectric.flushForegroundThreadScheduler();
        }
        return shown;
    }

    /**
     * On the home screen, a user presses the search key (which opens the contact tab), types the
     * text in its search field and presses search; returns once the search band takes input
     * again, the search finished.
     */
    void search(Activity home, String text) throws Exception {
        home.onSearchRequested();
        // The user takes a second to look at the tab before typing (it sets its search text after a short delay).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView entry = (TextView) find(home, "SearchEntry");
        entry.setText(text);
        find(home, "button_search").performClick();
        System.out.println("searched " + text + " on " + home.getClass().getName());
        long deadline = System.currentTimeMillis() + DEADLINE_MILLIS;
        do {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        } while (!entry.isEnabled() && System.currentTimeMillis() < deadline);
    }

    /** Waits until the shown window holds a text containing the given one; returns the texts shown. */
    List<String> awaitText(Activity shown, String text) throws Exception {
        long deadline = System.currentTimeMillis() + DEADLINE_MILLIS;
        List<String> texts = shownTexts(shown);
        while (!String.join("\n", texts).contains(text) && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            runStartedServices();
            texts = shownTexts(shown);
        }
        return texts;
    }

    /** The texts of the shown text views of the activity's window, laid out on a 480x800 screen if it has no size. */
    static List<String> shownTexts(Activity shown) {
        return shownTexts(shown, null);
    }

    /** The texts shown in the view of that id name (all the window with null). */
    static List<String> shownTexts(Activity shown, String viewName) {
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

    static View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    /** Lets the program's requests to the server come back and their answers reach the main thread, until an activity starts. */
    private void waitForServer() throws Exception {
        long deadline = System.currentTimeMillis() + DEADLINE_MILLIS;
        while (Shadows.shadowOf(app).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            runStartedServices();
        }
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

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
