/*
 * Defines bit-flag constants that switch individual parts of a printed receipt, bill or label on
 * and off, and wraps one flag as a named, selectable option. A template's combined option mask is
 * a long built by OR-ing these values. Each instance pairs a display name with its flag value and
 * a mutable selected state, which the preview editor reads and writes when it keeps the mask and
 * the option list in step. Every int constant is positive and below bit 31, so each one widens to
 * long without sign extension.
 */
package com.px.print.view.model;

public class PrintModelOption{

    public static final int OPTION_PRINT_CANCEL_FOOD        = 0x00000001;
    public static final int OPTION_PRINT_SPLIT_BY_TYPE      = 0x00000002;
    public static final int OPTION_PRINT_VIP_INFO           = 0x00000004;

    public static final int OPTION_TOP_LOGO         = 0x00000008;   //顶部打印logo
    public static final int OPTION_BOTTOM_LOGO      = 0x00000010;   //底部打印logo

    /**
     * 0x20 and 0x40 are also the values of OPTION_SHOW_TS_REAL_INCOME and
     * OPTION_SHOW_TS_NEED_INCOME, so a test on the mask alone cannot tell these flags apart.
     */
    public static final int OPTION_PRINT_MONEY     = 0x00000020;   //打印金额信息
    public static final int OPTION_PRINT_FOOD      = 0x00000040;   //打印菜品信息

    public static final int OPTION_PRINT_BILLID             = 0x00000080;
    public static final int OPTION_PRINT_QUICK_FINISHID     = 0x00000100;   //打印订单号
    public static final int OPTION_PRINT_ORDER_TIME         = 0x00000200;   //打印下单时间
    public static final int OPTION_PRINT_PRICE              = 0x00000400;   //打印菜品价格

    public static final int OPTION_PRINT_HOTEL_NAME        = 0x00000800;   //打印酒店名称
    /**
     * OPTION_PRINT_BY_CATEGORY has the same value as OPTION_PRINT_TABLE_NUM, so a mask test for
     * either one is true whenever the other is set.
     */
    public static final int OPTION_PRINT_BY_FOOD_TYPE      = 0x00002000;
    public static final int OPTION_PRINT_BY_CATEGORY      = 0x00001000;

    public static final int OPTION_PRINT_SERIAL_NUM         = 0x00002000;   //打印排序号，和OPTION_PRINT_BY_FOOD_TYPE的值相同
    public static final int OPTION_PRINT_TABLE_NUM          = 0x00001000;   //打印桌号
    public static final int OPTION_PRINT_SHOW_DETAIL        = 0x00004000;

    public static final int OPTION_FOOD_INFO_LABEL_SHOW_HOTEL_NAME          = 0x02000000;   //普通菜品标签.打印酒店名称
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_NAME           = 0x08000000;   //普通菜品标签.打印菜品名称
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_CODE           = 0x04000000;   //普通菜品标签.打印菜品编码
    public static final int OPTION_FOOD_INFO_LABEL_SHOW_FOOD_PRICE          = 0x10000000;   //普通菜品标签.打印菜品价格
    /**
     * Bit 33 lies beyond int range, so this flag must be a long; the other label flags around it
     * fit in int.
     */
    public static final long OPTION_FOOD_INFO_LABEL_SHOW_FOOD_VIP_PRICE     = 0x200000000L;   //普通菜品标签.打印菜品会员价格
    public static final int OPTION_TABLE_INFO_LABEL_SHOW_TABLE_NAME         = 0x40000000;   //台位牌标签.打印台位名称
    public static final int OPTION_TABLE_INFO_LABEL_SHOW_TIPS               = 0x20000000;   //台位牌标签.打印台位小贴士

    /**
     * These share 0x00200000 and 0x00400000 with OPTION_MERGE_ORDER_FOOD_SHOW_BILL_NUM and
     * OPTION_MERGE_ORDER_FOOD_SHOW_PEOPLE_NUM.
     */
    public static final long OPTION_SHOW_FOOD_INFO                          = 0x00200000L;   //打印菜品信息
    public static final long OPTION_SHOW_FOOD_TYPE                          = 0x00400000L;   //打印菜品分类

    /**
     * Same value as OPTION_SHOW_VIP_COUNT below, 0x00100000.
     */
    public static final int OPTION_VIP_SHOW_SIGN                            = 0x00100000;   //VIP芯片打印会员签名


