package com.lorrero.myic.opentouch.log;

import android.content.Context;
import android.util.Log;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.format.SimpleFormatter;
import com.lorrero.myic.util.log.ILogger;

import java.io.IOException;

/**
 * The application's logger. Each message that passes the level is queued to a LogHandlerThread,
 * which writes it to the log file (microlog with an AlcFileAppender: app_log.txt in the external
 * files directory) and to logcat. The level is the one chosen in the advanced settings, kept in
 * the "myic" preferences.
 */
public class AndroidLogger implements ILogger {
	private static final String TAG = "MyIC";
	private static final String PREFERENCES_NAME = "myic";
	private static final String LEVEL_PREFERENCE = "myic.parameters.logs.level";
	private static final Level DEFAULT_LEVEL = Level.INFO;
	private static final String USER_ACTION_TAG = "UserAction";
	/** logcat cuts longer entries, so longer messages are written in pieces of this size. */
	private static final int LOGCAT_MAX_LENGTH = 4000;
	private static final long CLOSE_TIMEOUT_MS = 1000;

	private final Context context;
	private final Logger logger;
	private final LogHandlerThread logThread;
	private volatile Level level;
	private boolean fileLogging = false;

	/**
	 * @param alias name of the logger, written in each line of the log file
	 */
	public AndroidLogger(String alias, Context context) {
		this.context = context;
		this.logger = new Logger(alias);
		this.level = toLevel(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
				.getString(LEVEL_PREFERENCE, null));
		this.logThread = new LogHandlerThread("AndroidLogger", logger, this);
		this.logThread.start();
		initFileLogging();
	}

	private static Level toLevel(String levelName) {
		if (levelName != null) {
			for (Level candidate : Level.values()) {
				if (candidate.name().equalsIgnoreCase(levelName)) {
					return candidate;
				}
			}
		}
		return DEFAULT_LEVEL;
	}

	private void queue(Level messageLevel, String tag, String msg, Throwable e) {
		if (messageLevel.isEnabledAt(level)) {
			logThread.addMessage(new LogHandlerThread.LogMessage(tag + ": " + msg, messageLevel, e));
		}
	}

	/**
	 * Writes a message to logcat, in pieces when it is longer than logcat takes.
	 */
	public void log(StringBuilder message) {
		for (int start = 0; start < message.length(); start += LOGCAT_MAX_LENGTH) {
			Log.i(TAG, message.substring(start, Math.min(message.length(), start + LOGCAT_MAX_LENGTH)));
		}
	}

	@Override
	public void close() {
		logThread.quitSafely();
		try {
			logThread.join(CLOSE_TIMEOUT_MS);
			logger.close();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (IOException e) {
			Log.e(TAG, "Unable to close the log file", e);
		}
	}

	@Override
	public void debug(String tag, String msg) {
		queue(Level.DEBUG, tag, msg, null);
	}

	@Override
	public void debug(String tag, String msg, Throwable e) {
		queue(Level.DEBUG, tag, msg, e);
	}

	@Override
	public void error(String tag, String msg) {
		queue(Level.ERROR, tag, msg, null);
	}

	@Override
	public void error(String tag, String msg, Throwable e) {
		queue(Level.ERROR, tag, msg, e);
	}

	@Override
	public String getLevelName() {
		return level.name();
	}

	@Override
	public void info(String tag, String msg) {
		queue(Level.INFO, tag, msg, null);
	}

	@Override
	public void info(String tag, String msg, Throwable e) {
		queue(Level.INFO, tag, msg, e);
	}

	@Override
	public synchronized void initFileLogging() {
		if (!fileLogging) {
			AlcFileAppender appender = new AlcFileAppender(context);
			appender.setFormatter(new SimpleFormatter());
			logger.addAppender(appender);
			fileLogging = true;
		}
	}

	@Override
	public boolean isDebug() {
		return Level.DEBUG.isEnabledAt(level);
	}

	/**
	 * @param levelName a Level name (FATAL, ERROR, WARN, INFO, DEBUG, TRACE), any case; another
	 *                  value sets the default level, INFO
	 */
	@Override
	public void setLevel(String levelName) {
		level = toLevel(levelName);
	}

	@Override
	public void userAction(String msg) {
		queue(Level.INFO, USER_ACTION_TAG, msg, null);
	}

	@Override
	public void verbose(String tag, String msg) {
		queue(Level.TRACE, tag, msg, null);
	}

	@Override
	public void verbose(String tag, String msg, Throwable e) {
		queue(Level.TRACE, tag, msg, e);
	}

	@Override
	public void warn(String tag, String msg) {
		queue(Level.WARN, tag, msg, null);
	}

	@Override
	public void warn(String tag, String msg, Throwable e) {
		queue(Level.WARN, tag, msg, e);
	}
}
