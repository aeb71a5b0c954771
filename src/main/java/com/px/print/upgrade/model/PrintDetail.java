/*
 * Holds one printer's print settings and saves them in two ways: as a binary stream through the
 * read and write pairs, and as a JSON object through doRead and doWrite. Job types are int codes
 * in types, and each is paired by position with a copy count in counts. getCountsMap and getCount
 * read that pairing and fall back to count, while clearType removes a type and keeps the two
 * arrays aligned. Paper width and many on/off switches are bits in option, which the is methods
 * test. foodIds can be built lazily from printCategories, and each binary read must list fields in
 * the same order as its matching write.
 */
package com.px.print.upgrade.model;

import java.util.HashMap;

import unnamed.ArrayUtils3;
import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.FoodType;
import unnamed.IoUtils;
import unnamed.JsonObject2;
import unnamed.Saveable2;

/**
 * 打印配置
 */
public class PrintDetail extends Saveable2<PrintDetail>
{
    public static final String PRINT_SELECTED_CHECK = "printSelectedCheck";// 打印机是否勾选

    public static final int VERSION = 63;

    /**
     * These are the values getPrintPageSize returns. They come only from the width bits in option,
     * never from paperWidth.
     */
    public static final int PAGE_SIZE_58 = 1;
    public static final int PAGE_SIZE_76 = 2;
    public static final int PAGE_SIZE_80 = 3;

    /**
     * Job type codes stored in types. Each code is also the index of its display name in
     * PRINT_TYPE_NAMES, so TYPE_BILL = 2 reads the entry at index 2.
     */
    public static final int TYPE_DUTY_SWITCH = 1; // 交班
    public static final int TYPE_BILL = 2; // 结算单
    public static final int TYPE_PRE_BILL = 3; // 预结算单
    public static final int TYPE_LIST = 4; // 客单明细
    public static final int TYPE_FOOD = 5; // 整单点菜打印
    public static final int TYPE_FOOD_SPLIT = 6; // 分单点菜打印
    public static final int TYPE_SWITCH_TABLE = 7; // 换台
    public static final int TYPE_MERGE_TABLE = 8; // 并台
    public static final int TYPE_CANCEL_ORDER = 9; // 撤单
    public static final int TYPE_FOOD_URGE_TABLE = 10; // 整桌催菜
    public static final int TYPE_FOOD_URGE_FOOD = 11; // 单品催菜
    public static final int TYPE_FOOD_CANCEL_FOOD = 12; // 退菜
    public static final int TYPE_VIP_CHARGE = 13; // 会员卡充值
    public static final int TYPE_VIP_PAY = 14; // 会员卡消费
    public static final int TYPE_TAKE_OUT = 15; // 外卖
    public static final int TYPE_SWITCH_FOOD = 16; // 转菜
    public static final int TYPE_FOOD_GIFT_FOOD = 17; // 单品赠菜
    public static final int TYPE_DAY_SHEET = 23; // 营业日报表
    public static final int TYPE_DUTY_SHEET = 24; // 交班
    public static final int TYPE_FOOD_SELL_SHEET = 25; // 菜品销售表

    // 单品赠菜记录单
    public static final int TYPE_FOOD_GIFT_SHEET = 26;
    // 整单退菜记录单
    public static final int TYPE_FOOD_CANCEL_SHEET = 27;

    public static final int TYPE_FOOD_CANCEL_WAIT = 29;	//等叫单
    public static final int TYPE_CREDIT_PAY = 30;

    public static final int TYPE_BILL_REPRINT = 32; // 补打结算单

    public static final int TYPE_FOOD_CANCEL_CANCEL_FOOD = 33; //取消退菜
    public static final int TYPE_OUT_ORDER = 34;	//外卖单
    public static final int TYPE_TIME_FOOD_SHEET = 35;	//时段统计
    public static final int TYPE_CREDIT_STRIKE = 36;		//挂账还款单
    public static final int TYPE_CREDIT_FREE = 37;
    public static final int TYPE_CREDIT_TRANSFER = 38;		//挂账结账转账单

    public static final int TYPE_FOOD_CANCEL_FULL = 39;//	整单退菜

