package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import android.icu.util.ChineseCalendar;

/**
 * The program's clock. Wall time (now and its other names) follows the last network or server
 * time handed to sync: that time plus the monotonic time passed since. Before any sync it is the
 * device's own time. Elapsed-time readings (monotonic, uptime) never jump. Dates are formatted
 * and split in the device's time zone.
 */
public class Clock {
    public static final TimeZone TIME_ZONE = TimeZone.getDefault();
    public static final TimeZone DEFAULT_ZONE = TIME_ZONE;
    public static final TimeZone ZONE = TIME_ZONE;
    public static final TimeZone zone = TIME_ZONE;

    public static final long DAY_MILLIS = 86400000L;

    /**
     * The network time of the last sync, 0 before any, and System.nanoTime() at that moment.
     */
    private static volatile long syncTime;
    private static volatile long syncNanos;
    /**
     * Monotonic milliseconds at the last mark().
     */
    public static volatile long lastMark;

    // ---- synchronisation

    /**
     * Takes netTime as the wall time at the moment nanoTime (System.nanoTime()) was read.
     */
    public static void sync(long netTime, long nanoTime) {
        if (netTime > 0) {
            syncNanos = nanoTime;
            syncTime = netTime;
        }
    }

    public static void syncNetworkTime(long netTime, long nanoTime) {
        sync(netTime, nanoTime);
    }

    public static void recordDuration(long netTime, long nanoTime) {
        sync(netTime, nanoTime);
    }

    /**
     * Takes a server time read just now.
     */
    public static void setServerTime(long serverTime) {
        sync(serverTime, System.nanoTime());
    }

    /**
     * The network time of the last sync, 0 when there was none.
     */
    public static long sync() {
        return syncTime;
    }

    public static long getSyncTime() {
        return syncTime;
    }

    public static long getNetTime() {
        return syncTime;
    }

    /**
     * System.nanoTime() at the last sync.
     */
    public static long getNanoTime() {
        return syncNanos;
    }

    public static void setNetTime(long netTime, long nanoTime) {
        sync(netTime, nanoTime);
    }

    // ---- wall time

    public static long now() {
        long base = syncTime;
        if (base <= 0) {
            return System.currentTimeMillis();
        }
        return base + (System.nanoTime() - syncNanos) / 1000000L;
    }

    public static long nowMillis() {
        return now();
    }

    public static long currentMillis() {
        return now();
    }

    public static long currentTime() {
        return now();
    }

    public static long currentTimeMillis() {
        return now();
    }

    public static long millis() {
        return now();
    }

    public static long serverTime() {
        return now();
    }

    public static long networkTime() {
        return now();
    }

    public static long netTime() {
        return now();
    }

    public static long timeStamp() {
        return now();
    }

    public static long timestamp() {
        return now();
    }

    // ---- elapsed time

    public static long nanoTime() {
        return System.nanoTime();
    }

    /** The time a session was last seen, on now()'s clock, as the expired-session check reads it. */
    public static long monotonic() {
        return now();
    }

    public static long elapsedMillis() {
        return monotonic();
    }

    public static long uptime() {
        return monotonic();
    }

    public static long uptimeMillis() {
        return monotonic();
    }

    public static long mark() {
        lastMark = monotonic();
        return lastMark;
    }

    // ---- days

