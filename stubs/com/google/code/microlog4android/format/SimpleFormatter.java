/*
 * Replacement for microlog4android's com.google.code.microlog4android.format.SimpleFormatter (not
 * on a registry): "date time LEVEL [thread] logger: message", then the throwable if any.
 */
package com.google.code.microlog4android.format;

import com.google.code.microlog4android.Level;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SimpleFormatter implements Formatter {
   private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

   @Override
   public synchronized String format(String loggerName, String message, long time, Level level, Object source, Throwable throwable) {
      StringBuilder line = new StringBuilder(dateFormat.format(new Date(time)));
      line.append(' ').append(level).append(" [").append(Thread.currentThread().getName()).append("] ");
      if (loggerName != null && !loggerName.isEmpty()) {
         line.append(loggerName).append(": ");
      }
      line.append(message);
      if (throwable != null) {
         line.append(" ; ").append(throwable);
      }
      return line.toString();
   }
}
