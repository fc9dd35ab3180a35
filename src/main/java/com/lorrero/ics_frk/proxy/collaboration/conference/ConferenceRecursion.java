/*
 * Turns a hyphen-separated recurrence string such as "D-2" or "W-1-MON-WED" into a
 * RecursionPattern tied to one ScheduledConference, and uses that pattern to find the next
 * occurrence. parsePattern splits the string, chooses daily, weekly, monthly-on-day or nth-week
 * handling from the first token, and the helpers fill in the period and days of the week.
 * getNextDate returns null until parsePattern has built a pattern or setRecursion has supplied
 * one.
 */
package com.lorrero.ics_frk.proxy.collaboration.conference;

import com.lorrero.ics_frk.proxy.collaboration.recursion.DailyRecursion;
import com.lorrero.ics_frk.proxy.collaboration.recursion.MonthlyOnDayRecursion;
import com.lorrero.ics_frk.proxy.collaboration.recursion.MonthlySpecificDayRecursion;
import com.lorrero.ics_frk.proxy.collaboration.recursion.RecursionPattern;
import com.lorrero.ics_frk.proxy.collaboration.recursion.WeeklyRecursion;
import com.lorrero.myic.util.StringUtils;
import app.logging.LoggerHolder;

import java.util.Calendar;
import java.util.Date;

public class ConferenceRecursion {

    private static final String TAG = "ConferenceRecursion";

    /**
     * Stays null until a known pattern is parsed or setRecursion is called, and is reset to null
     * by an unknown pattern kind.
     */
    private RecursionPattern recursion = null;
    /**
     * Keeps the last non-blank pattern string passed to parsePattern, even when its kind was not
     * recognised.
     */
    protected String pattern;
    private ScheduledConference conference;

    public ConferenceRecursion(final ScheduledConference conference) {
        LoggerHolder.getLogger().info(TAG, ">initialize");
        this.conference = conference;
    }

    /**
     * Reads the period from values[1], the week occurrence from values[2] and the day from the
     * last token. For example, "N-1-2-TUE" gives period 1, occurrence 2 and Tuesday. At least
     * three tokens are needed.
     */
    private void parseNthWeek(String[] values, String periody) {
        Integer period = toInteger(periody);
        recursion = new MonthlySpecificDayRecursion(period);
        final MonthlySpecificDayRecursion rec = (MonthlySpecificDayRecursion) recursion;
        rec.setWeekOccurrence(toInteger(values[2]));
        addDay(values[values.length - 1]);
    }

    /**
     * Day names start at index 2 and are read until the first one that is not recognised, keeping
     * the days added before it. For example, "W-2-MON-XYZ-FRI" gives period 2 with Monday only.
     */
    private void parseWeekly(final String[] values, final String periodY) {
        Integer period = toInteger(periodY);
        recursion = new WeeklyRecursion(period);
        for (int i = 2; i < values.length; i++) {
            if (!addDay(values[i])) {
                return;
            }
        }
    }

    /**
     * A non-numeric value falls back to 1, so "D-x" becomes a daily pattern with a period of 1.
     */
    private Integer toInteger(final String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            LoggerHolder.getLogger().warn(TAG, e.getMessage());
            return 1;
        }
    }

    /**
     * Accepts only the upper-case three-letter names; "mon" is rejected. recursion must already be
     * set, because the day is added to its days-of-week collection.
     */
    private boolean addDay(final String day) {

        if (day.equals("SUN")) {
            recursion.getDaysOfWeek().add(Integer.valueOf(Calendar.SUNDAY));
        } else if (day.equals("MON")) {
            recursion.getDaysOfWeek().add(Integer.valueOf(Calendar.MONDAY));
        } else if (day.equals("TUE")) {
            recursion.getDaysOfWeek().add(Integer.valueOf(Calendar.TUESDAY));
        } else if (day.equals("WED")) {
            recursion.getDaysOfWeek().add(Integer.valueOf(Calendar.WEDNESDAY));
        } else if (day.equals("THU")) {
            recursion.getDaysOfWeek().add(Integer.valueOf(Calendar.THURSDAY));
        } else if (day.equals("FRI")) {
            recursion.getDaysOfWeek().add(Integer.valueOf(Calendar.FRIDAY));
        } else if (day.equals("SAT")) {
            recursion.getDaysOfWeek().add(Integer.valueOf(Calendar.SATURDAY));
        } else {
            LoggerHolder.getLogger().warn(TAG, "Wrong day read for WeeklyRecursion");
            return false;
        }
        return true;
    }

    public RecursionPattern getRecursion() {
        return this.recursion;
    }

    /**
     * @return The String representation of the pattern (ACS valuation)
     */
    public String getPattern() {
        return pattern;
    }

    public void parsePattern(String pattern) {
        /*
         *
         * D–1 means daily Format: D–<X> Examples:
         *
         * D-1 – every day.
         *
         * D-2 – every 2 days.
         *
         * D-WE – week days.
         *
         * X is recursion frequency in days.
         */
        LoggerHolder.getLogger().info(TAG, ">initialize; " + pattern);

        // A blank pattern leaves both the stored string and the current recursion unchanged.
        if (StringUtils.isBlank(pattern))
            return;

        this.pattern = pattern;
        // tokens[1] is read for every kind, so the pattern must contain at least one hyphen.
        final String[] tokens = pattern.split("-");
        final String first = tokens[0];
        final String value = tokens[1];

        if (first.equals("D")) {
            // DAILY
            if (value.equals("WE")) {
                // WEEKLY
                parseWeekly(new String[]{"W", "1", "MON", "TUE", "WED", "THU", "FRI"}, "1");
            } else {
                // For example, "D-3" gives a DailyRecursion with a period of 3.
                recursion = new DailyRecursion(toInteger(value));
            }
        } else if (first.equals("W")) {
            // WEEKLY
            parseWeekly(tokens, value);
        } else if (first.equals("M")) {
            // For example, "M-1-15" gives period 1 and day 15. Only the last token is used as the
            // day, whatever sits between.
            Integer period = toInteger(value);
            Integer dayOfMonth = toInteger(tokens[tokens.length - 1]);
            recursion = new MonthlyOnDayRecursion(period);
            ((MonthlyOnDayRecursion) recursion).setDayOfMonth(dayOfMonth);
        } else if (first.equals("N")) {
            parseNthWeek(tokens, value);
        } else {
            LoggerHolder.getLogger().error(TAG, "Recursion not managed for pattern ; " + pattern);
            recursion = null;
        }
        // An unknown kind clears recursion, so no earlier value gets this
        // schedule.
        if (recursion != null) {
            recursion.setSchedule(conference);
        }
    }

    /**
     * Computes the next occurrence from the current time, so repeated calls can give different
     * answers as time passes.
     */
    public Date getNextDate() {
        Date time = new Date();

        if (recursion == null) {
            LoggerHolder.getLogger().error(TAG, "ConferenceRecursion is NULL");
            return null;
        }
        return recursion.nextDate(time);
    }

    /**
     * Replaces the pattern object directly; it neither updates the pattern string nor attaches the
     * conference as its schedule.
     */
    public void setRecursion(RecursionPattern pattern) {
        this.recursion = pattern;
    }

}
