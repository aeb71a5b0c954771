package com.chen.util;

import android.icu.util.ChineseCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Clock and date formats of the com.chen toolkit. The program works in China time (GMT+8). The
 * clients keep the difference to the server's clock (setTimeDiff), and currentTimeMillis gives
 * the server's time; localTime is this machine's own clock.
 */
public class TimeTool {
    public static final TimeZone GMT8 = TimeZone.getTimeZone("GMT+8");
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** Server time minus local time, in milliseconds. */
    private static volatile long timeDiff = 0;

    public static void setTimeDiff(long diff) {
        timeDiff = diff;
    }

    public static long getTimeDiff() {
        return timeDiff;
    }

    /** The server's time, as far as this machine knows it. */
    public static long currentTimeMillis() {
        return System.currentTimeMillis() + timeDiff;
    }

    /** This machine's own clock, for measuring waits. */
    public static long localTime() {
        return System.currentTimeMillis();
    }

    /** Midnight at the start of today, China time. */
    public static long getTimesMorning() {
        GregorianCalendar c = new GregorianCalendar(GMT8);
        c.setTimeInMillis(currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Milliseconds from midnight (China time) to time, on time's own day. */
    public static long getTimeOff(long time) {
        long off = (time + GMT8.getOffset(time)) % DAY;
        return off < 0 ? off + DAY : off;
    }

    /** The time left from now to time, as "x天x小时x分"; "0分" once it has passed. */
    public static String getTimeDiff(long time) {
        long left = Math.max(0, time - currentTimeMillis()) / 60000;
        long days = left / (24 * 60);
        long hours = left / 60 % 24;
        long minutes = left % 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        return sb.append(minutes).append("分").toString();
    }

    /** A duration for logs, as "h:mm:ss.SSS" (a sign in front when negative). */
    public static String getTime(long duration) {
        long ms = Math.abs(duration);
        return String.format("%s%d:%02d:%02d.%03d", duration < 0 ? "-" : "", ms / 3600000, ms / 60000 % 60,
                ms / 1000 % 60, ms % 1000);
    }

    /** A duration for logs in seconds, as "12.345s". */
    public static String getTimeInSeconds(long duration) {
        return String.format("%.3fs", duration / 1000.0);
    }

    private static String format(String pattern, long time) {
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setTimeZone(GMT8);
        return f.format(new Date(time));
    }

    /** yyyy-MM-dd */
    public static String fullDate(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String dateTime(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** yyyy-MM-dd HH:mm:ss.SSS */
    public static String dateTimeMillis(long time) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", time);
    }

    /** HH:mm */
    public static String hourMinute(long time) {
        return format("HH:mm", time);
    }

    /** HH:mm:ss */
    public static String time(long time) {
        return format("HH:mm:ss", time);
    }

    /** MM-dd */
    public static String date(long time) {
        return format("MM-dd", time);
    }

    /** yyyy年MM月dd日 */
    public static String cnDate(long time) {
        return format("yyyy年MM月dd日", time);
    }

    /** HH时mm分ss秒 */
    public static String cnTime(long time) {
        return format("HH时mm分ss秒", time);
    }

    /** Reads "yyyy-MM-dd HH:mm:ss" (China time); 0 when the text is empty or not such a time. */
    public static long parseDateTime(String time) {
        if (time == null || time.isEmpty()) {
            return 0;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(GMT8);
        try {
            return f.parse(time.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * The Chinese lunar date of a Gregorian date: {year, month 1..12, day 1..30}. The year is
     * numbered like the Gregorian year in which that lunar year starts.
     */
    public static int[] solarToLunar(int year, int month, int day) {
        GregorianCalendar solar = new GregorianCalendar(GMT8);
        solar.clear();
        solar.set(year, month - 1, day, 12, 0, 0);
        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone("GMT+8"));
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        int lunarYear = lunarMonth > month ? year - 1 : year;
        return new int[]{lunarYear, lunarMonth, lunar.get(ChineseCalendar.DAY_OF_MONTH)};
    }
}
