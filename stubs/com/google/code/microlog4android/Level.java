/*
 * Replacement for microlog4android's com.google.code.microlog4android.Level (not on a registry):
 * the log levels, most severe first. Only the members the app's logger calls.
 */
package com.google.code.microlog4android;

public enum Level {
   FATAL, ERROR, WARN, INFO, DEBUG, TRACE;

   /** Whether a message of this level passes a logger set to the given level. */
   public boolean isEnabledAt(Level threshold) {
      return compareTo(threshold) <= 0;
   }
}
