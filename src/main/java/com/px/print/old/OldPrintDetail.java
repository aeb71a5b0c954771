/*
 * Describes one routing rule inside a printer: which table areas, print types, food types and food
 * ids it covers, plus an option bitfield holding flags and packed beep/split values. OldPrint
 * walks its array of these in checkArea and checkType, and serializes them through readArray and
 * writeSaveableArray. The versioned read and write add fields at fixed thresholds (count above 21;
 * id, useDrvMode, enable and placeName above 29; tmpId above 61), so a stream can only be read
 * with the version it was written with. The JSON write always emits every field.
 */
package com.px.print.old;

import unnamed.ArrayUtils3;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

public class OldPrintDetail extends Saveable2<OldPrintDetail> {

    public static final int TYPE_DUTY_SWITCH = 1;
    public static final int TYPE_BILL = 2;
    public static final int TYPE_PRE_BILL = 3;
    public static final int TYPE_LIST = 4;
    public static final int TYPE_FOOD = 5;
    public static final int TYPE_FOOD_SPLIT = 6;
    public static final int TYPE_SWITCH_TABLE = 7;
    public static final int TYPE_MERGE_TABLE = 8;
    public static final int TYPE_CANCEL_ORDER = 9;
    public static final int TYPE_FOOD_URGE_TABLE = 10;
    public static final int TYPE_FOOD_URGE_FOOD = 11;
    public static final int TYPE_FOOD_CANCEL_FOOD = 12;
    public static final int TYPE_VIP_CHARGE = 13;
    public static final int TYPE_VIP_PAY = 14;
    public static final int TYPE_TAKE_OUT = 15;
    public static final int TYPE_SWITCH_FOOD = 16;
    public static final int TYPE_FOOD_GIFT_FOOD = 17;
    public static final int TYPE_CREDIT_PAY = 30;
    public static final int TYPE_BILL_REPRINT = 32;
    public static final int TYPE_FOOD_LABEL = 31;
    public static final int TYPE_FOOD_CANCEL_CANCEL_FOOD = 33;
    public static final int TYPE_OUT_ORDER = 34;
    public static final int TYPE_TIME_FOOD_SHEET = 35;

    /**
     * Indexed by the TYPE_ code, with 35 entries for codes 0 to 34. Codes with no label, such as 0
     * and 18 to 22, hold empty strings.
     */
    public static final String[] PRINT_TYPE_NANES = {"", "交班", "结账单", "预结算", "客单", "点菜整单", "点菜分单", "换台", "并台",
        "撤单", "整桌催菜", "单品催菜", "单品退菜", "会员卡充值", "会员卡消费", "外卖", "转菜", "单品赠菜", "", "", "", "", "", "日报表",
        "交班", "菜品销售", "", "", "", "等叫单", "挂账", "条形码", "补打结账单", "取消退菜", "外卖单"};

    public static final int TYPE_DAY_SHEET = 23;// 日报表
    public static final int TYPE_DUTY_SHEET = 24;// 交班
    public static final int TYPE_FOOD_SELL_SHEET = 25;
    public static final int TYPE_FOOD_GIFT_SHEET = 26;
    public static final int TYPE_FOOD_CANCEL_SHEET = 27;
    public static final int TYPE_FOOD_CANCEL_WAIT = 29;

    /**
     * The low flag bits (values 1 to 512) are each tested by one is* method. Bits 16 to 23 hold
     * the split and beep nibbles packed by getOption(boolean, int, int) and read back by getBeep.
     */
    public static final int OPTION_TYPE_OPPOSE = 2;
    public static final int OPTION_TYPE_FOOD_TYPE_OPPOSE = 4;
    public static final int OPTION_TYPE_FOOD_OPPOSE = 8;
    public static final int OPTION_AREA_OPPOSE = 1;
    public static final int OPTION_FULL_SPLIT_BY_FOOD_TYPE = 32;
    public static final int OPTION_RONGDA = 64;
    public static final int OPTION_58 = 16;
    public static final int OPTION_BILL_MERGE = 128;
    public static final int OPTION_FOOD_SPLIT = 256;
    public static final int OPTION_HAVE_OPEN_BOX = 512;

    public static final OldPrintDetail READER = new OldPrintDetail();

