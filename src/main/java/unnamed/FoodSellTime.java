/*
 * Stores one daily sale window as "HH:MM-HH:MM" text plus its start and end as seconds after
 * midnight, and tells whether the current clock time falls inside it. The text constructor checks
 * the shape, then setRange and parseSeconds turn each half into seconds. It falls back to the
 * whole day (0 to 86400) when the text is "0", has the wrong shape or will not parse. Binary and
 * JSON read and write move the same three fields in one fixed order, so readers and writers must
 * change together.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 可售时段
 */
public class FoodSellTime extends Saveable2<FoodSellTime> {
    /**
     * Built by the no-argument constructor, so timeText is "0" and both bounds are 0; isInSellTime
     * on it is always false, since no second s satisfies 0 <= s < 0.
     */
    public static final FoodSellTime DEFAULT = new FoodSellTime();
    /**
     * The end bound 86400 is exclusive, so the last matching minute is 23:59 (86340 seconds).
     */
    public static final FoodSellTime ALL_DAY = new FoodSellTime("00:00-24:00", 0,
            24 * 60 * 60);

    //可售时段
    public String timeText = "0";
    //开始秒数(times0 * 3600 + times1 * 60)
    public int startSecond;
    //结束时间(times0 * 3600 + times1 * 60)
    public int endSecond;

    public FoodSellTime() {
    }

    /**
     * The regex uses '.', so any character passes the shape check; "ab:cd-12:00" matches and only
     * fails later in parseSeconds, which resets to the whole day. Example: "09:30-14:00" gives
     * 34200 and 50400.
     */
    public FoodSellTime(String timeText) {
        if (TextUtils2.equalsNullSafe(timeText, "0")
                || !Pattern.matches("..:..-..:..", timeText)) {
            resetToAllDay();
        } else {
            this.timeText = timeText;
            setRange(timeText.split("-"));
        }
    }

    public FoodSellTime(String timeText, int startSecond, int endSecond) {
        this.timeText = timeText;
        this.startSecond = startSecond;
        this.endSecond = endSecond;
    }

    /**
     * Hours and minutes are not range-checked: "24:00" gives 86400 and "99:99" gives 362340. A
     * missing piece or non-number logs this object's timeText, not the pieces, and rethrows so
     * each caller picks its own fallback.
     */
    public int parseSeconds(String[] parsed) {
        try {
            int hours, minutes;
            hours = Integer.parseInt(parsed[0]);
            minutes = Integer.parseInt(parsed[1]);
            return hours * 3600 + minutes * 60;
        } catch (Exception e) {
            AppLog.debugFormat("FoodSellTime", "数据格式不正确 %s", timeText);
            throw e;
        }
    }

    /**
     * Only the second fields change here; timeText stays as it was unless the fallback resets it.
     * A single half of the wrong shape is replaced by its own day bound, so ["09:00", "x"] gives
     * 32400 to 86400.
     */
    public void setRange(String[] array) {
        if (array == null || array.length != 2) {
            resetToAllDay();
            return;
        }

        String startText = array[0];
        String endText = array[1];
        if (!Pattern.matches("..:..", startText)) {
            startText = "00:00";
        }

        if (!Pattern.matches("..:..", endText)) {
            endText = "24:00";
        }

        String[] startPart = startText.split(":");
        String[] endPart = endText.split(":");
        // If either half fails to parse, all three fields are reset, so a start already stored is
        // discarded.
        try {
            startSecond = parseSeconds(startPart);
            endSecond = parseSeconds(endPart);
        } catch (Exception e) {
            resetToAllDay();
        }
    }

    public void resetToAllDay() {
        timeText = "00:00-24:00";
        startSecond = 0;
        endSecond = 24 * 60 * 60;
    }

    public String getTimeText() {
        return timeText;
    }

