/*
 * Plain stand-in for Google Analytics' com.google.android.gms.analytics.HitBuilders: builds an
 * event hit as a map of its fields, for the Tracker stand-in that sends nothing.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
   private HitBuilders() {
   }

   public static class EventBuilder {
      private final Map<String, String> fields = new HashMap<>();

      public EventBuilder setCategory(String category) {
         fields.put("category", category);
         return this;
      }

      public EventBuilder setAction(String action) {
         fields.put("action", action);
         return this;
      }

      public EventBuilder setLabel(String label) {
         fields.put("label", label);
         return this;
      }

      public EventBuilder setValue(long value) {
         fields.put("value", Long.toString(value));
         return this;
      }

      public Map<String, String> build() {
         return new HashMap<>(fields);
      }
   }
}
