/*
 * Replacement for microlog4android's com.google.code.microlog4android.Logger (not on a registry):
 * a named logger that hands each message to its appenders. Only the members the app's logger
 * calls.
 */
package com.google.code.microlog4android;

import com.google.code.microlog4android.appender.AbstractAppender;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Logger {
   private final String name;
   private final List<AbstractAppender> appenders = new CopyOnWriteArrayList<>();

   public Logger(String name) {
      this.name = name;
   }

   public void addAppender(AbstractAppender appender) {
      appenders.add(appender);
   }

   public void log(Level level, String message) {
      log(level, message, null);
   }

   public void log(Level level, String message, Throwable throwable) {
      long time = System.currentTimeMillis();
      for (AbstractAppender appender : appenders) {
         appender.doLog(name, message, time, level, null, throwable);
      }
   }

   /** Closes every appender. */
   public void close() throws IOException {
      for (AbstractAppender appender : appenders) {
         appender.close();
      }
   }
}
