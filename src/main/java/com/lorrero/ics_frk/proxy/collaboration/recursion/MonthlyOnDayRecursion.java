/*
 * Finds the next occurrence of a schedule that repeats on a fixed day of the month every interval
 * months, at the start time's time of day. Candidates are built from the original start date with
 * a growing month offset until one's end (start plus duration seconds) is not before the start
 * point.
 */
package com.lorrero.ics_frk.proxy.collaboration.recursion;

import app.logging.LoggerHolder;

import com.lorrero.myic.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class MonthlyOnDayRecursion extends RecursionPattern {

  private final static String LOG_TAG = "MonthlyOnDayRecursion";

  public MonthlyOnDayRecursion(int interval) {
    super(interval);
  }

  @Override
  public Date nextDate(Date startPoint) {
    LoggerHolder.getLogger().verbose(LOG_TAG, ">nextDate");

    Date baseDate = getSchedule().getStartTime().getTime();
    Date nextDate = withMonthOffsetAndDay(baseDate, 0, getDayOfMonth());
    int monthOffset = 0;
    Date nextEndDate = DateUtil.shiftDate(nextDate, Calendar.SECOND, getSchedule().getDuration());

    while (nextEndDate.before(startPoint)) {
      monthOffset += getInterval();
      // The candidate is rebuilt from baseDate on each pass, so a day that rolls past a short
      // month's end does not shift later candidates.
      nextDate = withMonthOffsetAndDay(baseDate, monthOffset, getDayOfMonth());
      nextEndDate = DateUtil.shiftDate(nextDate, Calendar.SECOND, getSchedule().getDuration());
    }

    return nextDate;
  }

  protected Date withMonthOffsetAndDay(Date date, int monthOffset, int dayOfMonth) {
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    calendar.add(Calendar.MONTH, monthOffset);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    return calendar.getTime();
  }

}
