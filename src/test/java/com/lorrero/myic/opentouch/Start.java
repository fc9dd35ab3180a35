package com.lorrero.myic.opentouch;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start under Robolectric, its host here (README: mvn test -Dtest=Start):
 * creates the manifest's Application, launches the launcher activity, follows the
 * activities it starts, prints the one shown and writes a PNG of its window to target/start.png.
 * The device has its storage mounted and the permissions the program asks for granted; with
 * -Dserver=http://127.0.0.1:PORT the server address settings point at that server, with -Dlogin
 * and -Dpassword a user logs in, with -Dsearch a user then searches the directory for that text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProgramStart program = new ProgramStart(app, System.getProperty("server"));
        System.out.println("application: " + app.getClass().getName());
        Activity shown = program.start(System.getProperty("login"), System.getProperty("password"));
        if (System.getProperty("search") != null) {
            program.search(shown, System.getProperty("search"));
        }
        System.out.println("activity shown: " + shown.getClass().getName());
        System.out.println("texts shown: " + ProgramStart.shownTexts(shown));
        View root = shown.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }
}
