/*
 * Replacement for microlog4android's com.google.code.microlog4android.appender.AbstractAppender
 * (not on a registry): the base of an appender, the place a Logger writes its messages to. Only
 * the members the app's appender and logger call.
 */
package com.google.code.microlog4android.appender;

import com.google.code.microlog4android.Level;
import com.google.code.microlog4android.format.Formatter;

import java.io.IOException;

public abstract class AbstractAppender {
   /** Whether the appender's output is open. */
   protected boolean logOpen;
   /** Turns a message into the line written; set by the logger's owner. */
   protected Formatter formatter;

   public void setFormatter(Formatter formatter) {
      this.formatter = formatter;
   }

   public abstract void clear();

   public abstract void close() throws IOException;

   public abstract void doLog(String loggerName, String message, long time, Level level, Object source, Throwable throwable);

   public abstract long getLogSize();

   public abstract void open() throws IOException;
}
