/*
 * Plain stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics), an
 * analytics service that is not rebuilt: it hands out trackers that send nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {
   private static GoogleAnalytics instance;

   private GoogleAnalytics() {
   }

   public static synchronized GoogleAnalytics getInstance(Context context) {
      if (instance == null) {
         instance = new GoogleAnalytics();
      }
      return instance;
   }

   public Tracker newTracker(String trackingId) {
      return new Tracker();
   }
}
