package loader;

import java.util.Calendar;

public class TimeUtils {

    /**
     * The start of today in local time, in milliseconds: the key under which the day's page
     * report counts are kept, the same for every call on one day.
     */
    public static long getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Today as a number yyyyMMdd in local time, e.g. 20260315.
     */
    public static long getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
