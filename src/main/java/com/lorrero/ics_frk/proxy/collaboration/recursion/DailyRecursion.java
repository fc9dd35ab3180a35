/*
 * Finds the next occurrence of a schedule that repeats every interval days. It steps whole days
 * forward from the schedule's start time until an occurrence's end (start plus duration seconds)
 * is not before the start point.
 */
package com.lorrero.ics_frk.proxy.collaboration.recursion;

import com.lorrero.myic.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DailyRecursion extends RecursionPattern {

  public DailyRecursion(int interval) {
    super(interval);
  }

  @Override
  public Date nextDate(Date startPoint) {
    Date nextDate = getSchedule().getStartTime().getTime();
    Date nextEndDate = DateUtil.shiftDate(nextDate, Calendar.SECOND, getSchedule().getDuration());
    // An occurrence still running at startPoint is returned, because only its end is compared.
    while (nextEndDate.before(startPoint)) {
      nextDate = DateUtil.shiftDate(nextDate, Calendar.DAY_OF_MONTH, getInterval());
      nextEndDate = DateUtil.shiftDate(nextDate, Calendar.SECOND, getSchedule().getDuration());
    }
    return nextDate;
  }

  protected Date withDayOfMonth(Date date, int dayOfMonth) {
    Calendar calendar = new GregorianCalendar();
    calendar.setTime(date);
    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
    return calendar.getTime();
  }

}
