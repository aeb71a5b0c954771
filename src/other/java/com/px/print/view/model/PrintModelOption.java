/*
 * Holds one print option: a display name, a long value and a mutable selected flag. Each constant
 * sets one bit, so options combine with OR into a mask, as the edit screen does when it builds
 * oldOption. The name and value are fixed at construction, and only the selected flag changes,
 * defaulting to false.
 */
package com.px.print.view.model;

/**
 * 打印菜牌选项对象
 */
public class PrintModelOption {

    /**
     * Each constant up to 0x40000000 is a single bit that fits in a positive int.
     */
    public static final int OPTION_PRINT_CANCEL_FOOD = 0x00000001; // 打印退菜单
    public static final int OPTION_PRINT_SPLIT_BY_TYPE = 0x00000002; // 按分单类别打印
    public static final int OPTION_PRINT_VIP_INFO = 0x00000004; // 打印会员信息
    public static final int OPTION_TOP_LOGO = 0x00000008; // 打印顶部logo
    public static final int OPTION_BOTTOM_LOGO = 0x00000010; // 打印底部logo
    public static final int OPTION_PRINT_MONEY = 0x00000020; // 小票尾部打印金额信息
    public static final int OPTION_PRINT_FOOD = 0x00000040; // 点单打印点餐信息
    public static final int OPTION_PRINT_BILLID = 0x00000080; // 打印帐单编号（预打单）
    public static final int OPTION_PRINT_QUICK_FINISHID = 0x00000100; // 打印快捷菜编号（预打单）
    public static final int OPTION_PRINT_ORDER_TIME = 0x00000200; //打印下单时间
    public static final int OPTION_PRINT_PRICE = 0x00000400; // 打印菜品价格
    public static final int OPTION_PRINT_HOTEL_NAME = 0x00000800; // 打印门店名称（标签信息）
    public static final int OPTION_PRINT_BY_CATEGORY = 0x00001000; // 分单打印（按照餐位号分单）
    /**
     * Has the same value as OPTION_PRINT_BY_CATEGORY, so a mask holding 0x1000 sets both.
     */
    public static final int OPTION_PRINT_TABLE_NUM = 0x00001000;
    public static final int OPTION_PRINT_BY_FOOD_TYPE = 0x00002000; // 分单打印（按照菜品类别分单）
    /**
     * Has the same value as OPTION_PRINT_BY_FOOD_TYPE, so a mask holding 0x2000 sets both.
     */
    public static final int OPTION_PRINT_SERIAL_NUM = 0x00002000;
    public static final int OPTION_PRINT_SHOW_DETAIL = 0x00004000; //打印菜品详细信息
    public static final int OPTION_OUTER_SHOW_HOTEL_NAME = 0x00008000;
    public static final int OPTION_OUTER_SHOW_TITLE = 0x00010000;
    //外卖的相关选项
    public static final int OPTION_OUTER_SHOW_ORDER_TIME = 0x00020000;
    public static final int OPTION_OUTER_SHOW_RECEIVE_TIME = 0x00040000;
    public static final int OPTION_OUTER_SHOW_HOTEL_INFO = 0x00080000;
    public static final int OPTION_VIP_SHOW_SIGN = 0x00100000;
    //合单信息的相关选项
    public static final int OPTION_MERGE_ORDER_FOOD_SHOW_BILL_NUM = 0x00200000; //是否显示合单的账单号
    public static final int OPTION_MERGE_ORDER_FOOD_SHOW_PEOPLE_NUM = 0x00400000; //是否显示合单的就餐人数
    public static final int OPTION_MERGE_ORDER_FOOD_SHOW_ORDER_TIME = 0x00800000; //是否显示合单的下单时间
    //预打单的相关选项
    public static final int OPTION_PRE_BILL_SHOW_CANCEL = 0x01000000; //预打单 退菜单显示
    //标签打印的相关选项
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_HOTEL_NAME = 0x02000000; //使用菜品信息标签打印 门店名称
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_CODE = 0x04000000; // 使用菜品信息标签打印 菜品编码
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_NAME = 0x08000000; // 使用菜品信息标签打印 菜品名称
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_PRICE = 0x10000000; // 使用菜品信息标签打印 菜品价格
    public static final int OPTION_TABLE_INFO_LABEL_SHOW_TIPS = 0x20000000; // 使用台桌标签打印 台桌tips
    public static final int OPTION_TABLE_INFO_LABEL_SHOW_TABLE_NAME = 0x40000000; // 使用台桌标签打印 台桌名称
    /**
     * From here on the constants are long with an l suffix: 0x80000000 is 2^31, which is past the
     * largest int, and as an int literal it would be negative.
     */
    public static final long OPTION_TYPE_TABLE_SWITCH_FOOD_SHOW_BILL = 0x80000000l; // 标签打印 换台菜品显示换台前后账单号
    public static final long OPTION_FOOD_INFO_LABEL_SHOW_FOOD_VIP_PRICE = 0x200000000l; //标签打印 打印菜品信息标签打印 菜品会员价
    /**
     * Bit 32 comes after bit 33 in this list, and bit 36 comes before bit 35, so the constants are
     * not in bit order.
     */
    public static final long OPTION_MERGE_VIP_USE_MONEY = 0x100000000l; //合单标签打印 合单打印会员标签时打印会员储值金额信息
    public static final long OPTION_TYPE_TABLE_WAKE_FOOD_SHOW_INFO = 0x400000000l; //标签打印 起菜标签打印时，显示菜名 台桌号 人数信息
    public static final long OPTION_SHOW_FOOD_ADDITION = 0x1000000000l; //标签打印 需要在菜品信息标签打印 和 退菜信息标签打印 打印三级菜品的附属信息
    public static final long OPTION_MERCHANT = 0x800000000l; //打印帐单 退菜小票  预点单 接口返回多家商户名称

    private static final String TAG = PrintModelOption.class.getSimpleName();

    private final String optionName;
    /**
     * Kept as a long so it can hold bits above 31; the edit screen's "图文设置" entry uses 0 here, so
     * it adds no bit to any mask.
     */
    private final long optionValue;
    /**
     * Starts false; the edit screen toggles it on each chip click.
     */
    private boolean selected;

    public PrintModelOption(String optionName, long optionValue) {
        this.optionName = optionName;
        this.optionValue = optionValue;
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
