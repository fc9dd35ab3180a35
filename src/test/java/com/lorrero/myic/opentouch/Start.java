package com.lorrero.myic.opentouch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The program's start under Robolectric, its host here (README: mvn test -Dtest=Start):
 * creates the manifest's Application, launches the launcher activity, follows the
 * activities it starts, prints the one shown and writes a PNG of its window to target/start.png.
 * The device has its storage mounted and the permissions the program asks for granted; with
 * -Dserver=http://127.0.0.1:PORT the server address settings point at that server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO, Manifest.permission.ANSWER_PHONE_CALLS };

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(app.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        Shadows.shadowOf(app).grantPermissions(PERMISSIONS);
        String server = System.getProperty("server");
        if (server != null) {
            app.getSharedPreferences("myic", Context.MODE_PRIVATE).edit()
                    .putString("myic.parameters.cm.url.private", server)
                    .putString("myic.parameters.cm.url.public", server).commit();
        }
        System.out.println("application: " + app.getClass().getName());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = launch(intent);
        Robolectric.flushForegroundThreadScheduler();
        for (int i = 0; i < 10; i++) {
            runStartedServices(app);
            if (System.getProperty("login") != null && typeLogin(shown)) {
                Robolectric.flushForegroundThreadScheduler();
                waitForServer(app);
                continue;
            }
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next == null) next = Shadows.shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() == null && app.getPackageManager().resolveActivity(next, 0) != null) {
                next.setClassName(app, app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
            }
            if (next == null || next.getComponent() == null) break;
            System.out.println("started: " + next);
            shown = launch(next);
            Robolectric.flushForegroundThreadScheduler();
        }
        System.out.println("activity shown: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView().getRootView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    /**
     * With -Dlogin and -Dpassword, a user types them into a shown screen with login and password
     * fields (once) and presses its save button.
     */
    private static boolean typed;

    private static boolean typeLogin(Activity shown) {
        View login = find(shown, "login"), password = find(shown, "password"), save = find(shown, "configSaveButton");
        if (typed || login == null || password == null || save == null) return false;
        typed = true;
        ((TextView) login).setText(System.getProperty("login"));
        ((TextView) password).setText(System.getProperty("password", ""));
        System.out.println("typed login " + System.getProperty("login") + " on " + shown.getClass().getName());
        return save.performClick();
    }

    private static View find(Activity activity, String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        return id == 0 ? null : activity.findViewById(id);
    }

    /** Lets the program's requests to the server come back and their answers reach the main thread. */
    private static void waitForServer(Application app) throws Exception {
        for (int i = 0; i < 80 && Shadows.shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(250);
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            runStartedServices(app);
        }
    }

    /** Services created so far: as the system does, a running service is started again, not created anew. */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    /** Creates and starts the services the program started, as the system would. */
    @SuppressWarnings("unchecked")
    private static void runStartedServices(Application app) throws ClassNotFoundException {
        for (Intent service = Shadows.shadowOf(app).getNextStartedService(); service != null;
                service = Shadows.shadowOf(app).getNextStartedService()) {
            String name = service.getComponent().getClassName();
            ServiceController<? extends Service> running = SERVICES.get(name);
            if (running == null) {
                running = Robolectric.buildService((Class<? extends Service>) Class.forName(name), service).create();
                SERVICES.put(name, running);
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