    public static final long OPTION_SHOW_VIP_COUNT                          = 0x0000000000100000L;  //VIP芯片打印开卡次数
    public static final long OPTION_SHOW_VIP_RECHARGE                       = 0x0000000000040000L;  //VIP芯片打印会员充值金额
    public static final long OPTION_SHOW_VIP_DEPOSIT                        = 0x0000000000080000L;  //VIP芯片打印会员定金金额
    /**
     * Bit 55. Together with OPTION_SHOW_FOOD_INDEX at bit 56, these are the highest flags and only
     * fit in a long.
     */
    public static final long OPTION_SHOW_CONSUME_PEOPLE_NUM                 = 0x0080000000000000L;  //打印消费人数
    /**
     * Daily (TS) totals use 0x20 to 0x200, monthly (MT) totals use 0x400 to 0x2000, and ELM totals
     * use 0x4000 to 0x20000. All of them reuse bits of the receipt flags above, so a mask that
     * mixes both groups cannot tell them apart.
     */
    public static final long OPTION_SHOW_TS_COUNT                           = 0x0000000000000200L;  //打印每日账单总单数
    public static final long OPTION_SHOW_TS_DISCOUNTS                       = 0x0000000000000080L;  //打印优惠合计
    public static final long OPTION_SHOW_TS_REAL_INCOME                     = 0x0000000000000020L;  //打印实收合计 = 消费金额 + 预约已付 + 代企业收 - 商家让利 - 扫码优惠 - 会员优惠
    public static final long OPTION_SHOW_TS_NEED_INCOME                     = 0x0000000000000040L;  //打印应收合计 = 消费金额 + 预约已付 + 代企业收
    public static final long OPTION_SHOW_TS_ABNORMAL_MONITOR                = 0x0000000000000100L;  //打印每日账单异常订单
    public static final long OPTION_SHOW_MT_COUNT                           = 0x0000000000002000L;  //打印每月账单总单桌数
    public static final long OPTION_SHOW_MT_DISCOUNTS                       = 0x0000000000001000L;  //打印优惠合计 = 商家让利 + 扫码减免 + 会员优惠
    public static final long OPTION_SHOW_MT_REAL_INCOME                     = 0x0000000000000400L;  //打印实收合计 = 消费金额 + 预约已付 + 代企业收 - 商家让利 - 扫码优惠 - 会员优惠
    public static final long OPTION_SHOW_MT_NEED_INCOME                     = 0x0000000000000800L;  //打印应收合计 = 消费金额 + 预约已付 + 代企业收
    public static final long OPTION_SHOW_ELM_COUNT                          = 0x0000000000020000L;  //打印单数
    public static final long OPTION_SHOW_ELM_DISCOUNTS                      = 0x0000000000010000L;  //打印商家让利
    public static final long OPTION_SHOW_ELM_REAL_INCOME                    = 0x0000000000004000L;  //打印实收合计 = 消费金额 + 预约已付 + 代企业收 - 饿了么差评赔付总额
    public static final long OPTION_SHOW_ELM_NEED_INCOME                    = 0x0000000000008000L;  //打印应收合计 = 消费金额 + 预约已付 + 代企业收
    /**
     * These two share their bits with OPTION_FOOD_INFO_LABEL_SHOW_FOOD_CODE (0x04000000) and
     * OPTION_FOOD_INFO_LABEL_SHOW_HOTEL_NAME (0x02000000).
     */
    public static final long OPTION_PRINT_VIP_DETAILED                      = 0x0000000004000000L;   //VIP芯片打印金额明细
    public static final long OPTION_PRINT_LOCAL_FOOD_DETAILED               = 0x0000000002000000L;   //打印菜品明细

    public static final long OPTION_SHOW_FOOD_INDEX                         = 0x0100000000000000L;  //菜品打印序号

    public static final int OPTION_PRE_BILL_SHOW_CANCEL                     = 0x01000000;//预打印单显示退菜

    /**
     * Bit 36. With bits 32 to 35 used below, these flags exist only in the long range.
     */
    public static final long OPTION_SHOW_FOOD_ADDITION                      = 0x1000000000L;

    /**
     * Written as a long because the int literal 0x80000000 is negative and would widen to
     * 0xFFFFFFFF80000000, setting every high bit of the mask.
     */
    public static final long OPTION_TYPE_TABLE_SWITCH_FOOD_SHOW_BILL        = 0x80000000L;   // 换台 是否打印单据明细

    public static final long OPTION_TYPE_TABLE_WAKE_FOOD_SHOW_INFO          = 0x400000000L;  //唤醒 是否打印 已点、已上

    public static final long OPTION_MERGE_VIP_USE_MONEY                      = 0x100000000L;   //并单时,是否打印会员芯片余额

    public static final int OPTION_MERGE_ORDER_FOOD_SHOW_BILL_NUM           = 0x00200000;
    public static final int OPTION_MERGE_ORDER_FOOD_SHOW_PEOPLE_NUM         = 0x00400000;
    public static final int OPTION_MERGE_ORDER_FOOD_SHOW_ORDER_TIME         = 0x00800000;


    public static final long OPTION_MERCHANT                                 = 0x800000000L;


    /**
     * Outer-order flags use 0x8000 to 0x80000, again overlapping summary bits; for example,
     * 0x40000 is also OPTION_SHOW_VIP_RECHARGE.
     */
    public static final int OPTION_OUTER_SHOW_TITLE = 0x00010000;
    public static final int OPTION_OUTER_SHOW_HOTEL_NAME = 0x00008000;
    public static final int OPTION_OUTER_SHOW_ORDER_TIME = 0x00020000;
    public static final int OPTION_OUTER_SHOW_RECEIVE_TIME = 0x00040000;
    public static final int OPTION_OUTER_SHOW_HOTEL_INFO = 0x00080000;

    public static final String TAG = PrintModelOption.class.getSimpleName();
    public final String optionName;
    /**
     * May hold several OR-ed bits. PrintModelPreViewInfo treats the option as present in a mask
     * when any one of those bits is set, because it tests the AND for being non-zero.
     */
    public final long optionValue;
    /**
     * Starts false. PrintModelPreViewInfo sets it from a mask and reads it back when rebuilding
     * the mask.
     */
    public boolean selected;
    /**
     * Accepts any long, so the int constants above can be passed directly.
     */
    public PrintModelOption(String name, long value) {
        optionName = name;
        optionValue = value;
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
