/*
 * Replacement for microlog4android's com.google.code.microlog4android.format.Formatter (not on a
 * registry): turns a log message into the line an appender writes.
 */
package com.google.code.microlog4android.format;

import com.google.code.microlog4android.Level;

public interface Formatter {
   String format(String loggerName, String message, long time, Level level, Object source, Throwable throwable);
}
