/*
 * Finds the next occurrence of a schedule that repeats on an nth weekday of the month (first to
 * fourth, or last) every interval months. nextDate starts from getFirstOccurrenceOnOrAfter and
 * then jumps interval months at a time. In each month it resolves the weekday through
 * getDayOccurrence, stopping when an occurrence's end (start plus duration seconds) reaches the
 * start point.
 */
package com.lorrero.ics_frk.proxy.collaboration.recursion;

import app.logging.LoggerHolder;

import com.lorrero.myic.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthlySpecificDayRecursion extends RecursionPattern {

  private final static String LOG_TAG = "MonthlySpecificDayRecursion";

  public MonthlySpecificDayRecursion(int interval) {
    super(interval);
  }

  /**
   * Puts date on the configured weekday in week index of its month, taking hour, minute and AM/PM
   * from the schedule start; seconds stay as they are in date. The retry below happens once, and
   * only for index 1.
   */
  private Date getDateOccurrenceInMonth(Date date, int index) {
    LoggerHolder.getLogger().verbose(LOG_TAG, ">getDateOccurenceInSpecificMonthAndWeekNumber");

    Calendar c = Calendar.getInstance(Locale.getDefault());
    c.setTime(date);

    c.set(Calendar.HOUR, getSchedule().getStartTime().get(Calendar.HOUR));
    c.set(Calendar.MINUTE, getSchedule().getStartTime().get(Calendar.MINUTE));
    c.set(Calendar.AM_PM, getSchedule().getStartTime().get(Calendar.AM_PM));

    c.set(Calendar.WEEK_OF_MONTH, index);
    c.set(Calendar.DAY_OF_WEEK, getDayOfWeek());

    LoggerHolder.getLogger().verbose(LOG_TAG, "Date3 = " + c.getTime().toString());

    // if the first week of the month doesn't hold this day of week,
    // use the second week instead
    if (c.get(Calendar.MONTH) != DateUtil.getCalendarField(date, Calendar.MONTH) && index == 1)
      return getDateOccurrenceInMonth(date, ++index);

    return c.getTime();
  }

  private int getDayOfWeek() {
    return (getDaysOfWeek().size() > 0) ? getDaysOfWeek().get(0) : 0;
  }

  @Override
  public Date nextDate(Date startPoint) {
    LoggerHolder.getLogger().verbose(LOG_TAG, ">nextDate");

    Date nextDate = getFirstOccurrenceOnOrAfter(startPoint);

    Date nextEndDate = DateUtil.shiftDate(nextDate, Calendar.SECOND, getSchedule().getDuration());
    while (nextEndDate.before(startPoint)) {
      // Moves to day 1 of the month interval months ahead, then takes that month's weekday
      // occurrence.
      nextDate = getDayOccurrence(withMonthOffsetAndDay(nextDate, getInterval(), 1));
      nextEndDate = DateUtil.shiftDate(nextDate, Calendar.SECOND, getSchedule().getDuration());
    }

    return nextDate;
  }

  protected Date withMonthOffsetAndDay(Date date, int monthOffset, int dayOfMonth) {
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTime(date);
    calendar.add(Calendar.MONTH, monthOffset);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    return calendar.getTime();
  }

  protected Date getDayOccurrence(Date startPoint) {
    Date dayOccurence;
    // For FIRST to FOURTH, the month's first matching weekday is shifted by the occurrence minus
    // one weeks; for example, THIRD adds two weeks.
    if (getWeekOccurrence() != LAST) {
      Date firstDayOccurenceInTheMonth = getDateOccurrenceInMonth(startPoint, 1);
      dayOccurence = DateUtil.shiftDate(firstDayOccurenceInTheMonth, Calendar.WEEK_OF_MONTH, getWeekOccurrence() - 1);
    }
    else {
      Date tempDate = startPoint;
      int weekOfMonthLoop = 1;
      // For LAST, indexes 1, 2, ... are tried until the result leaves the month. If index 5 is the
      // first one outside, the counter has reached 6, so subtracting 2 picks index 4, the last one
      // inside.
      while (DateUtil.getCalendarField(tempDate, Calendar.MONTH) == DateUtil.getCalendarField(startPoint, Calendar.MONTH)) {
        tempDate = getDateOccurrenceInMonth(startPoint, weekOfMonthLoop++);
      }
      dayOccurence = getDateOccurrenceInMonth(startPoint, weekOfMonthLoop - 2);
    }
    LoggerHolder.getLogger().verbose(LOG_TAG, "dayOccurence=" + dayOccurence);
    return dayOccurence;
  }

  /**
   * Uses the occurrence in the schedule start's month if the start point is before it. Otherwise
   * it uses the occurrence interval months later, built from day 1, and nextDate advances further
   * if needed.
   */
  protected Date getFirstOccurrenceOnOrAfter(Date startPoint) {
    Date firstOccurrence = getDayOccurrence(getSchedule().getStartTime().getTime());
    if (startPoint.before(firstOccurrence))
      return firstOccurrence;

    return getDayOccurrence(DateUtil.createDate(DateUtil.getCalendarField(firstOccurrence, Calendar.YEAR), DateUtil.getCalendarField(
        firstOccurrence,
        Calendar.MONTH) + getInterval(), 1, 0, 0, 0));
  }

}
