package com.lorrero.myic.opentouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.widget.FrameLayout;

import com.lorrero.myicm.gui.activities.AbstractMyICActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Every layout inflates under the app theme, in an activity of the app as the program hosts its
     * screens (their fragments take an AbstractMyICActivity for their host).
     */
    @Test
    public void everyLayoutInflatesUnderTheAppTheme() throws Exception {
        Set<String> failed = new TreeSet<>();
        // as before any screen of the program: its services (the call screen's buttons ask them the call state)
        MyICApplication.instance().initialize();
        String[] files = new File("src/main/res/layout").list();
        for (String file : files) {
            Field field = R.layout.class.getField(file.replace(".xml", ""));
            AbstractMyICActivity activity = Robolectric.buildActivity(LayoutHostActivity.class).setup().get();
            try {
                activity.getLayoutInflater().inflate(field.getInt(null), new FrameLayout(activity), false);
            } catch (RuntimeException e) {
                failed.add(field.getName() + ": " + e);
            }
        }
        assertEquals(new TreeSet<String>(), failed);
        assertTrue(files.length > 0);
    }

    /** A plain screen of the app, to host each layout. */
    public static class LayoutHostActivity extends AbstractMyICActivity {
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
}
