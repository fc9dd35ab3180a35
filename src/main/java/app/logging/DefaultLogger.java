/*
 * An ILogger backed by android.util.Log that filters messages by one volatile level, compared
 * against the Log priorities, which rise from VERBOSE to ERROR. A message is written when the
 * level is at or below its priority. error and userAction skip the filter, and userAction logs at
 * info priority under a fixed tag. setLevel maps a name to a priority through two parallel arrays,
 * and getLevelName maps the priority back to a name.
 */
package app.logging;

import android.util.Log;

import com.lorrero.myic.util.log.ILogger;

import java.util.Locale;

/**
 * Logger used until the application installs its own: writes to android.util.Log, dropping the
 * messages below the current level. It keeps no file, so initFileLogging and close do nothing.
 */
public class DefaultLogger implements ILogger {

    private static final String USER_ACTION_TAG = "UserAction";

    /**
     * LEVEL_NAMES and LEVELS are parallel arrays: index i in one must match index i in the other,
     * or setLevel and getLevelName will disagree.
     */
    private static final String[] LEVEL_NAMES = {"VERBOSE", "DEBUG", "INFO", "WARN", "ERROR"};

    private static final int[] LEVELS = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};

    /**
     * Volatile, so a setLevel on one thread is seen by logging calls on other threads. It starts
     * at DEBUG, so verbose messages are dropped until the level is lowered.
     */
    private volatile int level = Log.DEBUG;

    @Override
    public void close() {
        // nothing held open
    }

    @Override
    public void debug(final String tag, final String msg) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg);
        }
    }

    @Override
    public void debug(final String tag, final String msg, final Throwable e) {
        if (level <= Log.DEBUG) {
            Log.d(tag, msg, e);
        }
    }

    @Override
    public void error(final String tag, final String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void error(final String tag, final String msg, final Throwable e) {
        Log.e(tag, msg, e);
    }

    @Override
    public String getLevelName() {
        for (int i = 0; i < LEVELS.length; i++) {
            if (LEVELS[i] == level) {
                return LEVEL_NAMES[i];
            }
        }
        return LEVEL_NAMES[1];
    }

    @Override
    public void info(final String tag, final String msg) {
        if (level <= Log.INFO) {
            Log.i(tag, msg);
        }
    }

    @Override
    public void info(final String tag, final String msg, final Throwable e) {
        if (level <= Log.INFO) {
            Log.i(tag, msg, e);
        }
    }

    @Override
    public void initFileLogging() {
        // this logger writes to the system log only
    }

    @Override
    public boolean isDebug() {
        return level <= Log.DEBUG;
    }

    /** Unknown names leave the level as it is. */
    @Override
    public void setLevel(final String levelName) {
        if (levelName == null) {
            return;
        }
        // Trimming and upper-casing with Locale.ROOT make " warn " match WARN whatever the device
        // locale. After that, info checks WARN <= INFO, which fails, so info messages are dropped
        // while warn messages still get logged.
        final String name = levelName.trim().toUpperCase(Locale.ROOT);
        for (int i = 0; i < LEVEL_NAMES.length; i++) {
            if (LEVEL_NAMES[i].equals(name)) {
                level = LEVELS[i];
            }
        }
    }

    @Override
    public void userAction(final String msg) {
        Log.i(USER_ACTION_TAG, msg);
    }

    @Override
    public void verbose(final String tag, final String msg) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg);
        }
    }

    @Override
    public void verbose(final String tag, final String msg, final Throwable e) {
        if (level <= Log.VERBOSE) {
            Log.v(tag, msg, e);
        }
    }

    @Override
    public void warn(final String tag, final String msg) {
        if (level <= Log.WARN) {
            Log.w(tag, msg);
        }
    }

    @Override
    public void warn(final String tag, final String msg, final Throwable e) {
        if (level <= Log.WARN) {
            Log.w(tag, msg, e);
        }
    }
}
