/*
 * Base for the recurrence rules of a scheduled conference, holding the repeat interval, weekday
 * list, day of month and week occurrence that subclasses read in nextDate. The schedule must be
 * set before nextDate is called, because each subclass here reads its start time and duration.
 */
package com.lorrero.ics_frk.proxy.collaboration.recursion;

import com.lorrero.ics_frk.proxy.collaboration.conference.ScheduledConference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class RecursionPattern {

  /**
   * Values for weekOccurrence; LAST picks the final matching weekday of a month.
   */
  protected final static int FIRST = 1;
  protected final static int SECOND = 2;
  protected final static int THIRD = 3;
  protected final static int FOURTH = 4;
  protected final static int LAST = 5;

  private ScheduledConference schedule;
  private int weekOccurrence;

  public abstract Date nextDate(Date startPoint);

  private int interval;
  private List<Integer> daysOfWeek;
  private int dayOfMonth;

  public RecursionPattern(int interval) {
    super();
    this.interval = interval;
    // Never null; getDaysOfWeek returns this live list, which callers fill.
    daysOfWeek = new ArrayList<Integer>();
  }

  public List<Integer> getDaysOfWeek() {
    return daysOfWeek;
  }

  public int getDayOfMonth() {
    return dayOfMonth;
  }

  public int getInterval() {
    return interval;
  }

  public ScheduledConference getSchedule() {
    return schedule;
  }

  public int getWeekOccurrence() {
    return weekOccurrence;
  }

  /**
   * True only for interval 1 with all of Monday to Friday present and neither Saturday nor Sunday.
   */
  public boolean isWeekdaysOnly() {
    if (interval == 1)
      if (daysOfWeek.contains(Calendar.MONDAY))
        if (daysOfWeek.contains(Calendar.TUESDAY))
          if (daysOfWeek.contains(Calendar.WEDNESDAY))
            if (daysOfWeek.contains(Calendar.THURSDAY))
              if (daysOfWeek.contains(Calendar.FRIDAY)) {
                if (daysOfWeek.contains(Calendar.SATURDAY))
                  return false;
                if (daysOfWeek.contains(Calendar.SUNDAY))
                  return false;
                return true;
              }
    return false;
  }

  public void setDayOfMonth(int dayOfMonth) {
    this.dayOfMonth = dayOfMonth;
  }

  public void setSchedule(ScheduledConference schedule) {
    this.schedule = schedule;
  }

  public void setWeekOccurrence(Integer weekOccurrence) {
    this.weekOccurrence = weekOccurrence;
  }

}
