/*
 * Checks the logger that writes both to a file and to logcat. With INFO stored as its level, a
 * debug message is dropped; raising the level at run time lets the next one through. After close,
 * the lines are read back from app_log.txt in the app's external files folder.
 */
package com.lorrero.myic.opentouch.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AndroidLoggerTest {

    @Test
    public void writesTheMessagesItsLevelLetsThroughToTheLogFileAndLogcat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted, so the external files folder is usable under
        // Robolectric.
        ShadowEnvironment.setExternalStorageState(context.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        // The logger starts at the level stored under this key in the myic preferences.
        context.getSharedPreferences("myic", Context.MODE_PRIVATE).edit()
                .putString("myic.parameters.logs.level", "INFO").commit();

        AndroidLogger logger = new AndroidLogger("alias", context);
        logger.debug("Tag", "debug before");
        logger.info("Tag", "info before");
        logger.setLevel("debug");
        logger.debug("Tag", "debug after");
        assertEquals("DEBUG", logger.getLevelName());
        // The file is read only after close.
        logger.close();

        String log = new String(Files.readAllBytes(new File(context.getExternalFilesDir(null), "app_log.txt").toPath()),
                StandardCharsets.UTF_8);
        assertFalse(log.contains("debug before"));
        // each line names the thread that logged it, not the logging thread
        String thread = Thread.currentThread().getName();
        assertTrue(log, log.contains("INFO [" + thread + "] alias: Tag: info before"));
        assertTrue(log, log.contains("DEBUG [" + thread + "] alias: Tag: debug after"));
        // Logcat gets the tag and message under the MyIC tag, without the level, thread and alias
        // prefix.
        assertTrue(ShadowLog.getLogsForTag("MyIC").stream().anyMatch(item -> item.msg.equals("Tag: info before")));
    }
}
