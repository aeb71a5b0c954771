/*
 * Holds one printer's setup: which document types it prints and how many copies of each, which
 * areas, food types and foods it covers, and an option bitmask of paper size, filter and layout
 * switches. It moves that setup to and from a binary stream and a JSON object. types and counts
 * are parallel arrays, and clearType keeps them aligned when a type is removed. The option bits
 * are read by the isXxx methods. The binary read and write methods must visit fields in the same
 * order, and the versioned pair skip fields added after versions 21, 29 and 61.
 */
package com.px.print;

import java.util.HashMap;

import unnamed.ArrayUtils3;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.FoodType;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

public class PrintDetail extends Saveable2<PrintDetail> {
    public final static String[] PRINT_TYPE_STR = new String[]{"打印客户小票", "打印厨房小票", "打印标签小票", "自定义"};
    /**
     * Indexed by type code: entry 1 is the name for TYPE_DUTY_SWITCH and entry 72 the name for
     * TYPE_INVOICE, with empty strings at unused codes, so the array has 73 entries.
     */
    public static final String[] PRINT_TYPE_NAMES = new String[]{"", "交班", "结账单", "预结算"
            , "客单", "点菜整单", "点菜分单", "换台", "并台"
            , "撤单", "整桌催菜", "单品催菜", "退菜单"
            , "会员卡充值", "会员卡消费", "外卖", "转菜"
            , "单品赠菜", "", "", "", "", ""
            , "日报表", "交班", "菜品销售", "", "", ""
            , "等叫单", "挂账", "标签单", "补打结账单", "取消退菜", "外卖单"
            , "时段菜品报表", "挂账还款单", "挂账免账单", "挂账转账单", "整单退菜"
            , "", "", "", "", "", ""
            , "", "", "", "", "", ""
            , "菜品码", "桌台码", "", "押金单", "美团预订单"
            , "叫起整单", "退卡单", "", "", "营业日报表"
            , "菜品销售表", "餐时段营业统计表", "", "", "", "", "", "", "", "", "发票单"
    };
    /**
     * A single static instance with default field values; as a Saveable2, its newObject and
     * newArray produce fresh instances and arrays.
     */
    public static final PrintDetail READER = new PrintDetail();

    /**
     * Larger than 61, so writing at this version includes every version-gated field, tmpId among
     * them.
     */
    public final static int VERSION = 63;

    /**
     * 打印类型
     */
    public final static int TYPE_DUTY_SWITCH = 0x1;//交班
    /**
     * The shift yields 2, so type codes are plain sequential numbers that index PRINT_TYPE_NAMES,
     * not bit flags to be combined.
     */
    public final static int TYPE_BILL = TYPE_DUTY_SWITCH << 1;//结账单
    public final static int TYPE_PRE_BILL = 3;//预结算
    public final static int TYPE_LIST = 4;//客单
    public final static int TYPE_FOOD = 5;//点菜整单
    public final static int TYPE_FOOD_SPLIT = 6;//点菜分单
    public final static int TYPE_SWITCH_TABLE = 7;//换台
    public final static int TYPE_MERGE_TABLE = 8;//并台
    public final static int TYPE_CANCEL_ORDER = 9;//撤单
    public final static int TYPE_FOOD_URGE_TABLE = 10;//整桌催菜
    public final static int TYPE_FOOD_URGE_FOOD = 11;//单品催菜
    public final static int TYPE_FOOD_CANCEL_FOOD = 12;//退菜单
    public final static int TYPE_VIP_CHARGE = 13;//会员卡充值
    public final static int TYPE_VIP_PAY = 14;//会员卡消费
    public final static int TYPE_TAKE_OUT = 15;//外卖
    public final static int TYPE_SWITCH_FOOD = 16;//转菜
    public final static int TYPE_FOOD_GIFT_FOOD = 17;//单品赠菜


    public final static int TYPE_DAY_SHEET = 23;//日报表
    public final static int TYPE_DUTY_SHEET = 24;//交班表
    public final static int TYPE_FOOD_SELL_SHEET = 25;//菜品销售表


    /**
     * Codes 26 and 27 have empty entries in PRINT_TYPE_NAMES.
     */
    public final static int TYPE_FOOD_GIFT_SHEET = 26;