    public static final int TYPE_FOOD_INFO_LABEL = 52;//  菜品打印 菜品信息
    public static final int TYPE_TABLE_INFO_LABEL = 53;//  菜品打印 桌台信息
    public static final int TYPE_DEPOSIT = 55;		//	押金单
    public static final int TYPE_MEIDA_PREORDER = 56;		//	美团预订单
    public static final int TYPE_WAKE_FOOD = 57;		//	整单叫起
    public static final int TYPE_WITHDRAWL = 58;	//退卡单
    public static final int TYPE_CLOUD_DAY_SHEET = 61;	// 营业日报表
    public static final int TYPE_CLOUD_FOOD_SELL = 62;	// 菜品销售量表
    public static final int TYPE_CLOUD_FOOD_TIME_FREAM = 63;	// 时段营业统计表
    public static final int TYPE_INVOICE =72;		//	发票单

    public static final int TYPE_FOOD_LABEL = 31;		//	点菜标签
   /*
    OPTION类型
     */
    public static final int OPTION_58 = 0x0010;     // 58mm 纸宽
    /**
     * Each flag is a single bit OR-ed into option. Each is method masks one bit and treats any
     * nonzero result as set, so option 0x0412 makes is58, is76 and isTypeOppose all true.
     */
    public static final int OPTION_76 = 0x0400;     // 76mm 纸宽，都未设置时为 80mm
    public static final int OPTION_AREA_OPPOSE = 0x0001;    // 区域，0-正选，1-反选
    public static final int OPTION_TYPE_OPPOSE = 0x0002; // 打印类型，0-正选，1-反选
    public static final int OPTION_TYPE_FOOD_TYPE_OPPOSE = 0x0004; // 菜品分类，0-正选，1-反选
    public static final int OPTION_TYPE_FOOD_OPPOSE = 0x0008; // 是否不打印菜品方案 0-正选，1-反选
    public static final int OPTION_BY = 0x0800;//是否备餐单打印垛台号
    public static final int OPTION_FONT = 0x1000;//是否进行放大字体打印
    public static final int OPTION_FULL_SPLIT_BY_FOOD_TYPE = 0x0020; // 点菜整单标签打印是否按菜品分类进行分单 0-分单，1-不分单
    public static final int OPTION_FOOD_SPLIT = 0x0100; // 点菜分单标签打印支持按台位分单或者不分单 0-不分单，1-按台位分单
    public static final int OPTION_HAVE_OPEN_BOX = 0x0200; // 结算单是否打印开箱信息
    public static final int OPTION_BILL_MERGE = 0x0080; // 结算单是否打印合并信息
    public static final int OPTION_RONGDA = 0x0040;     // 标签打印支持并口打印功能， 0-不开启，1-开启
    public static final int OPTION_FOOD_MERGE = 0x2000; // 点菜标签打印是否支持打印菜品合单使用 0-不支持，1-支持
    public static final int OPTION_FOOD_NORMAL = 0x4000; // 点菜分单标签打印支持按台位分单或者不分单 0-分单，1-不分单

    public static final int OPTION_SUNMI = 0x8000;// 商米打印
    public static final int OPTION_LABEL = 0x10000;// 标签打印
    public static final int OPTION_SPRT = 0x20000;

