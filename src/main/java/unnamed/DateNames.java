package unnamed;

/**
 * The names of the Chinese lunar months and days, as the member screens show a lunar birthday
 * (Clock.solarToLunar gives month 1..12 and day 1..30, so month m is monthNames[m - 1]).
 */
public final class DateNames {
    public static final String[] monthNames = {"正月", "二月", "三月", "四月", "五月", "六月",
            "七月", "八月", "九月", "十月", "冬月", "腊月"};

    public static final String[] dayNames = {"初一", "初二", "初三", "初四", "初五", "初六", "初七",
            "初八", "初九", "初十", "十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八",
            "十九", "二十", "廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九",
            "三十"};
}