    public final static int TYPE_FOOD_CANCEL_SHEET = 27;//退菜表

    public final static int TYPE_FOOD_CANCEL_WAIT = 29;//等叫单

    public final static int TYPE_CREDIT_PAY = 30;//挂账
    public final static int TYPE_FOOD_LABEL = 31;//标签单
    public final static int TYPE_BILL_REPRINT = 32;//补打结账单
    public final static int TYPE_FOOD_CANCEL_CANCEL_FOOD = 33;//取消退菜单
    public final static int TYPE_OUT_ORDER = 34;//外卖打印单
    public final static int TYPE_TIME_FOOD_SHEET = 35;//时段菜品报表
    public final static int TYPE_CREDIT_STRIKE = 36;//挂账还款单
    public final static int TYPE_CREDIT_FREE = 37;//挂账免账单
    public final static int TYPE_CREDIT_TRANSFER = 38;//挂账转账单
    public final static int TYPE_FOOD_CANCEL_FULL = 39;//整单退菜

    //云打印
    public final static int TYPE_CLOUD_DAY_SHEET = 61;//云打印日报表

    public final static int TYPE_CLOUD_FOOD_SELL = 62;//云打印菜品销售报表

    public final static int TYPE_CLOUD_FOOD_TIME_FREAM = 63;//云打印时段报表

    public final static int TYPE_FOOD_INFO_LABEL = 52;//菜品码
    public final static int TYPE_TABLE_INFO_LABEL = 53;//桌台码
    public final static int TYPE_DEPOSIT = 55;//押金单
    public final static int TYPE_MEIDA_PREORDER = 56;//美团预订单
    public final static int TYPE_WAKE_FOOD = 57;//叫起整单
    public final static int TYPE_WITHDRAWL = 58;//退卡单

    public final static int TYPE_INVOICE = 72;//发票单


    /**
     * 打印纸纸型
     */
    public final static int PAGE_SIZE_58 = 1;
    public final static int PAGE_SIZE_76 = 2;
    public final static int PAGE_SIZE_80 = 3;


    /**
     * Each OPTION_ constant is one bit of option, tested by the matching isXxx method with a
     * nonzero AND; the values are not in bit order, since BILL_MERGE is 0x80 while FOOD_SPLIT is
     * 0x100.
     */
    public final static int OPTION_FULL_SPLIT_BY_FOOD_TYPE = 0x00000020;//整单打印按菜品类别分打印一次
    public final static int OPTION_AREA_OPPOSE = 0x00000001;//打印时候按区域反选
    public final static int OPTION_TYPE_OPPOSE = 0x00000002;//打印时候按打印机类型反选
    public final static int OPTION_TYPE_FOOD_OPPOSE = 0x00000004;//按菜品类型反选
    public final static int OPTION_FOOD_OPPOSE = 0x00000008;//按菜品反选
    public final static int OPTION_58 = 0x00000010;//是否是58mm打印机
    public final static int OPTION_RONGDA = 0x00000040;//是否是荣大在线打印机
    public final static int OPTION_FOOD_SPLIT = 0x00000100;//是否分单打印
    public final static int OPTION_BILL_MERGE = 0x00000080;//是否按菜品合并打印

    public final static int OPTION_HAVE_OPEN_BOX = 0x00000200;//是否打印开钱箱小票
    public final static int OPTION_76 = 0x00000400;//是否76mm
    public final static int OPTION_BY = 0x00000800;

    /**
     * The nine-digit literal still equals 0x1000, bit 12, so it does not overlap the neighbouring
     * flags.
     */
    public final static int OPTION_FONT = 0x000001000;//字体是否大打印
    public final static int OPTION_FOOD_MERGE = 0x000002000;//点菜以后的整单合并打印
    public final static int OPTION_FOOD_NORMAL = 0x000004000;//点菜以后的整单普通打印

    public final static int OPTION_SUNMI = 0x00008000;//是否商米打印机

    public final static int OPTION_LABEL = 0x00010000;//是否标签打印机

    public final static int OPTION_SPRT = 0x00020000;

    public final static String PRINT_SELECTED_CHECK = "printSelectedCheck";


