package com.lorrero.myic.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Provides extra functionality for {@link java.text.DateFormat} */
@SuppressWarnings("UnusedReturnValue")
public final class DateUtil {

    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    private static final long MILLIS_PER_DAY = 86400000L;
    private static final int SECONDS_PER_MINUTE = 60;

    /**
     * Values below 10 get a leading zero, giving two digits.
     */
    private static final int PADDING_THRESHOLD_SECONDS = 10;
    private static final int PADDING_THRESHOLD_MINUTES = 10;

    private DateUtil() {
        // Private constructor to prevent instantiation
    }

    /**
     * Get a date shifted by {@code amount} of the given calendar field
     *
     * @param date the base date
     * @param inc the calendar field
     * @param amount the amount
     * @return the shifted date
     */
    public static Date shiftDate(final Date date, final int inc, final int amount) {
        final Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTime(date);
        cal.add(inc, amount);
        return cal.getTime();
    }

    /**
     * Format date as default pattern
     *
     * @param date date to be formatted
     * @return the formatted date as a string
     */
    public static String formatDefaultDate(final Date date) {
        return DateFormat.getDateInstance().format(date);
    }

    /**
     * Format duration as default pattern
     *
     * @param totalSeconds duration to be formatted
     * @return the formatted duration as a string
     */
    public static String formatDuration(final long totalSeconds) {
        // Hours appear only when non-zero and are not padded; minutes and seconds are always two
        // digits. 3725 gives "1:02:05", 65 gives "01:05".
        int hours;

        // Calculate
        hours = (int) (totalSeconds / 3600);

        long secondsLeft;
        // If hours > 0 then calculate seconds and minutes
        if (hours == 0)
            secondsLeft = totalSeconds;
        else
            secondsLeft = totalSeconds - (hours * 3600L);
        final int minutes = (int) (secondsLeft / SECONDS_PER_MINUTE);
        final int seconds = (int) (secondsLeft - (minutes * SECONDS_PER_MINUTE));

        final StringBuilder sb = new StringBuilder();

        if (hours != 0) {
            sb.append(hours);
            sb.append(':');
        }

        if (minutes < PADDING_THRESHOLD_MINUTES)
            sb.append('0');
        sb.append(minutes);
        sb.append(':');
        if (seconds < PADDING_THRESHOLD_SECONDS)
            sb.append('0');
        sb.append(seconds);

        return sb.toString();
    }

    /**
     * Formats a date or a time depending on whether the date is before today, and locale. For example, in the US
     * locale "8:20 AM" will be returned if the date is not before today, otherwise the date in M-d format is returned.
     * For other locales the format "d-M" is likely to be used
     *
     * @param date the date to be formatted into a date or time string.
     * @return the formatted date or time
     */
    public static String formatDateOrTime(final Date date) {
        if (date == null)
            return "";

        // Earlier days show the date without year; today and later days show only the time.
        if (isBeforeToday(date)) {
            return DateUtil.formatDateWithoutYear(date);
        }
        return DateUtil.formatTime(date);
    }

