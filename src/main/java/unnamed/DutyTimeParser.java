package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the shop's business time from the cloud (HotelInfo3.businessTime) into the settings' shift
 * periods (DutyTime, offsets within the day in milliseconds), as the cloud event module fills the
 * settings when none are stored yet.
 *
 * The business time is read as periods "HH:mm-HH:mm", each optionally led by its name, separated by
 * commas, semicolons or line breaks, e.g. "早班 06:00-14:00;晚班 14:00-22:00". A period without a
 * name is named by its time range.
 */
public class DutyTimeParser {

    public static final Pattern PERIOD = Pattern.compile("(\\d{1,2})[:：](\\d{2})\\s*[-~—至到]\\s*(\\d{1,2})[:：](\\d{2})");

    /**
     * Null when the text holds no period, so the settings stay without shift periods.
     */
    public static DutyTime[] parse(String businessTime) {
        if (TextUtils2.isNullOrEmpty(businessTime)) {
            return null;
        }
        List<DutyTime> times = new ArrayList<DutyTime>();
        String[] parts = businessTime.split("[,，;；\\n]");
        for (int i = 0; i < parts.length; i++) {
            Matcher m = PERIOD.matcher(parts[i]);
            if (m.find()) {
                DutyTime time = new DutyTime();
                time.setStartTime(toOffset(m.group(1), m.group(2)));
                time.setEndTime(toOffset(m.group(3), m.group(4)));
                String name = parts[i].substring(0, m.start()).trim();
                time.setName(name.length() > 0 ? name : m.group().replaceAll("\\s", ""));
                times.add(time);
            }
        }
        return times.isEmpty() ? null : times.toArray(new DutyTime[times.size()]);
    }

    /**
     * Hours and minutes as milliseconds from midnight: "06", "30" gives 23400000.
     */
    public static long toOffset(String hours, String minutes) {
        return (Long.parseLong(hours) * 60L + Long.parseLong(minutes)) * 60000L;
    }
}
