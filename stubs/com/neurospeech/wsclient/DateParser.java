/*
 * Replacement (stubs/) of the com.neurospeech.wsclient library's date parser, which no registry
 * serves: reads an ISO-8601 / xsd:dateTime text (optional fraction, Z or +hh:mm, no zone = UTC).
 */
package com.neurospeech.wsclient;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DateParser {
   private static final Pattern dateTime = Pattern.compile(
         "(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:[.,](\\d+))?)?)?\\s*(Z|[+-]\\d{2}(?::?\\d{2})?)?");

   private DateParser() {
   }

   /** Parses the text; null gives null, anything else that isn't a date throws ParseException. */
   public static Date parse(String text) throws ParseException {
      if (text == null) {
         return null;
      }
      Matcher matcher = dateTime.matcher(text.trim());
      if (!matcher.matches()) {
         throw new ParseException("Not a date: " + text, 0);
      }
      Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(zoneId(matcher.group(8))));
      calendar.clear();
      calendar.set(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)) - 1,
            Integer.parseInt(matcher.group(3)), number(matcher.group(4)), number(matcher.group(5)), number(matcher.group(6)));
      String fraction = matcher.group(7);
      if (fraction != null) {
         calendar.set(Calendar.MILLISECOND, Integer.parseInt((fraction + "00").substring(0, 3)));
      }
      return calendar.getTime();
   }

   private static int number(String digits) {
      return digits == null ? 0 : Integer.parseInt(digits);
   }

   private static String zoneId(String zone) {
      if (zone == null || zone.equals("Z")) {
         return "UTC";
      }
      String digits = zone.substring(1).replace(":", "");
      return "GMT" + zone.charAt(0) + digits.substring(0, 2) + ":" + (digits.length() > 2 ? digits.substring(2) : "00");
   }
}