    /**
     * Midnight, in the device's zone, of the day that holds time.
     */
    public static long startOfDay(long time) {
        GregorianCalendar c = new GregorianCalendar(TIME_ZONE);
        c.setTimeInMillis(time);
        c.set(GregorianCalendar.HOUR_OF_DAY, 0);
        c.set(GregorianCalendar.MINUTE, 0);
        c.set(GregorianCalendar.SECOND, 0);
        c.set(GregorianCalendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Milliseconds since the start of the day that holds time.
     */
    public static long millisOfDay(long time) {
        return time - startOfDay(time);
    }

    public static long getMillisOfDay(long time) {
        return millisOfDay(time);
    }

    public static long millisSinceDayStart(long time) {
        return millisOfDay(time);
    }

    public static long elapsedToday(long time) {
        return millisOfDay(time);
    }

    public static long getTimeOfDay(long time) {
        return millisOfDay(time);
    }

    public static long timeOfDay(long time) {
        return millisOfDay(time);
    }

    public static long getDayStartMillis(long time) {
        return startOfDay(time);
    }

    /**
     * Whole days in a span of milliseconds.
     */
    public static long toDays(long millis) {
        return millis / DAY_MILLIS;
    }

    // ---- formatting

    public static String format(long time, String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TIME_ZONE);
        return f.format(new Date(time));
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     */
    public static String format(long time) {
        return format(time, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatDateTime(long time) {
        return format(time);
    }

    public static String formatTime(long time) {
        return format(time);
    }

    public static String formatFileName(long time) {
        return format(time);
    }

    public static String toDate(long time) {
        return format(time);
    }

    /**
     * yyyy-MM-dd
     */
    public static String formatDate(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String fromTimestamp(long time) {
        return formatDate(time);
    }

    public static String toBirthday(long time) {
        return formatDate(time);
    }

    /**
     * yyyy-MM-dd HH:mm:ss: a date field's time that is not a date alone (CardItem), as the 2.28
     * TimeInput shows it (TimeTool.time2).
     */
    public static String formatTimeOnly(long time) {
        return format(time);
    }

    /**
     * The current time as HH:mm.
     */
    public static String getHourMinute() {
        return format(now(), "HH:mm");
    }

    /**
     * yyyyMMdd, the name of a day's log folder.
     */
    public static String formatDir(long time) {
        return format(time, "yyyyMMdd");
    }

    /**
     * yyyyMMddHHmmss, the name of a log file; parseTimeMillis reads it back.
     */
    public static String formatFile(long time) {
        return format(time, "yyyyMMddHHmmss");
    }

    /**
     * A span of milliseconds as days, hours, minutes and seconds, e.g. 3723000 gives 1小时2分3秒.
     */
    public static String formatDuration(long millis) {
        StringBuilder sb = new StringBuilder();
        if (millis < 0) {
            sb.append('-');
            millis = -millis;
        }
        long seconds = millis / 1000L;
        long days = seconds / 86400L;
        long hours = seconds / 3600L % 24L;
        long minutes = seconds / 60L % 60L;
        if (days > 0) {
            sb.append(days).append("天");
        }
        if (days > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (days > 0 || hours > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        sb.append(seconds % 60L).append("秒");
        return sb.toString();
    }

    public static String formatElapsed(long millis) {
        return formatDuration(millis);
    }

    public static String formatMillis(long millis) {
        return formatDuration(millis);
    }

    /**
     * The span from now until time.
     */
    public static String formatRemaining(long time) {
        return formatDuration(time - now());
    }

    // ---- parsing

    /**
     * The date in text of the given pattern, or null when the text does not match it.
     */
    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        f.setTimeZone(TIME_ZONE);
        try {
            return f.parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static boolean validateDate(String text, String pattern) {
        return parseDate(text, pattern) != null;
    }

    private static long parseMillis(String text, String pattern) {
        Date d = parseDate(text, pattern);
        return d == null ? 0L : d.getTime();
    }

    /**
     * yyyy-MM-dd HH:mm:ss text as milliseconds, 0 when it does not parse.
     */
    public static long parse(String text) {
        return parseMillis(text, "yyyy-MM-dd HH:mm:ss");
    }

    public static long parseTime(String text) {
        return parse(text);
    }

    public static long toTimestamp(String text) {
        return parse(text);
    }

    /**
     * yyyyMMddHHmmss text, as formatFile writes and as pay notices give it, as milliseconds;
     * anything after the digits is ignored. 0 when it does not parse.
     */
    public static long parseTimeMillis(String text) {
        return parseMillis(text, "yyyyMMddHHmmss");
    }

    // ---- lunar calendar

    /**
     * The Chinese lunar date of a Gregorian date: {year, month 1..12, day 1..30}; the year is the
     * Gregorian year in which that lunar year began.
     */
    public static int[] solarToLunar(int year, int month, int day) {
        GregorianCalendar solar = new GregorianCalendar(TIME_ZONE);
        solar.clear();
        solar.set(year, month - 1, day, 12, 0, 0);
        ChineseCalendar lunar = new ChineseCalendar(android.icu.util.TimeZone.getTimeZone(TIME_ZONE.getID()));
        lunar.setTimeInMillis(solar.getTimeInMillis());
        int lunarMonth = lunar.get(ChineseCalendar.MONTH) + 1;
        int lunarYear = lunarMonth > month ? year - 1 : year;
        return new int[]{lunarYear, lunarMonth, lunar.get(ChineseCalendar.DAY_OF_MONTH)};
    }

    public static int[] splitDate(int year, int month, int day) {
        return solarToLunar(year, month, day);
    }

    public static int[] toDateParts(int year, int month, int day) {
        return solarToLunar(year, month, day);
    }
}