    public String[] areaIds = null;
    public String paperWidth = "";
    public String printerType = "";
    /**
     * Parallel to counts: counts[i] is the number of copies for types[i].
     */
    public int[] types = null;
    public String[] foodTypes = null;//菜品类型
    public FoodType[] printCategories = null;//打印分类
    public String[] foodIds = null;
    /**
     * Bit set read by the isXxx methods; getBeep also reads bits 16 to 23 of the same value.
     */
    public int option = 0;
    public long id = 0;
    public String name = "虚拟";
    /**
     * Default copy count, used for any type whose position has no entry in counts.
     */
    public int count = 1;
    //是否使用驱动打印机
    public boolean useDrvMode = false;

    public boolean enable = true;

    //地点名称
    public String placeName = "";

    /**
     * Stays -1 unless set or read from a stream at a version above 61.
     */
    public int tmpId = -1;

    /**
     * May be null or shorter than types; getCountsMap then falls back to count for the missing
     * positions.
     */
    public int[] counts = null;

    /**
     * Not written by any write method, so a freshly read instance keeps the default false.
     */
    public boolean checkTypeOk = false;

    /**
     * Removes type from types and the matching slot from counts, returning false when the type is
     * absent. Example: types {5,6,12}, counts {2,1,3}, clearType(6) finds index 1 and leaves
     * counts {2,3}.
     */
    public boolean clearType(int type) {
        int idx = ArrayUtils3.indexOfInt(types, type);
        if (idx > -1) {
            types = ArrayUtils3.removeInt(types, type);
            // A null counts counts as size 0.
            int size = counts == null ? 0 : counts.length;
            if (size > 1) {
                // When counts is shorter than types and idx is past its end, counts is left
                // unchanged.
                if (idx < size) {
                    int[] counts = new int[size - 1];
                    System.arraycopy(this.counts, 0, counts, 0, idx);
                    System.arraycopy(this.counts, idx + 1, counts, idx, size - idx - 1);
                    this.counts = counts;
                }
            } else {
                // A counts of zero or one entry is dropped entirely, so every remaining type falls
                // back to count.
                counts = null;
            }
            return true;
        } else
            return false;
    }

    public String[] getAreaIds() {
        return areaIds;
    }

    /**
     * Joins all but the last two area ids with a full-width comma. Example: {"A","B","C","D"}
     * gives "A，B"; with two or fewer ids the result is "".
     */
    public String getAreaStr() {
        StringBuilder resultStr = new StringBuilder();
        int size = ArrayUtils3.sizeOfObjects(areaIds);
        if (size > 2) {
            for (int i = 0; i < size - 2; i++) {
                resultStr.append("，");
                resultStr.append(areaIds[i]);
            }
            // Each entry is prefixed with a comma, so the leading one is cut off here.
            return resultStr.toString().substring(1);
        }
        return "";
    }

    /**
     * Returns bits 16 to 23 of option as 0 to 255. Example: option 0x00050000 gives 5.
     */
    public int getBeep() {
        return (option >> 16) & 0xFF;
    }

    /**
     * Looks the type up in a map built fresh on each call; a type not in types, or an empty types,
     * gives 0.
     */
    public int getCount(int type) {
        int count = 0;
        HashMap<Integer, Integer> map = getCountsMap();
        if (map != null && map.get(type) != null) {
            count = map.get(type);
        }
        return count;
    }

    /**
     * Returns null when types is null or empty. Example: types {5,6}, counts {2}, count 1 gives
     * {5=2, 6=1}. If a type appears twice, the later position wins.
     */
    public HashMap<Integer, Integer> getCountsMap() {
        HashMap<Integer, Integer> map = null;
        if (types != null && types.length > 0) {
            int size = types.length;
            map = new HashMap<>();
            for (int i = 0; i < size; i++) {
                map.put(types[i], counts != null && counts.length > i ? counts[i] : count);
            }
        }
        return map;
    }

