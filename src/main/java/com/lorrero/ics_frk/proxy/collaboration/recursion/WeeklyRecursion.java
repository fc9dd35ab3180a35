/*
 * Finds the next occurrence of a schedule that repeats on chosen weekdays every interval weeks.
 * nextDate moves the start time to its first matching weekday, takes that week's Monday plus the
 * duration as an end time, and steps interval weeks until it reaches the start point's week. In
 * that week, or in the next step, the first listed weekday whose end lies after the start point
 * wins, and the duration is subtracted to return its start.
 */
package com.lorrero.ics_frk.proxy.collaboration.recursion;

import app.logging.LoggerHolder;

import com.lorrero.myic.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class WeeklyRecursion extends RecursionPattern {

  private final static String LOG_TAG = "WeeklyRecursion";

  public WeeklyRecursion(int interval) {
    super(interval);
  }

  private boolean matchesDayOfWeek(Calendar calendar) {
    for (Integer day : getDaysOfWeek())
      if (calendar.get(Calendar.DAY_OF_WEEK) == day)
        return true;
    return false;
  }

  private Date addWeeks(Date date) {
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    // Lenient Calendar rolls a week-of-month past the month's end into the next month, so the date
    // moves interval weeks forward.
    calendar.set(Calendar.WEEK_OF_MONTH, calendar.get(Calendar.WEEK_OF_MONTH) + getInterval());
    return calendar.getTime();
  }

  @Override
  public Date nextDate(Date startPoint) {
    LoggerHolder.getLogger().verbose(LOG_TAG, ">nextDate");

    // First, determine the initial recurrence occurrence that falls on or after
    // the collaboration time.
    Calendar calendar = (Calendar) getSchedule().getStartTime().clone();

    // Needs at least one configured day; with an empty list nothing matches and this loop does not
    // end.
    while (!matchesDayOfWeek(calendar))
      calendar.add(Calendar.DAY_OF_MONTH, 1);

    // Monday of the week holding the start point, at midnight
    Date startOfWeek = startOfDayOfWeek(startPoint, Calendar.MONDAY);

    // From here on nextDate holds an end time; nextOccurrenceAfter removes the duration, sets each
    // weekday and adds the duration back.
    Date nextDate = DateUtil.shiftDate(setDayOfWeek(calendar.getTime(), Calendar.MONDAY), Calendar.SECOND, getSchedule()
        .getDuration());
    while (nextDate.before(startOfWeek))
      nextDate = addWeeks(nextDate);

    Date occurrence = nextOccurrenceAfter(nextDate, startPoint);

    if (occurrence == null)
      occurrence = nextOccurrenceAfter(addWeeks(nextDate), startPoint);

    // occurrence is an end time, so subtracting the duration gives the start.
    nextDate = DateUtil.shiftDate(occurrence, Calendar.SECOND, -getSchedule().getDuration());

    return nextDate;
  }

  protected Date nextOccurrenceAfter(Date initialRecurrence, Date startPoint) {
    // First configured day of the week of initialRecurrence that lies after startPoint
    for (Integer dayOfWeek : getDaysOfWeek()) {
      Date nextDate = DateUtil.shiftDate(setDayOfWeek(DateUtil.shiftDate(initialRecurrence, Calendar.SECOND,
          -getSchedule().getDuration()), dayOfWeek), Calendar.SECOND, getSchedule().getDuration());
      // Days are taken in list order and the first passing one wins; the method returns null when
      // no day ends after startPoint.
      if (startPoint.before(nextDate))
        return nextDate;
    }
    return null;
  }

  protected Date withMonthOffsetAndDay(Date date, int monthOffset, int dayOfMonth) {
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    calendar.add(Calendar.MONTH, monthOffset);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    return calendar.getTime();
  }

  protected Date setDayOfWeek(Date date, int dayOfWeek) {
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
    return calendar.getTime();
  }

  protected Date startOfDayOfWeek(Date date, int dayOfWeek) {
    Date startOfDayOfWeek = setDayOfWeek(date, dayOfWeek);
    return DateUtil.createDate(DateUtil.getCalendarField(startOfDayOfWeek, Calendar.YEAR), DateUtil.getCalendarField(
        startOfDayOfWeek,
        Calendar.MONTH), DateUtil.getCalendarField(startOfDayOfWeek, Calendar.DAY_OF_MONTH), 0, 0, 0);
  }

}