    /**
     * The four arrays default to null. OldPrint.checkArea looks up an area in areaIds and
     * OldPrint.checkType looks up a type in types, one ArrayUtils3 search per detail.
     */
    public String[] areaIds = null;
    public int[] types = null;
    public String[] foodTypes = null;
    public String[] foodIds = null;
    public int option = 0;
    public long id = 0;
    public String name = "虚拟";
    /**
     * Versions 21 and below do not carry count, so on a fresh object it stays 1.
     */
    public int count = 1;
    public boolean useDrvMode = false;
    public boolean enable = true;
    // 地点名
    public String placeName = "";
    /**
     * Stays -1 unless the stream version is above 61, or the unversioned or JSON form is used.
     */
    public int tmpId = -1;

    public String[] getAreaIds() {
        return areaIds;
    }

    /**
     * Returns the whole byte at bits 16 to 23, split in the low nibble and beep in the high
     * nibble. For an option built by getOption(true, 3, 2), this gives 50 (0x32).
     */
    public int getBeep() {
        return (option >> 16) & 0xff;
    }

    public int getCount() {
        return count;
    }

    public String[] getFoodIds() {
        return foodIds;
    }

    public String[] getFoodTypes() {
        return foodTypes;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getOption() {
        return option;
    }

    public String getPlaceName() {
        return placeName;
    }

    /**
     * Builds a two-bit mask from the types list: 1 if TYPE_FOOD is present, 2 if TYPE_FOOD_SPLIT
     * is present, 3 if both are, and 0 when types is null or has neither.
     */
    public int getSplit() {
        int split = 0;
        if (types != null) {
            if (ArrayUtils3.indexOfInt(types, TYPE_FOOD) >= 0) {
                split = 1;
            }
            if (ArrayUtils3.indexOfInt(types, TYPE_FOOD_SPLIT) >= 0) {
                split |= 2;
            }
        }
        return split;
    }

    public int getTmpId() {
        return tmpId;
    }

    public int[] getTypes() {
        return types;
    }

    public boolean is58() {
        return (option & OPTION_58) > 0;
    }

    public boolean isAreaOppose() {
        return (option & OPTION_AREA_OPPOSE) > 0;
    }

    public boolean isBillMerge() {
        return (option & OPTION_BILL_MERGE) > 0;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFoodOppose() {
        return (option & OPTION_TYPE_FOOD_OPPOSE) > 0;
    }

    public boolean isFoodTypeOppose() {
        return (option & OPTION_TYPE_FOOD_TYPE_OPPOSE) > 0;
    }

    public boolean isFullSplit() {
        return (option & OPTION_FULL_SPLIT_BY_FOOD_TYPE) > 0;
    }

    public boolean isOpenBox() {
        return (option & OPTION_HAVE_OPEN_BOX) > 0;
    }

    public boolean isRongda() {
        return (option & OPTION_RONGDA) > 0;
    }

    public boolean isSplit() {
        return (option & OPTION_FOOD_SPLIT) > 0;
    }

    public boolean isTypeOppose() {
        return (option & OPTION_TYPE_OPPOSE) > 0;
    }

    public boolean isUseDrvMode() {
        return useDrvMode;
    }

    /**
     * Unversioned layout with every field in write(DataWriter2) order. If an exception is thrown,
     * false is returned and the fields read so far stay changed.
     */
    @Override
    public boolean read(DataReader stream) {
        try {
            areaIds = IoUtils.readStringArray(stream);
            types = IoUtils.readIntArray(stream);
            foodTypes = IoUtils.readStringArray(stream);
            foodIds = IoUtils.readStringArray(stream);
            option = stream.readInt();
            name = stream.readUTF();
            count = stream.readInt();
            id = stream.readLong();
            useDrvMode = stream.readBoolean();
            enable = stream.readBoolean();
            placeName = stream.readUTF();
            tmpId = stream.readInt();
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * Fields past name are gated by version. With version 30, for example, reading goes through
     * placeName but skips tmpId, so tmpId keeps its current value.
     */
    @Override
    public boolean read(DataReader stream, int version) {
        try {
            areaIds = IoUtils.readStringArray(stream);
            types = IoUtils.readIntArray(stream);
            foodTypes = IoUtils.readStringArray(stream);
            foodIds = IoUtils.readStringArray(stream);
            option = stream.readInt();
            name = stream.readUTF();
            // Versions up to 21 stop after name, so count and everything later keep their current
            // values.
            if (version > 21) {
                count = stream.readInt();
            }
            if (version > 29) {
                id = stream.readLong();
                useDrvMode = stream.readBoolean();
                enable = stream.readBoolean();
                placeName = stream.readUTF();
            }
            // Only versions 62 and up, matching OldPrint.VERSION, carry tmpId.
            if (version > 61) {
                tmpId = stream.readInt();
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }
    }

    public void setAreaIds(String[] areaIds) {
        this.areaIds = areaIds;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setFoodIds(String[] foodIds) {
        this.foodIds = foodIds;
    }

    public void setFoodTypes(String[] foodTypes) {
        this.foodTypes = foodTypes;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOption(int option) {
        this.option = option;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setTmpId(int tmpId) {
        this.tmpId = tmpId;
    }

    public void setTypes(int[] types) {
        this.types = types;
    }

    public void setUseDrvMode(boolean useDrvMode) {
        this.useDrvMode = useDrvMode;
    }

    @Override
    public boolean write(DataWriter2 stream) {
        try {
            IoUtils.writeStringArray(stream, areaIds);
            IoUtils.writeIntArray(stream, types);
            IoUtils.writeStringArray(stream, foodTypes);
            IoUtils.writeStringArray(stream, foodIds);
            stream.writeInt(option);
            stream.writeUTF(name);
            stream.writeInt(count);
            stream.writeLong(id);
            stream.writeBoolean(useDrvMode);
            stream.writeBoolean(enable);
            stream.writeUTF(placeName);
            stream.writeInt(tmpId);
            return true;
        } catch (Throwable ex) {
            return false;
        }

    }

    /**
     * The thresholds here must match read(DataReader, int) exactly. A record written with one
     * version and read with another shifts every later field.
     */
    @Override
    public boolean write(DataWriter2 stream, int version) {
        try {
            IoUtils.writeStringArray(stream, areaIds);
            IoUtils.writeIntArray(stream, types);
            IoUtils.writeStringArray(stream, foodTypes);
            IoUtils.writeStringArray(stream, foodIds);
            stream.writeInt(option);
            stream.writeUTF(name);
            if (version > 21) {
                stream.writeInt(count);
            }
            if (version > 29) {
                stream.writeLong(id);
                stream.writeBoolean(useDrvMode);
                stream.writeBoolean(enable);
                stream.writeUTF(placeName);
            }
            if (version > 61) {
                stream.writeInt(tmpId);
            }
            return true;
        } catch (Throwable ex) {
            return false;
        }

    }

    @Override
    public OldPrintDetail[] newArray(int size) {
        return new OldPrintDetail[size];
    }

    @Override
    public OldPrintDetail newObject() {
        return new OldPrintDetail();
    }

    /**
     * A pure helper that neither reads nor changes this.option. It puts split in bits 16 to 19,
     * beep in bits 20 to 23 and enableBeep in bit 8. For example, (true, 3, 2) gives ((2 | 48) <<
     * 16) | 256 = 3277056.
     */
    public int getOption(boolean enableBeep, int beep, int split) {
        return ((split & 0xf) | ((beep & 0xf) << 4)) << 16 | ((enableBeep ? 1 : 0) << 8);
    }

    /**
     * Writes every field whatever the version, and returns null instead of a partial object if any
     * put throws.
     */
    @Override
    public JsonObject2 write(JsonObject2 stream) {
        try {
            stream.putStringArray("areaIds", areaIds);
            stream.putIntArray("types", types);
            stream.putStringArray("foodTypes", foodTypes);
            stream.putStringArray("foodIds", foodIds);
            stream.putInt("option", option);
            stream.putString("name", name);
            stream.putInt("count", count);
            stream.putLong("id", id);
            stream.putBoolean("useDrvMode", useDrvMode);
            stream.putBoolean("enable", enable);
            stream.putString("placeName", placeName);
            stream.putInt("tmpId", tmpId);
            return stream;
        } catch (Throwable ex) {
            return null;
        }
    }

}