    /**
     * Fills foodIds lazily from printCategories; when there are no categories it stays null and is
     * recomputed on the next call.
     */
    public String[] getFoodIds() {
        if (foodIds == null) {
            setFoodIds(printCategories);
        }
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

    public String getPaperWidth() {
        return paperWidth;
    }

    public String getPlaceName() {
        return placeName;
    }

    public FoodType[] getPrintCategories() {
        return printCategories;
    }

    /**
     * OPTION_58 wins over OPTION_76; with neither bit set, the paper is treated as 80 mm.
     */
    public int getPrintPageSize() {
        if (is58()) return PAGE_SIZE_58;
        return is76() ? PAGE_SIZE_76 : PAGE_SIZE_80;
    }

    public String getPrinterType() {
        return printerType;
    }

    /**
     * Bit 0 is set when TYPE_FOOD is among types and bit 1 when TYPE_FOOD_SPLIT is, so both give 3
     * and neither gives 0.
     */
    public int getSplit() {
        int split = 0;
        if (types != null) {
            if (ArrayUtils3.indexOfInt(types, TYPE_FOOD) >= 0) split = 1;
            if (ArrayUtils3.indexOfInt(types, TYPE_FOOD_SPLIT) >= 0) split |= 2;
        }
        return split;
    }

    public int getTmpId() {
        return tmpId;
    }

    public int[] getTypes() {
        return types;
    }


    @Override
    public PrintDetail[] newArray(int size) {
        return new PrintDetail[size];
    }

    @Override
    public PrintDetail newObject() {
        return new PrintDetail();
    }

    public boolean is58() {
        return (option & OPTION_58) > 0;
    }

    public boolean is76() {
        return (option & OPTION_76) > 0;
    }

    public boolean isAreaOppose() {
        return (option & OPTION_AREA_OPPOSE) > 0;
    }

    public boolean isBillMerge() {
        return (option & OPTION_BILL_MERGE) > 0;
    }

    public boolean isCheckTypeOk() {
        return checkTypeOk;
    }

    public boolean isEnable() {
        return enable;
    }

    public boolean isFontPrint() {
        return (option & OPTION_FONT) > 0;
    }

    public boolean isFoodOppose() {
        return (option & OPTION_FOOD_OPPOSE) > 0;
    }

    public boolean isFoodTypeOppose() {
        return (option & OPTION_TYPE_FOOD_OPPOSE) > 0;
    }

    public boolean isFullSplit() {
        return (option & OPTION_FULL_SPLIT_BY_FOOD_TYPE) > 0;
    }

    public boolean isMerge() {
        return (option & OPTION_FOOD_MERGE) > 0;
    }

    public boolean isNormal() {
        return (option & OPTION_FOOD_NORMAL) > 0;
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
     * Reads the full current layout in the same order as write(DataWriter2). Any failure returns
     * false, leaving the fields read so far already replaced.
     */
    @Override
    public boolean read(DataReader r) {
        try {
            areaIds = IoUtils.readStringArray(r);
            paperWidth = r.readUTF();
            printerType = r.readUTF();
            types = IoUtils.readIntArray(r);
            counts = IoUtils.readIntArray(r);
            foodTypes = IoUtils.readStringArray(r);
            // Read through FoodType's prototype, matching writeSaveableArray in write.
            printCategories = FoodType.prototype.readArray(r);
            foodIds = IoUtils.readStringArray(r);
            option = r.readInt();
            name = r.readUTF();

            count = r.readInt();
            id = r.readLong();
            useDrvMode = r.readBoolean();
            enable = r.readBoolean();
            placeName = r.readUTF();
            tmpId = r.readInt();


            return true;
        } catch (Throwable ignored) {

        }

        return false;
    }

    public void setAreaIds(String[] areaIds) {
        this.areaIds = areaIds;
    }

    public void setCheckTypeOk(boolean checkTypeOk) {
        this.checkTypeOk = checkTypeOk;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCounts(int[] counts) {
        this.counts = counts;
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

    public void setPaperWidth(String paperWidth) {
        this.paperWidth = paperWidth;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setPrintCategories(FoodType[] printClassification) {
        this.printCategories = printClassification;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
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
    public boolean write(DataWriter2 w) {
        // The field order here must match read(DataReader) exactly, because the stream holds no
        // field names.
        try {

            IoUtils.writeStringArray(w, areaIds);

            w.writeUTF(paperWidth);

            w.writeUTF(printerType);

            IoUtils.writeIntArray(w, types);

            IoUtils.writeIntArray(w, counts);

            IoUtils.writeStringArray(w, foodTypes);

            Saveable2.writeSaveableArray(w, printCategories);

            IoUtils.writeStringArray(w, foodIds);


            w.writeInt(option);


            w.writeUTF(name);

            w.writeInt(count);

            w.writeLong(id);

            w.writeBoolean(useDrvMode);

            w.writeBoolean(enable);

            w.writeUTF(placeName);
            w.writeInt(tmpId);
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Concatenates the food ids of every category in array order and replaces foodIds, even with
     * null when there are no categories.
     */
    public void setFoodIds(FoodType[] printClassifications) {
        String[] result = null;
        int size = ArrayUtils3.sizeOfObjects(printClassifications);
        for (int i = 0; i < size; i++) {
            result = ArrayUtils3.concatStrings(result, printClassifications[i].getFoodIds());
        }
        this.foodIds = result;
    }

    public int getCount() {
        return count;
    }

    /**
     * Reads fields gated by the stream's version and leaves later fields at their current values.
     * Example: version 30 reads count and the id, useDrvMode, enable and placeName block, but not
     * tmpId.
     */
    @Override
    public boolean read(DataReader r, int version) {
        try {
            areaIds = IoUtils.readStringArray(r);
            paperWidth = r.readUTF();
            printerType = r.readUTF();
            types = IoUtils.readIntArray(r);
            counts = IoUtils.readIntArray(r);
            foodTypes = IoUtils.readStringArray(r);
            printCategories = FoodType.prototype.readArray(r);
            foodIds = IoUtils.readStringArray(r);
            option = r.readInt();
            name = r.readUTF();
            // Each threshold must match the one in write(DataWriter2, int), or every field after
            // the gate is read from the wrong bytes.
            if (version > 21) {
                count = r.readInt();
            }
            if (version > 29) {
                id = r.readLong();
                useDrvMode = r.readBoolean();
                enable = r.readBoolean();
                placeName = r.readUTF();
            }
            if (version > 61) {
                tmpId = r.readInt();
            }
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Mirrors read(DataReader, int), so a stream written at version v reads back correctly at the
     * same v.
     */
    @Override
    public boolean write(DataWriter2 w, int version) {
        try {
            IoUtils.writeStringArray(w, areaIds);
            w.writeUTF(paperWidth);
            w.writeUTF(printerType);
            IoUtils.writeIntArray(w, types);
            IoUtils.writeIntArray(w, counts);
            IoUtils.writeStringArray(w, foodTypes);
            Saveable2.writeSaveableArray(w, printCategories);
            IoUtils.writeStringArray(w, foodIds);
            w.writeInt(option);
            w.writeUTF(name);
            if (version > 21) {
                w.writeInt(count);
            }
            if (version > 29) {
                w.writeLong(id);
                w.writeBoolean(useDrvMode);
                w.writeBoolean(enable);
                w.writeUTF(placeName);
            }

            if (version > 61) {
                w.writeInt(tmpId);
            }
            return true;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * Writes only a subset of fields, leaving out paperWidth, printerType, counts and
     * printCategories. A failure returns null, and output may already hold the keys written before
     * it.
     */
    @Override
    public JsonObject2 write(JsonObject2 output) {
        try {
            output.putStringArray("areaIds", areaIds);
            output.putIntArray("types", types);
            output.putStringArray("foodTypes", foodTypes);
            output.putStringArray("foodIds", foodIds);
            output.putInt("option", option);
            output.putString("name", name);
            output.putInt("count", count);
            output.putLong("id", id);
            output.putBoolean("useDrvMode", useDrvMode);
            output.putBoolean("enable", enable);
            output.putString("placeName", placeName);
            output.putInt("tmpId", tmpId);
            return output;
        } catch (Throwable ignored) {
        }
        return null;
    }

    /**
     * Packs values into a new int without touching the option field. The low four bits of foodType
     * go to bits 20 to 23, those of foodRootType to bits 16 to 19, and split to bit 8. Example:
     * split true, foodType 3, foodRootType 5 gives 0x350100.
     */
    public int getOption(boolean split, int foodType, int foodRootType) {
        int option = foodType & 0xF;
        option <<= 4;
        option |= (foodRootType & 0xF);
        option <<= 16;
        option |= ((split ? 1 : 0) << 8);
        return option;
    }

}