    public static final String[] PRINT_TYPE_STR = new String[]{
            "打印客户小票",
            "打印厨房小票",
            "打印标签小票",
            "自定义"
    };
    /**
     * The array is indexed directly by type code, so entries must stay in step with the TYPE_
     * constants. Codes without a name hold empty strings, and the last index is 72, which
     * TYPE_INVOICE uses.
     */
    public static final String[] PRINT_TYPE_NAMES = new String[]{   //打印类型名称
            "",                 //0
            "交班",             //1
            "结算单",           //2
            "预结算",           //3
            "客单",             //4
            "点菜整单",         //5
            "点菜分单",         //6
            "换台",             //7
            "并台",              //8
            "撤单",               //9
            "整桌催菜",           //10
            "单品催菜",           //11
            "退菜单",              //12
            "会员卡充值",         //13
            "会员卡消费",         //14
            "外卖",               //15
            "转菜",               //16
            "单品赠菜",           //17
            "",               //18
            "",               //19
            "",               //20
            "",               //21
            "",               //22
            "日报表",           //23
            "交班",             //24
            "菜品销售",         //25
            "",                 //26
            "",                 //27
            "",                 //28
            "等叫单",              //29
            "挂账",                 //30
            "标签单",           //31
            "补打结算单",      //32
            "取消退菜",           //33
            "外卖单",                   //34
            "时段菜品报表",            //35
            "挂账还款单",               //36
            "挂账免账单",               //37
            "挂账转账单",               //38
            "整单退菜",// 39
            "",                 //40
            "",                 //41
            "",                 //42
            "",                 //43
            "",                 //44
            "",                 //45
            "",                 //46
            "",                 //47
            "",                 //48
            "",                 //49
            "",                 //50
            "",                 //51
            "菜品码",          //52
            "桌台码",          //53
            "",                 //54
            "押金单",           //55
            "美团预订单",           //56
            "叫起整单",             //57
            "退卡单",               //58
            "",                     //59
            "",                     //60
            "营业日报表",            //61
            "菜品销售表",              //62
            "餐时段营业统计表",          //63
            "",                     //64
            "",                     //65
            "",                     //66
            "",                     //67
            "",                     //68
            "",                     //69
            "",                     //70
            "",                     //71
            "发票单"                //72
    };

    /**
     * A shared default-constructed instance. Its fields are public and mutable, so any state
     * written into it is seen by every holder of this reference.
     */
    public static final PrintDetail READER = new PrintDetail();

    public String[] areaIds = null;// 排除区域id值
    public String paperWidth = ""; //纸张宽度，0-58mm，1-76mm，2-80mm
    public String printerType = ""; // 0-串口打印机, 1-并口打印机, 2-网口打印机，3-USB打印机
    /**
     * Parallel to counts: counts[i] is the copy count for types[i]. getCountsMap pairs the two by
     * position, and clearType removes from both at the same index.
     */
    public int[] types = null; // 打印类型
    public String[] foodTypes = null;// 菜品分类  分类打印使用
    public FoodType[] printCategories = null;// 打印分类
    /**
     * When this is null, getFoodIds fills it from printCategories. setFoodIds(FoodType[]) replaces
     * it outright.
     */
    public String[] foodIds = null; // 排除打印菜品
    /**
     * A bitmask of OPTION_ flags. getBeep also reads bits 16 to 23 from it.
     */
    public int option = 0; //配置项
    public long id = 0;
    public String name = "虚拟";
    /**
     * The default copy count. getCountsMap uses it for any type whose position has no entry in
     * counts.
     */
    public int count = 1;// 打印份数
    public boolean useDrvMode = false;
    public boolean enable = true;
    public String placeName = "";
    /**
     * A versioned read with format 61 or lower leaves this unchanged, so a new object keeps -1.
     */
    public int tmpId = -1;//配置模板id
    /**
     * May be null or shorter than types. Positions it does not cover fall back to count.
     */
    public int[] counts = null;
    /**
     * Saved only by doRead and doWrite. Neither binary format carries it, so a binary round trip
     * into a new object leaves it false.
     */
    public boolean checkTypeOk = false;

    public PrintDetail()
    {

    }

    public void setEnable(boolean enable)
    {
        this.enable = enable;
    }

    public boolean isCheckTypeOk()
    {
        return checkTypeOk;
    }

    public void setCheckTypeOk(boolean checkTypeOk)
    {
        this.checkTypeOk = checkTypeOk;
    }

    public boolean isEnable()
    {
        return enable;
    }

    public boolean isUseDrvMode()
    {
        return useDrvMode;
    }

    public void setUseDrvMode(boolean useDrvMode)
    {
        this.useDrvMode = useDrvMode;
    }

    public String getPlaceName()
    {
        return placeName;
    }

    public void setPlaceName(String placeName)
    {
        this.placeName = placeName;
    }

    /**
     * Maps each print category to its id in the same order. It returns null rather than an empty
     * array when printCategories is null, and every element must be non-null.
     */
    public long[] getCategoryIds()
    {
        if (printCategories == null)
            return null;
        long[] ids = new long[printCategories.length];
        for (int i = 0; i < printCategories.length; i++)
        {
            ids[i] = printCategories[i].getId();
        }
        return ids;
    }

