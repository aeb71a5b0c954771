/*
 * Formats timestamps as friendly day strings and maps a time of day to a slot index in the shared,
 * mutable dayRanges table. The matching dayLabels entry gives that slot's label, and a
 * TablePreInfo whose version equals the index gives its info. The static initializer sets up a
 * single slot, 0 to 86400000 ms, with one label. formatDay compares the date with Clock.now() to
 * pick today, tomorrow or a formatted date, then appends the weekday and, on request, the slot
 * label and time.
 */
package unnamed;

import java.util.Date;

/**
 * 日期工具类，用于处理日期相关的工具方法。
 * 提供静态方法来格式化日期、查找日期索引和标签等。
 */
public class DateUtils {

    /** 日期标签数组。 */
    public static String[] dayLabels;

    /** 各天的时间范围数组，每个子数组包含开始时间和结束时间。 */
    public static long[][] dayRanges;

    static {
        int[] endTimes = { 0 };
        dayLabels = new String[] { "" };
        dayRanges = new long[][] { { 0L, 86400000L } };
    }

    /**
     * 根据日期时间戳找到对应的日期索引。
     *
     * @param dateTime 日期时间戳
     * @return 日期索引，如果找不到返回-1
     */
    public static int findDayIndex(long dateTime) {
        // Ranges are inclusive at both ends and checked in order, so on a shared boundary the
        // earlier index wins. With the initial single range, a millis-of-day of 43200000 gives 0.
        for (int index = 0; index < dayRanges.length; ++index) {
            long startTime = dayRanges[index][0];
            long endTime = dayRanges[index][1];
            long dayMillis = Clock.millisOfDay(dateTime);
            if (dayMillis >= startTime && dayMillis <= endTime)
                return index;
        }
        return -1;
    }

    /**
     * 获取指定索引的日期标签。
     *
     * @param index 日期索引
     * @return 对应的日期标签字符串
     */
    public static String getDayLabel(int index) {
        // A negative index, such as -1 from findDayIndex, gives an empty label; an index at or
        // past dayLabels.length throws.
        return index < 0 ? "" : dayLabels[index];
    }

    /**
     * 格式化日期为友好的字符串表示。
     *
     * @param dateTime 日期时间戳
     * @param detailed 是否附加日期标签
     * @param exact    是否附加时间
     * @return 格式化后的日期字符串
     */
    public static String formatDay(long dateTime, boolean detailed, boolean exact) {
        Date selectedDate = new Date(dateTime);
        Date today = new Date(Clock.now());
        String result = "";
        // Days match by calendar year, month and date in the default time zone, not by a 24-hour
        // window. The Date constructor below normalizes date + 1, so on the 31st "tomorrow" rolls
        // to the 1st of the next month.
        if (sameDay(today, selectedDate)) {
            result = "今天 (" + weekdayName(selectedDate.getDay()) + ") " + (detailed ? getDayLabel(findDayIndex(dateTime)) + " " : "")
                    + (exact ? Clock.formatTime(dateTime) : "");
        } else if (sameDay(new Date(today.getYear(), today.getMonth(), today.getDate() + 1), selectedDate)) {
            result = "明天 (" + weekdayName(selectedDate.getDay()) + ") " + (detailed ? getDayLabel(findDayIndex(dateTime)) + " " : "")
                    + (exact ? Clock.formatTime(dateTime) : "");
        } else {
            result = Clock.formatDate(dateTime) + (" (" + weekdayName(selectedDate.getDay()) + ") ") + (detailed ?
                    getDayLabel(findDayIndex(dateTime)) + " " : "")
                    + (exact ? Clock.formatTime(dateTime) : "");
        }
        return result;
    }

    /**
     * 在预信息数组中查找指定日期时间的日期信息。
     *
     * @param preInfos 预信息数组
     * @param dateTime 日期时间戳
     * @return 找到的日期预信息，如果不存在返回null
     */
    public static TablePreInfo findDayInfo(TablePreInfo[] preInfos, long dateTime) {
        // Null entries are skipped and the first entry whose version equals the index wins. When
        // no range matches, the index is -1, so only a version of -1 can match.
        int dayIndex = DateUtils.findDayIndex(dateTime);
        if (preInfos == null || preInfos.length <= 0)
            return null;
        for (TablePreInfo preInfo : preInfos) {
            if (preInfo == null)
                continue;
            if (preInfo.getVersion() == dayIndex)
                return preInfo;
        }
        return null;
    }

    private static boolean sameDay(Date a, Date b) {
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth() && a.getDate() == b.getDate();
    }

    /**
     * 将星期几的数字转换为对应的中文名称。
     *
     * @param weekday 星期几的数字（0-6，0 为周日）
     * @return 对应的中文星期名称
     */
    public static String weekdayName(int weekday) {
        switch (weekday) {
            case 0: return "周日";
            case 1: return "周一";
            case 2: return "周二";
            case 3: return "周三";
            case 4: return "周四";
            case 5: return "周五";
            case 6: return "周六";
            // Values outside 0 to 6 fall back to a placeholder name rather than throwing.
            default: return "未知";
        }
    }
}
