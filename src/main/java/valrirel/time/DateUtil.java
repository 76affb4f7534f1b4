package valrirel.time;

import java.util.Calendar;
import java.util.Date;

import valrirel.Copyright;

/** Utility for converting and formatting dates and times. */
@Copyright("Copyright (C) - Sample Software Ltd 2012")
public final class DateUtil {
    /** Milliseconds in a second. */
    public static final long SECOND_MILLIS = 1000;

    /** Milliseconds in a minute. */
    public static final long MINUTE_MILLIS = 60 * SECOND_MILLIS;

    /** Milliseconds in a hour. */
    public static final long HOUR_MILLIS = 60 * MINUTE_MILLIS;

    /** Milliseconds in a day. */
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    /** Milliseconds in a week. */
    public static final long WEEK_MILLIS = 7 * DAY_MILLIS;

    private DateUtil() {
    }

    /** Converts the y,m,d portion of a Calendar to a compact integer in the format yyyymmdd. */
    public static int toDateInt(Calendar time) {
        // Calendar.MONTH is zero-based, hence the +1. Example: 5 March 2012 gives 2012*10000 +
        // 3*100 + 5 = 20120305.
        return time.get(Calendar.YEAR) * 10000 + (time.get(Calendar.MONTH) + 1) * 100 + time.get(Calendar.DAY_OF_MONTH);
    }

    /** Gets integer date (yyyymmdd format) from a timestamp at a particular timezone. */
    private static int dateIntAt(CalendarClock cal, long timestamp) {
        // The borrowed calendar carries the pool's zone, so one timestamp can give different dates
        // from different pools.
        Calendar c = (Calendar) cal.borrow();
        c.setTimeInMillis(timestamp);
        int d = toDateInt(c);
        cal.release(c);
        return d;
    }

    /** Gets the current time from the shared local clock. */
    public static long localNow() {
        return new SystemClock().now();
    }

    /** Gets the timestamp of midnight (UTC) at the start of the day. */
    private static long startOfDay(long timestamp) {
        // Rounds down to a multiple of DAY_MILLIS from the epoch, which is midnight UTC whatever
        // the zone; e.g. 90000000 becomes 86400000.
        return timestamp - timestamp % DAY_MILLIS;
    }

    /**
     * Simplified method for constructing a Date instance via year, month, day.
     * 
     * @param y Year, accurate, 1970 for 1970
     * @param m Month, 1 - 12
     * @param d Day of month, 1 - 31
     * @return new Date instance
     */
    private static Date dateOf(int y, int m, int d) {
        // This Date constructor takes years since 1900 and a zero-based month, and reads the
        // fields in the JVM default zone.
        return new Date(y - 1900, m - 1, d);
    }

    /**
     * Sets the year, month, day on a calendar without touching hour, minute, second.
     * 
     * @param cal Instance to modify
     * @param date integer in the format yyyymmdd
     */
    public static void setDate(Calendar cal, int date) {
        // Digits are peeled from the right: 20120305 gives d=5, then 201203 gives m=3 and y=2012.
        // The % 10000 keeps at most four year digits.
        int d = date % 100;
        date /= 100;
        int m = date % 100;
        int y = (date / 100) % 10000;
        setYmd(cal, y, m, d);
    }

    /**
     * Sets the year, month, day on a calendar without touching hour, minute, second.
     * 
     * @param cal Instance to modify
     * @param y Accurate year, so 1970 is 1970
     * @param m Month, 1 - 12
     * @param d Day of month 1 - 31
     */
    public static void setYmd(Calendar cal, int y, int m, int d) {
        // Calendar resolves set fields on the next get, so day 31 in a 30-day month is not
        // normalized here; a lenient calendar rolls it into the next month then.
        cal.set(Calendar.YEAR, y);
        cal.set(Calendar.MONTH, m - 1);
        cal.set(Calendar.DAY_OF_MONTH, d);
    }

    /**
     * Sets all six fields of a calendar.
     * 
     * @param dateTime integer with the format yyyymmddhhmmss
     */
    private static void setDateTime(Calendar cal, long dateTime) {
        // Splits at six digits: 20120305143015 gives time 143015 and date 20120305.
        int time = (int) (dateTime % 1000000L);
        dateTime /= 1000000L;
        int date = (int) dateTime;
        setDate(cal, date);
        setTime(cal, time);
    }

    /** Converts the h,m,s portion of a Calendar to a compact integer in the format hhmmss. */
    public static int toTimeInt(Calendar time) {
        // HOUR_OF_DAY is 0 to 23, so 2:30:15 PM gives 143015.
        return time.get(Calendar.HOUR_OF_DAY) * 10000 + time.get(Calendar.MINUTE) * 100 + time.get(Calendar.SECOND);
    }

    /** Gets time of day integer (hhmmss format) from a timestamp at a particular timezone. */
    private static int timeIntAt(CalendarClock cal, long timestamp) {
        Calendar local = (Calendar) cal.borrow();
        local.setTimeInMillis(timestamp);
        int t = toTimeInt(local);
        cal.release(local);
        return t;
    }

    /** Gets number of milliseconds for the given timestamp since midnight. Can be negative. */
    private static long msOfDay(long timestamp) {
        // Java's % keeps the sign of the dividend, so timestamps before the epoch give a negative
        // result; e.g. -1 gives -1.
        return timestamp % DAY_MILLIS;
    }

    /**
     * Sets the hour, minute, seconds fields of a calendar instance without touching the date.
     * 
     * @param cal instance to modify
     * @param time integer in the format hhmmss
     */
    public static void setTime(Calendar cal, int time) {
        // Same right-to-left split as setDate: 143015 gives s=15, m=30, h=14.
        int s = time % 100;
        time /= 100;
        int m = time % 100;
        int h = (time / 100) % 100;
        setHms(cal, h, m, s);
    }

    /**
     * Sets the hour, minute, seconds fields of a calendar instance without touching the date.
     * The MILLISECOND field is set to 0.
     * 
     * @param cal instance to modify
     * @param h hour, 0 - 23
     * @param m minute, 0 - 59
     * @param s second, 0 - 59
     */
    public static void setHms(Calendar cal, int h, int m, int s) {
        // Clearing MILLISECOND leaves whole seconds, the finest unit the hhmmss form can hold.
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, s);
        cal.set(Calendar.MINUTE, m);
        cal.set(Calendar.HOUR_OF_DAY, h);
    }

    /** Produces a number by concatenating date and time (hhmmss) parts. */
    private static long toDateTimeLong(Calendar time) {
        // The long literal 1000000L makes the multiply long, because 20120305 * 1000000 is past
        // Integer.MAX_VALUE; the result here is 20120305143015.
        return toDateInt(time) * 1000000L + toTimeInt(time);
    }

    /** Gets date-time integer (yyyymmddhhmmss format) from a timestamp at a particular timezone. */
    private static long dateTimeAt(CalendarClock cal, long timestamp) {
        Calendar local = (Calendar) cal.borrow();
        local.setTimeInMillis(timestamp);
        long dt = toDateInt(local) * 1000000L + toTimeInt(local);
        cal.release(local);
        return dt;
    }

    /** Converts a milliseconds-based (Unix) time to an ISO8601 formatted date-time string. */
    private static String formatDateTime(long millis) {
        // Both conversions format the same argument, as yyyy-MM-dd and HH:mm:ss, in the JVM
        // default zone with a space between.
        return String.format("%1$TF %1$TT", millis);
    }
}