    /**
     * The window is half-open: for 34200 to 50400, 09:30 matches but 14:00 does not. A window
     * whose start is after its end never matches, and a clock string that will not parse yields
     * false.
     */
    public boolean isInSellTime() {
        String currentTime = Clock.getHourMinute();
        String[] currentArray = currentTime.split(":");
        try {
            int second = parseSeconds(currentArray);
            if (startSecond <= second && second < endSecond) {
                return true;
            }
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * Requires the exact same class, so subclasses never compare equal, and matches on the same
     * three fields hashCode mixes.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null || FoodSellTime.class != other.getClass()) {
            return false;
        } else {
            FoodSellTime castOther = (FoodSellTime) other;
            return this.startSecond == castOther.startSecond
                    && this.endSecond == castOther.endSecond
                    && TextUtils2.equalsNullSafe(this.timeText, castOther.timeText);
        }
    }

    @Override
    public FoodSellTime[] newArray(int size) {
        return new FoodSellTime[size];
    }

    @Override
    public int hashCode() {
        int result = timeText != null ? timeText.hashCode() : 0;
        result = 31 * result + startSecond;
        result = 31 * result + endSecond;
        return result;
    }

    /**
     * Field order text, start, end must match the binary write methods; on failure, fields read
     * before the error keep their new values.
     */
    @Override
    public boolean read(DataReader reader) {
        try {
            timeText = reader.readUTF();
            startSecond = reader.readInt();
            endSecond = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public boolean read(DataReader reader, int toBlockId) {
        try {
            timeText = reader.readUTF();
            startSecond = reader.readInt();
            endSecond = reader.readInt();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public JsonObject2 read(JsonObject2 foodJson) {
        try {
            timeText = foodJson.getString("foodSellTime");
            startSecond = foodJson.getInt("sellStartTime");
            endSecond = foodJson.getInt("sellEndTime");
            return foodJson;
        } catch (Throwable e) {
            return null;
        }
    }


    @Override
    public boolean write(DataWriter2 writer) {
        try {
            writer.writeUTF(timeText);
            writer.writeInt(startSecond);
            writer.writeInt(endSecond);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    @Override
    public boolean write(DataWriter2 writer, int toBlockId) {
        try {
            writer.writeUTF(timeText);
            writer.writeInt(startSecond);
            writer.writeInt(endSecond);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    @Override
    public FoodSellTime newObject() {
        return new FoodSellTime();
    }


    @Override
    public JsonObject2 write(JsonObject2 foodJson) {
        try {
            foodJson.putString("foodSellTime", timeText);
            foodJson.putInt("sellStartTime", startSecond);
            foodJson.putInt("sellEndTime", endSecond);
            return foodJson;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * @param days 1bit-mon 2bit-tue 3bit-wed 4bit-thu 5bit-fri 6bit-sat 7bit-sun
     * @return whether the bit of today's weekday is set
     */
    public static boolean isAllowedToday(int days) {
        // Bit 0 stands for Monday through bit 6 for Sunday; days = 65 (bits 0 and 6) allows Monday
        // and Sunday. The default Calendar's time zone decides the weekday.
        Calendar calendar = Calendar.getInstance();
        Date now = new Date();
        calendar.setTime(now);
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers Sunday first, so each case maps its constant to the Monday-first bit;
        // an unset bit breaks out to return false.
        switch (weekDay) {
            case Calendar.SUNDAY:
                if ((days & (1 << 6)) > 0) {
                    return true;
                }
                break;
            case Calendar.MONDAY:
                if ((days & (1 << 0)) > 0) {
                    return true;
                }
                break;
            case Calendar.TUESDAY:
                if ((days & (1 << 1)) > 0) {
                    return true;
                }
                break;
            case Calendar.WEDNESDAY:
                if ((days & (1 << 2)) > 0) {
                    return true;
                }
                break;
            case Calendar.THURSDAY:
                if ((days & (1 << 3)) > 0) {
                    return true;
                }
                break;
            case Calendar.FRIDAY:
                if ((days & (1 << 4)) > 0) {
                    return true;
                }
                break;
            case Calendar.SATURDAY:
                if ((days & (1 << 5)) > 0) {
                    return true;
                }
                break;
        }

        return false;
    }
}
