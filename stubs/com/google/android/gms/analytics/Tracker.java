/*
 * Plain stand-in for Google Analytics' com.google.android.gms.analytics.Tracker: the hits are
 * dropped, nothing is sent.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
   Tracker() {
   }

   /** Drops the hit: the stand-in sends nothing. */
   public void send(Map<String, String> hit) {
   }
}
