package loader;

import java.util.Calendar;

public class TimeUtils {

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Today as yyyyMMdd in local time, e.g. 20260315.
     */
    public static long getCurrentDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.YEAR) * 10000L + (calendar.get(Calendar.MONTH) + 1) * 100L + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
