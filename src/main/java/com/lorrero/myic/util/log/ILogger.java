package com.lorrero.myic.util.log;

/** Abstract interface to a logging system */
public interface ILogger {

	/**
	 * Releases whatever the logger holds open.
	 */
	void close();

	/** Log a debug message. */
	void debug(final String tag, final String msg);

	/** Log a debug message with exception there */
	void debug(final String tag, final String msg, final Throwable e);

	/**
	 * Log an error message.
	 */
	void error(final String tag, final String msg);

	/** Log an error message with exception there */
	void error(final String tag, final String msg, final Throwable e);

	/**
	 * Name of the current log level, in the form that setLevel accepts.
	 */
	String getLevelName();

	/** Log an information message */
	void info(final String tag, final String msg);

	/** Log an info message with exception there */
	void info(final String tag, final String msg, final Throwable e);

	/** Initialise file logging. */
	void initFileLogging();

	/** Returns whether debug logging is enabled or not. */
	boolean isDebug();

	/**
	 * Changes the log level, choosing it by name.
	 */
	void setLevel(String levelName);

	/** Log a user action */
	void userAction(String msg);

	/**
	 * Log a verbose message.
	 */
	void verbose(final String tag, final String msg);

	/** Log a verbose message with exception there */
	void verbose(final String tag, final String msg, final Throwable e);

	/**
	 * Log a warning message.
	 */
	void warn(final String tag, final String msg);

	/** Log a warning message with exception there */
	void warn(final String tag, final String msg, final Throwable e);

}
