/*
 * Holds one time-windowed price rule for a food item and answers whether it applies at a given
 * moment and how long until that changes. The type field packs a repeat mode in its low four bits
 * and a special flag at bit 0x00100000. date, when non-zero, picks one day within that repeat
 * mode. Fields are saved in a fixed order to a binary stream and can also be written as JSON.
 */
package unnamed;

import java.util.GregorianCalendar;

public class MealSlot extends Saveable2<MealSlot> {
            public String foodId;

            public int type;

            public int date;

            public int startTime;

            public int endTime;

            public int price;

            public int vipPrice;

            /**
             * Shared instance with zero times, zero prices and an empty food id.
             */
            public static final MealSlot DEFAULT = new MealSlot();

            public MealSlot() {
                type = 0;
                date = 0;
                startTime = 0;
                endTime = 0;
                foodId = "";
                price = 0;
                vipPrice = 0;
            }

            public int getRepeatMode() {
                // Mode 0 makes date a weekday; any other mode makes it a day of the month, per
                // getDayValue.
                return (type & 0x0000000F);
            }

            public boolean hasSpecialFlag() {
                return ((type & 0x00100000) > 0);
            }

            public void setSpecialFlag(boolean isSpecial) {
                if (isSpecial) {
                    type |= 0x00100000;
                } else {
                    type &= ~0x00100000;
                }
            }

            public String getFoodId() {
                return foodId;
            }

            private final static String[] weekNames = new String[]{"全周","周一","周二","周三","周四","周五","周六","周日"};

            public int getPrice() {
                return price;
            }

            public int getVipPrice() {
                return vipPrice;
            }

            /**
             * Calendar numbers Sunday as 1, so subtracting 1 gives Monday 1 through Saturday 6 and
             * Sunday 0, which is mapped to 7. Any other type returns the day of the month.
             */
            public static int getDayValue(int type, long time) {
                GregorianCalendar cal = new GregorianCalendar(Clock.TIME_ZONE);
                cal.setTimeInMillis(time);
                if (type == 0) {
                    int value = cal.get(cal.DAY_OF_WEEK) - 1; // make return value 1-7
                    return value == 0 ? 7 : value;
                }
                return cal.get(cal.DATE);
            }

            /**
             * Both bounds are inclusive; date 0 matches every day.
             */
            public boolean isAvailableAt(long time) {
                int min = (int) Clock.getTimeOfDay(time);
                if (min < startTime || min > endTime) {
                    return false;
                }
                return (date == 0 || date == getDayValue(getRepeatMode(), time));
            }

            /**
             * time is a time of day in the same unit as startTime and endTime, and 86400000 is one
             * day in milliseconds. Before the window it returns the wait until startTime, and at
             * or past endTime it returns the rest of the day. Inside a window that runs to the end
             * of the day it returns the rest of the day, or a full day when the window starts at 0
             * and isWithinTimeSpan is set. Otherwise it returns the wait until endTime. Example: a
             * window of 3600000 to 7200000 at 5000000 gives 2200000.
             */
            public final long getMillisRemaining(long time, boolean isWithinTimeSpan) {
                if (time < (long) startTime) {
                    return (long) startTime - time;
                } else if (time >= (long) endTime) {
                    return 86400000L - time;
                } else if (endTime >= 86400000L) {
                    if (startTime > 0) {
                        return 86400000L - time;
                    } else {
                        return isWithinTimeSpan ? 86400000L : 86400000L - time;
                    }
                } else {
                    return (long) endTime - time;
                }
            }

            public long getMillisToNextChange(long time) {
                // An empty or inverted window reports a full day until the next change.
                if (endTime <= startTime) {
                    return 86400000L;
                }
                int min = (int) Clock.getTimeOfDay(time);
                if (date == 0) {
                    return getMillisRemaining(min, true);
                }
                int day = getDayValue(getRepeatMode(), time);
                if (day == date) {
                    return getMillisRemaining(min, false);
                }
                return 86400000L - min;
            }

            /**
             * Reads fields in the same order write uses; any failure returns false, possibly
             * leaving some fields already overwritten.
             */
            @Override
            public boolean read(DataReader in) {
                try {
                    type = in.readInt();
                    date = in.readInt();
                    startTime = in.readInt();
                    endTime = in.readInt();
                    foodId = in.readUTF();
                    price = in.readInt();
                    vipPrice = in.readInt();
                } catch (Throwable throwable) {
                    return false;
                }
                return true;
            }

            public void setType(int type) {
                // Keeps the current special flag: an existing flag is ORed into the new type, but
                // a flag bit set in the argument is never cleared. Example: with the flag set,
                // setType(2) stores 2 | 0x00100000.
                this.type = withSpecialFlag(type, this.hasSpecialFlag());
            }

            public void setDate(int date) {
                this.date = date;
            }

            public void setStartTime(int startTime) {
                this.startTime = startTime;
            }

            public void setEndTime(int endTime) {
                this.endTime = endTime;
            }

            public void setFoodId(String foodId) {
                this.foodId = foodId;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public void setVipPrice(int vipPrice) {
                this.vipPrice = vipPrice;
            }

            @Override
            public boolean write(DataWriter2 out) {
                try {
                    out.writeInt(type);
                    out.writeInt(date);
                    out.writeInt(startTime);
                    out.writeInt(endTime);
                    out.writeUTF(foodId);
                    out.writeInt(price);
                    out.writeInt(vipPrice);
                } catch (Throwable throwable) {
                    return false;
                }
                return true;
            }

            @Override
            public JsonObject2 write(JsonObject2 json) {
                try {
                    json.putInt("type", type);
                    json.putInt("date", date);
                    json.putInt("startTime", startTime);
                    json.putInt("endTime", endTime);
                    json.putString("foodId", foodId);
                    json.putInt("price", price);
                    json.putInt("vipPrice", vipPrice);
                } catch (Throwable throwable) {
                    return null;
                }
                return json;
            }

            @Override
            public MealSlot newObject() {
                return new MealSlot();
            }

            public static int withSpecialFlag(int type, boolean setFlag) {
                return setFlag ? (type | 0x00100000) : type;
            }

            @Override
            public MealSlot[] newArray(int size) {
                return new MealSlot[size];
            }
        }
