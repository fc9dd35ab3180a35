package com.lorrero.myic.opentouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Every layout inflates in an activity under the app theme, but those that name a project view
     * or fragment class that isn't built yet: these, and only these, fail, and for that class.
     */
    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        Set<String> waiting = new TreeSet<>();
        Set<String> failed = new TreeSet<>();
        int inflated = 0;
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            Field field = R.layout.class.getField(file.replace(".xml", ""));
            int id = field.getInt(null);
            if (holdsProjectFragment(id)) {
                // Its fragment needs its own screen as host: the screens' tests inflate it there.
                continue;
            }
            String missing = firstMissingProjectClass(id);
            if (missing != null) {
                waiting.add(field.getName());
            }
            AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            try {
                activity.getLayoutInflater().inflate(id, new FrameLayout(activity), false);
                inflated++;
            } catch (RuntimeException e) {
                failed.add(field.getName());
                assertTrue(field.getName() + ": " + e, missing != null && causeNames(e, missing));
            }
        }
        assertEquals(waiting, failed);
        assertEquals(files.length, inflated + failed.size() + hosted(files));
        assertTrue(inflated > 0);
    }

    /** The drawer rows and the two sound URIs use resource ids as number literals. */
    @Test
    public void numericIdsInTheCodeNameTheirResources() throws Exception {
        android.content.res.Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("menu_myic_settings", resources.getResourceEntryName(2131886578));
        assertEquals("menu_myic_exit", resources.getResourceEntryName(2131886577));
        assertEquals("Supervision", resources.getResourceEntryName(2131886091));
        assertEquals("user_information_group_header", resources.getResourceEntryName(2131886945));
        for (int raw : new int[] {2131820544, 2131820555}) {
            Uri uri = Uri.parse("android.resource://com.lorrero.myic.opentouch/" + raw);
            try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri)) {
                byte[] head = new byte[4];
                assertEquals(4, in.read(head));
                assertEquals("RIFF", new String(head, "US-ASCII"));
            }
        }
    }

    private static String firstMissingProjectClass(int layoutId) throws Exception {
        try (XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getLayout(layoutId)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                String name = "fragment".equals(parser.getName())
                        ? parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name")
                        : parser.getName();
                if (name.startsWith("com.lorrero.") && !loads(name)) return name;
            }
        }
        return null;
    }

    private static boolean holdsProjectFragment(int layoutId) throws Exception {
        try (XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getLayout(layoutId)) {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "fragment".equals(parser.getName())
                        && parser.getAttributeValue("http://schemas.android.com/apk/res/android", "name").startsWith("com.lorrero.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int hosted(String[] files) throws Exception {
        int count = 0;
        for (String file : files) {
            if (holdsProjectFragment(R.layout.class.getField(file.replace(".xml", "")).getInt(null))) count++;
        }
        return count;
    }

    private static boolean loads(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    private static boolean causeNames(Throwable e, String className) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            if (String.valueOf(t.getMessage()).contains(className)) return true;
        }
        return false;
    }
}
