/*
 * Sends numbering-component log output to the application logger held by LoggerHolder. Each
 * forwarded message carries the fixed tag Numbering, and all callers share one static instance.
 */
package com.cyrero.common.numbering.logger;

import app.logging.LoggerHolder;

public class Logger {
  private static Logger instance = new Logger();
  private static final String TAG = "Numbering";

  public void error(String _string) {
    LoggerHolder.getLogger().error(TAG, _string);
  }

  public void error(String _string, java.lang.NullPointerException e)
  {
    LoggerHolder.getLogger().error(TAG, _string, e);
  }

  public void error(String _string, java.lang.IndexOutOfBoundsException e)
  {
    LoggerHolder.getLogger().error(TAG, _string, e);
  }

  /**
   * The tag argument is ignored, so every caller gets the same instance whatever tag it asks for.
   */
  public static Logger getLogger(String tag) {
    return instance;
  }

  /**
   * Exceptions go out at verbose level, with the fixed text Exception as the message.
   */
  public void debug(Exception e) {
    LoggerHolder.getLogger().verbose(TAG, "Exception", e);
  }

  public void debug(String msg) {
  }

  public void info(String msg) {
    LoggerHolder.getLogger().info(TAG, msg);
  }

  public boolean isDebugEnabled() {
    return LoggerHolder.getLogger().isDebug();
  }
}