    /**
     * Format date and Time together as default format
     *
     * @param date date to be formatted
     * @return the formatted date and time as a string
     */
    public static String formatDateWithTime(final Date date) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date) + "     " + formatTime(date);
    }

    /* create a Calendar instance with the given date (today if null) at the start of the day */
    private static Calendar startOfDayCalendar(final Date date) {
        // Uses the default time zone and locale.
        final Calendar calendar = Calendar.getInstance();
        // Apply arg date if not null on supplied Calendar
        if (date != null) {
            calendar.setTimeInMillis(date.getTime());
        }
        // Setting each time field to zero lands on midnight of the same day: 14:35:20.500
        // gives 00:00:00.000.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /* create a Calendar instance with today at the start of the day */
    private static Calendar startOfToday() {
        return startOfDayCalendar(null);
    }

    /* create a Calendar instance at the start of the week containing the given date (today if null) */
    private static Calendar startOfWeek(final Date date) {
        final Calendar cal = startOfDayCalendar(date);
        cal.add(Calendar.DAY_OF_MONTH, -((cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7));
        return cal;
    }

    /** Create a Date instance from values supplied, with the milliseconds part set to 0*/
    public static Date createDate(final int year, final int month, final int date, final int hour, final int minute,
            final int second) {
        final Calendar c = Calendar.getInstance();
        // Month is zero-based as in Calendar, so 0 is January.
        c.set(year, month, date, hour, minute, second);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Format a date to date and time string
     *
     * @param date date to be format
     * @return a formatted date and time
     */
    public static String formatDateTime(final Date date) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    /**
     * Get calendar related field
     *
     * @return the field value
     */
    public static Integer getCalendarField(final Date date, final int field) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(field);
    }

    /** Return a date instance which is the noOfDays supplied before current date */
    public static Date daysAgo(final long daysAgo) {
        // Whole 24-hour spans are subtracted from now, so the time of day is kept: daysAgo(2) at
        // 10:00 gives 10:00 two days earlier.
        final long tm = (new Date()).getTime() - (daysAgo * MILLIS_PER_DAY);
        return new Date(tm);
    }

    /** Format a date to date string in medium format and with Calender timezone */
    public static String formatCalendarDate(final Calendar calendar) {
        final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        dateFormat.setTimeZone(calendar.getTimeZone());
        return dateFormat.format(new Date(calendar.getTimeInMillis()));
    }

    /** Calculates days between Dates */
    public static int daysBetween(final Date startDate, final Date endDate) {
        Date realEndDate = endDate;
        if (realEndDate == null)
            realEndDate = new Date();
        // A null end means now; a null start, or an end before the start, gives 0.
        if (startDate == null || (realEndDate.getTime() < startDate.getTime()))
            return 0;
        // Days are counted from the epoch in UTC, so this counts UTC midnights crossed: 23:00 to
        // 01:00 the next day gives 1.
        return (int) ((realEndDate.getTime() / MILLIS_PER_DAY) - (startDate.getTime() / MILLIS_PER_DAY));
    }

    /** Calculates secondsBetween Dates */
    public static int secondsBetween(final Calendar calendar1, final Calendar calendar2) {
        // Argument order does not matter; any part under a second is dropped, so less than 1 s
        // gives 0.
        final long difference = Math.abs(calendar1.getTimeInMillis() - calendar2.getTimeInMillis());
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);
        if (seconds > 0) {
            return (int) seconds;
        }
        return 0;
    }

    /**
     * Get the number of seconds between the date supplied and the current date.
     * @param dateFrom the date to measure from
     * @return the difference in seconds
     */
    public static int secondsSince(final Date dateFrom) {
        // dateFrom must not be null. The result is truncated to whole seconds, and a future date
        // gives a negative count: -1500 ms gives -1.
        final long diff = (new Date()).getTime() - dateFrom.getTime();
        if (diff != 0)
            return (int) (diff / 1000);
        return 0;
    }

    // Concurrency lock
    private static final Object lock = new Object();
    // Format stored to avoid reapplying complex regex on every date
    private static SimpleDateFormat patternFormat;

    /** Get a date formatted without a year component but otherwise according to the pattern for the current locale */
    public static String formatDateWithoutYear(final Date date) {
        // The cached format is shared, so building and using it both happen under the lock.
        // resetFormatCache clears it, and the next call rebuilds it from the current default
        // locale.
        synchronized (lock) {
            if (patternFormat == null) {
                patternFormat = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
                // Removes the year letters, together with the non-letter separators beside them,
                // from the locale's short date pattern.
                patternFormat.applyPattern(patternFormat.toPattern().replaceAll("[^[a-zA-Z]]*y+[^[a-zA-Z]]*", ""));
            }
            return patternFormat.format(date);
        }
    }

    /** Format a date using the default time format */
    public static String formatTime(final Date date) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    /** Format a calendar using the default time format */
    public static String formatCalendarTime(final Calendar calendar) {
        final DateFormat timeFm = DateFormat.getTimeInstance(DateFormat.SHORT);
        timeFm.setTimeZone(calendar.getTimeZone());
        return timeFm.format(new Date(calendar.getTimeInMillis()));
    }

    /**
     * Formats date and time in short format
     *
     * @param date date to be formatted
     *
     * @return formatted date and time
     */
    public static String formatDateAndTimeShort(final Date date) {
        return formatDateWithoutYear(date) + " " + formatTime(date);
    }

    public static Boolean isBeforeToday(final Date someDate) {
        final Calendar d = startOfDayCalendar(someDate);
        // Compares start-of-day values, so any earlier calendar day counts whatever the time; a
        // positive result means today is later.
        return startOfToday().compareTo(d) >= 1;
    }

    public static Boolean isLastWeek(final Date date) {
        // Weeks start on the default locale's first day of week.
        final Calendar lastWeek = startOfWeek(null);
        lastWeek.add(Calendar.DAY_OF_MONTH, -7);
        return lastWeek.compareTo(startOfWeek(date)) == 0;
    }

    public static Boolean isThisWeek(final Date date) {
        return startOfWeek(null).compareTo(startOfWeek(date)) == 0;
    }

    public static Boolean isToday(final Date someDate) {
        final Calendar d = startOfDayCalendar(someDate);
        return startOfToday().compareTo(d) == 0;
    }

    public static Boolean isTomorrow(final Date someDate) {
        final Calendar d = startOfDayCalendar(someDate);
        final Calendar tomowCal = startOfToday();
        // Start of today plus one day.
        tomowCal.add(Calendar.DAY_OF_MONTH, 1);
        return tomowCal.compareTo(d) == 0;
    }

    public static Boolean isYesterday(final Date someDate) {
        final Calendar d = startOfDayCalendar(someDate);
        final Calendar yesterCal = startOfToday();
        yesterCal.add(Calendar.DAY_OF_MONTH, -1);
        return yesterCal.compareTo(d) == 0;
    }

    public static void resetFormatCache() {
        synchronized (lock) {
            patternFormat = null;
        }
    }

}