    /**
     * Concatenates the food ids of each category in order, starting from null. When the size is 0
     * the loop never runs and foodIds becomes null. Any earlier foodIds value is discarded, not
     * merged.
     */
    public void setFoodIds(FoodType[] categories)
    {
        String[] foodIds = null;
        int size = ArrayUtils3.sizeOfObjects(categories);
        for (int i = 0; i < size; i++)
        {
            foodIds = ArrayUtils3.concatStrings(foodIds, categories[i].getFoodIds());
        }
        this.foodIds = foodIds;
    }

    public boolean is58()
    {
        return (option & OPTION_58) > 0;
    }

    public boolean is76()
    {
        return (option & OPTION_76) > 0;
    }

    // 1- 58mm; 2-76mm; 3-80mm
    public int getPrintPageSize()
    {
        // OPTION_58 is checked first, so option 0x0410, with both width bits set, gives
        // PAGE_SIZE_58 (1). Option 0 gives PAGE_SIZE_80 (3).
        if (is58()) return PAGE_SIZE_58;
        if (is76()) return PAGE_SIZE_76;
        return PAGE_SIZE_80;
    }

    // openBox 占第 8 位，beep 与 pageSize 的低 4 位组成第 16-23 位
    public int getOption(boolean openBox, int beep, int pageSize)
    {
        // Builds the value from the arguments alone and neither reads nor changes this.option. For
        // example, openBox true, beep 3 and pageSize 2 give 0x100 | 0x32 << 16 = 0x320100. Each
        // argument is masked to four bits, so beep 18 adds only 2.
        return (openBox ? 1 : 0) << 8 | ((beep & 0x0F) << 4 | pageSize & 0x0F) << 16;
    }

    public int getOption()
    {
        return option;
    }

    public void setOption(int option)
    {
        this.option = option;
    }

    public long getId()
    {
        return id;
    }

