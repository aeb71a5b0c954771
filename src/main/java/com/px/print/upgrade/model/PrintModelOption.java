/*
 * Defines the bit flags that make up a template's option word, plus a small name/value/selected
 * holder for one option. Most constants are single powers of two, but several groups reuse the
 * same bits, so a flag's meaning depends on which group of options a template uses.
 */
package com.px.print.upgrade.model;

public class PrintModelOption {
    /**
     * Bits 0-3 and 5-7; 16 (bit 4) is the bottom logo and 8 (bit 3) the top logo.
     */
    public static final int OPTION_PRINT_CANCEL_FOOD = 1;//退菜
    public static final int OPTION_PRINT_SPLIT_BY_TYPE = 2;//按类型分单
    public static final int OPTION_PRINT_VIP_INFO = 4;//打印会员卡信息
    public static final int OPTION_BOTTOM_LOGO = 16;
    public static final int OPTION_TOP_LOGO = 8;//普通模板logo
    public static final int OPTION_PRINT_MONEY = 32;//打印会员卡余额
    public static final int OPTION_PRINT_FOOD = 64;//打印菜品
    public static final int OPTION_PRINT_BILLID = 128;//打印账单号
    /**
     * 256 and 512 are reused below by the time-slot flags OPTION_SHOW_TS_ABNORMAL_MONITOR and
     * OPTION_SHOW_TS_COUNT, so a set bit cannot tell them apart.
     */
    public static final int OPTION_PRINT_QUICK_FINISHID = 256;//打印快速序列号
    public static final int OPTION_PRINT_ORDER_TIME = 512;//打印下单时间
    public static final int OPTION_PRINT_PRICE = 1024;//打印菜品单价
    public static final int OPTION_PRINT_HOTEL_NAME = 2048; //打印酒店名称
    /**
     * 8192 equals OPTION_PRINT_BY_FOOD_TYPE, and 4096 below is shared by OPTION_PRINT_TABLE_NUM
     * and OPTION_PRINT_BY_CATEGORY.
     */
    public static final int OPTION_PRINT_SERIAL_NUM = 8192;
    public static final int OPTION_PRINT_TABLE_NUM = 4096; //打印桌位号
    public static final int OPTION_PRINT_BY_CATEGORY = 4096;//按菜品分类分单
    public static final int OPTION_PRINT_BY_FOOD_TYPE = 8192;//按厨打分单
    public static final int OPTION_PRINT_SHOW_DETAIL = 16384;//是否显示细节
    /**
     * 1024 * 1024 is 2^20, the same bit as OPTION_SHOW_VIP_COUNT.
     */
    public static final int OPTION_VIP_SHOW_SIGN = 1024 * 1024;
    /**
     * Bits 18 to 22, declared long though they fit in an int; 262144 and 524288 also serve the
     * outer-ticket flags below.
     */
    public static final long OPTION_SHOW_VIP_RECHARGE = 262144L;
    public static final long OPTION_SHOW_VIP_DEPOSIT = 524288L;
    public static final long OPTION_SHOW_VIP_COUNT = 1048576L;
    public static final long OPTION_SHOW_FOOD_INFO = 2097152L;
    public static final long OPTION_SHOW_FOOD_TYPE = 4194304L;
    public static final int OPTION_OUTER_SHOW_HOTEL_NAME = 32768;//门店小票模版
    public static final int OPTION_OUTER_SHOW_TITLE = 65536;//门店小票模版
    public static final int OPTION_OUTER_SHOW_ORDER_TIME = 131072;//门店小票模版
    public static final int OPTION_OUTER_SHOW_RECEIVE_TIME = 262144;//门店小票模版
    public static final int OPTION_OUTER_SHOW_HOTEL_INFO = 524288;//门店小票模版
    public static final int OPTION_MERGE_ORDER_FOOD_SHOW_BILL_NUM = 2097152;//合单小票模版
    public static final int OPTION_MERGE_ORDER_FOOD_SHOW_PEOPLE_NUM = 4194304;//合单小票模版
    public static final int OPTION_MERGE_ORDER_FOOD_SHOW_ORDER_TIME = 8388608;//合单小票模版
    public static final int OPTION_PRE_BILL_SHOW_CANCEL = 16777216;//预结账小票是否显示取消菜品
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_HOTEL_NAME = 33554432;//菜品标签打印店名
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_CODE = 67108864;//菜品标签打印菜品编号
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_NAME = 134217728;//菜品标签打印菜品名字
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_PRICE = 268435456;//菜品标签打印价格
    /**
     * 2^33, beyond int range, hence long; bits 31 and up must be long constants because an int 1
     * << 31 would be negative.
     */
    public static final long OPTION_FOOD_INFO_LABEL_SHOW_FOOD_VIP_PRICE = 1024L * 1024L * 1024L * 8L;//菜品标签打印会员价
    public static final int OPTION_TABLE_INFO_LABEL_SHOW_TABLE_NAME = 1073741824;//桌位标签打印桌位名字
    public static final int OPTION_TABLE_INFO_LABEL_SHOW_TIPS = 536870912;//桌位标签打印提示
    /**
     * 2^26 and, next line, 2^25.
     */
    public static final long OPTION_PRINT_VIP_DETAILED = 1024L * 1024L * 64L;//打印会员详细信息
    public static final long OPTION_PRINT_LOCAL_FOOD_DETAILED = 1024L * 1024L * 32L;//本地口味互动打印
    /**
     * 2^55 and, next line, 2^56, the highest bits defined here.
     */
    public static final long OPTION_SHOW_CONSUME_PEOPLE_NUM = 36028797018963968L;//显示消费人数
    public static final long OPTION_SHOW_FOOD_INDEX = 72057594037927936L;//显示菜品序号
    /**
     * 2^36.
     */
    public static final long OPTION_SHOW_FOOD_ADDITION = 1024L * 1024L * 1024L * 64L;//追加项目
    /**
     * These platform and time-slot flags reuse low bits already named above, e.g. 1024 for the
     * real-income flag and OPTION_PRINT_PRICE.
     */
    public static final long OPTION_SHOW_MT_DISCOUNTS = 1024L * 4L;
    public static final long OPTION_SHOW_MT_REAL_INCOME = 1024L * 1L;
    public static final long OPTION_SHOW_MT_NEED_INCOME = 1024L * 2L;
    public static final long OPTION_SHOW_MT_COUNT = 4096L * 2L;
    public static final long OPTION_SHOW_TS_ABNORMAL_MONITOR = 256L;//时段类型显示异常监视
    public static final long OPTION_SHOW_TS_COUNT = 512L;//时段类型显示数量
    public static final long OPTION_SHOW_TS_DISCOUNTS = 128L;//时段类型显示折扣
    public static final long OPTION_SHOW_TS_NEED_INCOME = 64L;//时段类型显示应收
    public static final long OPTION_SHOW_TS_REAL_INCOME = 32L;
    public static final long OPTION_SHOW_ELM_REAL_INCOME = 1024L * 16L;
    public static final long OPTION_SHOW_ELM_NEED_INCOME = 1024L * 32L;
    public static final long OPTION_SHOW_ELM_DISCOUNTS = 1024L * 64L;
    public static final long OPTION_SHOW_ELM_COUNT = 1024L * 128L;
    public static final long OPTION_TYPE_TABLE_WAKE_FOOD_SHOW_INFO = 1024L * 1024L * 1024L * 16L;//唤醒菜时打印口味详情
    public static final long OPTION_TYPE_TABLE_SWITCH_FOOD_SHOW_BILL = 1024L * 1024L * 1024L * 2L;
    /**
     * Bit 35; the following flag is bit 32.
     */
    public static final long OPTION_MERCHANT = 0b1L << 35;// 连锁显示
    public static final long OPTION_MERGE_VIP_USE_MONEY = 0b1L << 32;// 合单显示会员使用金额
    public static final String TAG = "PrintModelOption";
    /**
     * Name and value are fixed at construction; only selected changes, starting false.
     */
    public final String optionName;
    public final long optionValue;
    public boolean selected;

    public PrintModelOption(String name, long value) {
        this.optionName = name;
        this.optionValue = value;
    }

    public String getOptionName() {
        return optionName;
    }

    public long getOptionValue() {
        return optionValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
