/*
 * Groups duration constants in a class that cannot be instantiated. Values named in seconds,
 * minutes, hours or days hold milliseconds as long and are chained by multiplication from
 * ONE_SECOND (1000), while the _IN_SECONDS values hold seconds derived from
 * SECONDS_PER_MINUTE_CONST.
 */
package com.lorrero.myic.util;

/** Definitions of values for common time durations */
@SuppressWarnings("unused")
public final class TimeConstants {
    private TimeConstants() {
        // Private constructor to prevent instantiation
    }

    public static final long TEN_MILLIS = 10;
    public static final int HUNDRED = 100;
    public static final int SIX_HUNDRED = 600;
    public static final int EIGHT_HUNDRED = 800;

    public static final long HALF_SECOND = 500;
    public static final long ONE_SECOND = 1000;
    public static final long TWO_SECONDS = 2000;
    public static final long FIVE_SECONDS = 5000;
    public static final long TEN_SECONDS = 10000;
    public static final long TWENTY_SECONDS = 20000;
    public static final long THIRTY_SECONDS = 30000;
    
    /**
     * 1000 * 60 = 60000, and the larger units below chain from it, so ONE_DAY = 60000 * 60 * 24 =
     * 86400000.
     */
    public static final long ONE_MINUTE = ONE_SECOND * 60;
    public static final int SECONDS_PER_MINUTE_CONST = 60;
    /**
     * In seconds, not milliseconds: 60 * 5 = 300, computed in int and then widened to long.
     */
    public static final long FIVE_MINUTES_IN_SECONDS = SECONDS_PER_MINUTE_CONST * 5;
    public static final long FIVE_MINUTES = ONE_MINUTE * 5;
    public static final long TEN_MINUTES = ONE_MINUTE * 10;
    public static final long THIRTY_MINUTES = ONE_MINUTE * 30;
    public static final long ONE_HOUR = ONE_MINUTE * 60;
    public static final long ONE_HOUR_IN_SECONDS = SECONDS_PER_MINUTE_CONST * 60;
    public static final long TWO_HOURS = ONE_HOUR * 2;
    public static final long FOUR_HOURS = ONE_HOUR * 4;
    /**
     * 3600 * 4 = 14400 seconds, cast to int because ONE_HOUR_IN_SECONDS is a long.
     */
    public static final int FOUR_HOURS_IN_SECONDS = (int) (ONE_HOUR_IN_SECONDS * 4);
    public static final long ONE_DAY = ONE_HOUR * 24;

    public static final long THREE_SECONDS = 3000;
    public static final long FOUR_SECONDS = 4000;
}