    public void setId(long id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getCount()
    {
        return count;
    }

    public void setCount(int size)
    {
        this.count = size;
    }

    public String[] getAreaIds()
    {
        return areaIds;
    }

    public void setAreaIds(String[] areaIds)
    {
        this.areaIds = areaIds;
    }

    public String getPaperWidth()
    {
        return paperWidth;
    }

    public void setPaperWidth(String paperWidth)
    {
        this.paperWidth = paperWidth;
    }

    public String getPrinterType()
    {
        return printerType;
    }

    public void setPrinterType(String printerType)
    {
        this.printerType = printerType;
    }

    public int[] getTypes()
    {
        return types;
    }

    public int[] getCounts()
    {
        return counts;
    }


    public void setTypes(int[] types)
    {
        this.types = types;
    }

    /**
     * Removes a type code together with the copy count at the same position, and returns whether
     * the code was found. For example, types [2,5,6] with counts [1,2,3] and clearType(5) finds
     * index 1 and leaves counts [1,3].
     */
    public boolean clearType(int type)
    {
        // The index is taken before types is changed, so it still points at the matching count.
        int index = ArrayUtils3.indexOfInt(this.types, type);
        if (index > -1) {
            this.types = ArrayUtils3.removeInt(this.types, type);
            int length = counts == null ? 0 : counts.length;
            // With one or zero counts, or counts null, counts is dropped entirely and every
            // remaining type falls back to count. When counts is too short to reach index, it is
            // left as it is.
            if (length > 1)
            {
                if (index < length)
                {
                    int[] nCounts = new int[length - 1];
                    // Copies the elements before index, then shifts the ones after it down by one.
                    // With length 3 and index 1, this copies counts[0] and then counts[2].
                    System.arraycopy(counts, 0, nCounts, 0, index);
                    System.arraycopy(counts, index + 1, nCounts, index, length - index - 1);
                    counts = nCounts;
                }
            }
            else
            {
                counts = null;
            }
            return true;
        }
        return false;
    }

    public String[] getFoodTypes()
    {
        return foodTypes;
    }

    public void setFoodTypes(String[] foodTypes)
    {
        this.foodTypes = foodTypes;
    }

    public FoodType[] getPrintCategories()
    {
        return printCategories;
    }

    public void setPrintCategories(FoodType[] printCategories)
    {
        this.printCategories = printCategories;
    }

    public int getTmpId()
    {
        return tmpId;
    }

    public void setTmpId(int tmpId)
    {
        this.tmpId = tmpId;
    }

    public boolean isFoodOppose()
    {
        return (option & OPTION_TYPE_FOOD_OPPOSE) > 0;
    }

    public boolean isTypeOppose()
    {
        return (option & OPTION_TYPE_OPPOSE) > 0;
    }

    public boolean isAreaOppose()
    {
        return (option & OPTION_AREA_OPPOSE) > 0;
    }

    public boolean isFoodTypeOppose()
    {
        return (option & OPTION_TYPE_FOOD_TYPE_OPPOSE) > 0;
    }

    /**
     * Tests the OPTION_FOOD_SPLIT bit in option, unlike getSplit, which looks at the codes in
     * types.
     */
    public boolean isSplit()
    {
        return (option & OPTION_FOOD_SPLIT) > 0;
    }

    public boolean isNormal()
    {
        return (option & OPTION_FOOD_NORMAL) > 0;
    }

    public boolean isRongda()
    {
        return (option & OPTION_RONGDA) > 0;
    }

    public boolean isFullSplit()
    {
        return (option & OPTION_FULL_SPLIT_BY_FOOD_TYPE) > 0;
    }

    /**
     * Returns a two-bit mask: 1 when TYPE_FOOD is in types and 2 when TYPE_FOOD_SPLIT is. Both
     * present give 3, and null types give 0.
     */
    public int getSplit()
    {
        int result = 0;
        if ( types != null)
        {
            int index1 =  ArrayUtils3.indexOfInt(types, TYPE_FOOD);
            if (index1 >= 0)
                result = result | 1;
            int index2 =  ArrayUtils3.indexOfInt(types, TYPE_FOOD_SPLIT);
            if (index2 >= 0)
                result = result | 2;
        }
        return result;
    }

    public boolean isFontPrint()
    {
        return (option & OPTION_FONT) > 0;
    }

    public boolean isBillMerge()
    {
        return (option & OPTION_BILL_MERGE) > 0;
    }

    public boolean isOpenBox()
    {
        return (option & OPTION_HAVE_OPEN_BOX) > 0;
    }
    public boolean isMerge()
    {
        return (option & OPTION_FOOD_MERGE) > 0;
    }

    /**
     * Builds the whole map again on each call. It returns 0 for a code not in types, or when types
     * is null or empty. For example, types [2,3] with counts [2] and count 1 give 2 for type 2, 1
     * for type 3 and 0 for type 9.
     */
    public int getCount(int type)
    {
        HashMap<Integer, Integer> countsMap = getCountsMap();
        Integer value = countsMap == null ? null : countsMap.get(type);
        return value == null ? 0 : value;
    }

    /**
     * Returns null, not an empty map, when types is null or empty. If a code appears twice in
     * types, the later position's count wins because put overwrites the earlier one.
     */
    public HashMap<Integer, Integer> getCountsMap()
    {
        if (types != null && types.length > 0)
        {
            int len = types.length;
            HashMap<Integer, Integer> countsMap = new HashMap<>();
            for (int i = 0; i < len; i++)
            {
                int key = types[i];
                // 未单独配置份数的类型使用默认份数
                int value = counts != null && counts.length > i ? counts[i] : count;
                countsMap.put(key, value);
            }
            return countsMap;
        }
        return null;
    }

    /**
     * When foodIds is null it is rebuilt from printCategories. If that rebuild also yields null,
     * it runs again on every call.
     */
    public String[] getFoodIds()
    {
        if (foodIds == null)
            setFoodIds(printCategories);
        return foodIds;
    }

    public String getAreaStr()
    {
        String s = "";
        int size = ArrayUtils3.sizeOfObjects(areaIds);
        // The last two entries of areaIds are never shown. Each remaining entry is prefixed with a
        // full-width comma, and substring(1) strips the first one. Example: [a, b, c, x, y] gives
        // "a，b，c". Two entries or fewer give "".
        if(size <= 2)
        {
            return "";
        } else
        {
            for (int i = 0; i < size - 2; i++)
            {
                s = s + "，" + areaIds[i];
            }
        }
        s = s.substring(1);
        return s;
    }
    /**
     * Returns bits 16 to 23 of option, the byte that getOption(boolean, int, int) fills with beep
     * in the high nibble and pageSize in the low nibble. For option 0x320100 it gives 0x32, which
     * is 50. The shift binds tighter than the mask, so it happens first.
     */
    public int getBeep()
    {
        return this.option >> 16 & 0xFF;
    }

    /**
     * Reads every binary field, tmpId included, in the exact order write(DataWriter2) writes them.
     * Any Throwable returns false, and fields read before the failure keep their new values, so a
     * failed read can leave the object half updated.
     */
    @Override
    public boolean read(DataReader reader)
    {
        try
        {
            this.areaIds = IoUtils.readStringArray(reader);
            this.paperWidth = reader.readUTF();
            this.printerType = reader.readUTF();
            this.types = IoUtils.readIntArray(reader);
            this.counts = IoUtils.readIntArray(reader);
            this.foodTypes = IoUtils.readStringArray(reader);
            // Category objects sit between foodTypes and foodIds in the stream and are read back
            // with FoodType.prototype.
            this.printCategories = FoodType.prototype.readArray(reader);
            this.foodIds = IoUtils.readStringArray(reader);
            this.option = reader.readInt();
            this.name = reader.readUTF();
            this.count = reader.readInt();
            this.id = reader.readLong();
            this.useDrvMode = reader.readBoolean();
            this.enable = reader.readBoolean();
            this.placeName = reader.readUTF();
            this.tmpId = reader.readInt();
            return true;
        } catch (Throwable e)
        {

        }
        return false;
    }

    /**
     * Must stay in step with write(DataWriter2, int). The same format number has to decide which
     * fields appear and in what order, or every later field is read from the wrong bytes.
     */
    @Override
    public boolean read(DataReader reader, int format)
    {
        try
        {
            this.areaIds = IoUtils.readStringArray(reader);
            this.paperWidth = reader.readUTF();
            this.printerType = reader.readUTF();
            this.types = IoUtils.readIntArray(reader);
            this.counts = IoUtils.readIntArray(reader);
            this.foodTypes = IoUtils.readStringArray(reader);
            this.printCategories = FoodType.prototype.readArray(reader);
            this.foodIds = IoUtils.readStringArray(reader);
            this.option = reader.readInt();
            this.name = reader.readUTF();
            // count is present only in formats above 21. For 21 or below it keeps its current
            // value, which is 1 on a new object.
            if (format > 21)
                this.count = reader.readInt();
            // id, useDrvMode, enable and placeName come as one group above 29: format 30 reads
            // them, format 29 does not.
            if (format > 29)
            {
                this.id = reader.readLong();
                this.useDrvMode = reader.readBoolean();
                this.enable = reader.readBoolean();
                this.placeName = reader.readUTF();
            }
            // tmpId is present only above 61, so format 61 or lower leaves it at its current
            // value.
            if (format > 61)
            {
                this.tmpId = reader.readInt();
            }
            return true;
        } catch (Throwable e)
        {

        }
        return false;
    }

    /**
     * Writes fields in the order read(DataReader) expects; checkTypeOk is not part of this format.
     * Errors are swallowed and return false, possibly after part of the record has already gone to
     * the writer.
     */
    @Override
    public boolean write(DataWriter2 writer)
    {
        try
        {
            IoUtils.writeStringArray(writer, areaIds);
            writer.writeUTF(paperWidth);
            writer.writeUTF(printerType);
            IoUtils.writeIntArray(writer, types);
            IoUtils.writeIntArray(writer, counts);
            IoUtils.writeStringArray(writer, foodTypes);
            // Written with the inherited writeSaveableArray, at the same position where the read
            // methods call FoodType.prototype.readArray.
            writeSaveableArray(writer, printCategories);
            IoUtils.writeStringArray(writer, foodIds);
            writer.writeInt(option);
            writer.writeUTF(name);
            writer.writeInt(count);
            writer.writeLong(id);
            writer.writeBoolean(useDrvMode);
            writer.writeBoolean(enable);
            writer.writeUTF(placeName);
            writer.writeInt(tmpId);
            return true;
        } catch (Throwable e)
        {
        }
        return false;
    }

    @Override
    public boolean write(DataWriter2 writer, int format)
    {
        try
        {
            IoUtils.writeStringArray(writer, areaIds);
            writer.writeUTF(paperWidth);
            writer.writeUTF(printerType);
            IoUtils.writeIntArray(writer, types);
            IoUtils.writeIntArray(writer, counts);
            IoUtils.writeStringArray(writer, foodTypes);
            writeSaveableArray(writer, printCategories);
            IoUtils.writeStringArray(writer, foodIds);
            writer.writeInt(option);
            writer.writeUTF(name);
            // These gates mirror read(DataReader, int). The thresholds 21, 29 and 61 must stay
            // identical on both sides.
            if (format > 21)
                writer.writeInt(count);
            if (format > 29)
            {
                writer.writeLong(id);
                writer.writeBoolean(useDrvMode);
                writer.writeBoolean(enable);
                writer.writeUTF(placeName);
            }
            if (format > 61)
            {
                writer.writeInt(tmpId);
            }
            return true;
        } catch (Throwable e)
        {
        }
        return false;
    }

    /**
     * Array and instance factories that Saveable2 requires. Both produce plain default-constructed
     * objects.
     */
    @Override
    public PrintDetail[] newArray(int count)
    {
        return new PrintDetail[count];
    }

    @Override
    public PrintDetail newObject()
    {
        return new PrintDetail();
    }

    /**
     * Reads fields by key, so their order does not matter, unlike the binary formats. It also
     * restores checkTypeOk, which only the JSON form carries.
     */
    @Override
    public void doRead(JsonObject2 jsonObject2)
    {
        this.areaIds = jsonObject2.getStringArray("areaIds");
        this.paperWidth = jsonObject2.getString("paperWidth");
        this.printerType = jsonObject2.getString("printerType");
        this.types = jsonObject2.getIntArray("types");
        this.foodTypes = jsonObject2.getStringArray("foodTypes");
        this.printCategories = (FoodType[])jsonObject2.readObjectArray("printCategories", FoodType.prototype);
        this.foodIds = jsonObject2.getStringArray("foodIds");
        this.option = jsonObject2.getInt("option");
        this.id = jsonObject2.getLong("id");
        this.name = jsonObject2.getString("name");
        this.count = jsonObject2.getInt("count");
        this.useDrvMode = jsonObject2.getBoolean("useDrvMode");
        this.enable = jsonObject2.getBoolean("enable");
        this.placeName = jsonObject2.getString("placeName");
        this.tmpId = jsonObject2.getInt("tmpId");
        this.counts = jsonObject2.getIntArray("counts");
        this.checkTypeOk = jsonObject2.getBoolean("checkTypeOk");
    }

    /**
     * Uses the same key names as doRead. Renaming a key on one side only would lose that field on
     * reload.
     */
    @Override
    public void doWrite(JsonObject2 jsonObject2)
    {
        jsonObject2.putStringArray("areaIds", this.areaIds);
        jsonObject2.putString("paperWidth", this.paperWidth);
        jsonObject2.putString("printerType", this.printerType);
        jsonObject2.putIntArray("types", this.types);
        jsonObject2.putStringArray("foodTypes", this.foodTypes);
        jsonObject2.putObjectArray("printCategories", this.printCategories);
        jsonObject2.putStringArray("foodIds", this.foodIds);
        jsonObject2.putInt("option", this.option);
        jsonObject2.putLong("id", this.id);
        jsonObject2.putString("name", this.name);
        jsonObject2.putInt("count", this.count);
        jsonObject2.putBoolean("useDrvMode", this.useDrvMode);
        jsonObject2.putBoolean("enable", this.enable);
        jsonObject2.putString("placeName", this.placeName);
        jsonObject2.putInt("tmpId", this.tmpId);
        // counts goes in under its own key, next to types. getCountsMap relies on both arrays
        // keeping their positional pairing after a reload.
        jsonObject2.putIntArray("counts", this.counts);
        jsonObject2.putBoolean("checkTypeOk", this.checkTypeOk);
    }
}
