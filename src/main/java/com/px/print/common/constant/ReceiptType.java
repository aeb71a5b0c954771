/*
 * Enumerates the receipt kinds the print code handles, each carrying an integer code, a display
 * name, the printer category it is routed to (cashier, kitchen, label or test) and a split flag.
 * The split flag is true only for the four kitchen split variants and the label receipt. Stored
 * integer codes are turned back into constants through valueOf(int), and toString yields the
 * lower-cased constant name.
 */
package com.px.print.common.constant;

/**
 * 小票类型
 */
public enum ReceiptType {
    /**
     * Codes are neither sequential nor grouped, and each must stay unique, because valueOf(int)
     * returns the first constant whose code matches.
     */
    ORDER_PAY(2, "结账单", PrinterEnum.Type.CASHIER, false),
    ORDER_PREPAY(3, "预结单", PrinterEnum.Type.CASHIER, false),
    ORDER_CUSTOMER(4, "客单", PrinterEnum.Type.CASHIER, false),
    ORDER_INVOICE(72, "发票单", PrinterEnum.Type.CASHIER, false),

    /**
     * Kitchen receipts come in merge/split pairs that differ only in code, name and split flag,
     * for example ORDER_ADD_MERGE (5, false) and ORDER_ADD_SPLIT (6, true).
     */
    ORDER_ADD_MERGE(5, "点菜整单", PrinterEnum.Type.KITCHEN, false),
    ORDER_ADD_SPLIT(6, "点菜分单", PrinterEnum.Type.KITCHEN, true),
    ORDER_REFUND_MERGE(49, "整单退菜", PrinterEnum.Type.KITCHEN, false),
    ORDER_REFUND_SPLIT(12, "单品退菜", PrinterEnum.Type.KITCHEN, true),
    ORDER_URGE_MERGE(10, "整桌催菜", PrinterEnum.Type.KITCHEN, false),
    ORDER_URGE_SPLIT(11, "单品催菜", PrinterEnum.Type.KITCHEN, true),
    ORDER_SERVING_MERGE(57, "叫起整单", PrinterEnum.Type.KITCHEN, false),
    ORDER_SERVING_SPLIT(80, "叫起分单", PrinterEnum.Type.KITCHEN, true),
    ORDER_TABLE_TURN(7, "换台单", PrinterEnum.Type.KITCHEN, false),
    ORDER_TABLE_MERGE(8, "并台单", PrinterEnum.Type.KITCHEN, false),
    ORDER_FOOD_TURN(16, "转菜单", PrinterEnum.Type.KITCHEN, false),

    ORDER_LABEL(31, "标签单", PrinterEnum.Type.LABEL, true),

    TAKEOUT(34, "外卖单", PrinterEnum.Type.CASHIER, false),

    VIP_RECHARGE(13, "会员卡充值", PrinterEnum.Type.CASHIER, false),
    VIP_CONSUME(14, "会员卡消费", PrinterEnum.Type.CASHIER, false),
    VIP_REFUND(58, "退卡单", PrinterEnum.Type.CASHIER, false),
    DUTY(1, "交班单", PrinterEnum.Type.CASHIER, false),
    REPORT_DAILY(61, "营业日报表", PrinterEnum.Type.CASHIER, false),
    REPORT_FOOD(62, "菜品销售表", PrinterEnum.Type.CASHIER, false),
    REPORT_PERIOD(63, "餐时段营业统计表", PrinterEnum.Type.CASHIER, false),

    CREDIT_REPAY(36, "挂账还款单", PrinterEnum.Type.CASHIER, false),
    CREDIT_FREE(37, "挂账免账单", PrinterEnum.Type.CASHIER, false),
    CREDIT_TRANSFER(38, "挂账转账单", PrinterEnum.Type.CASHIER, false),

    DEPOSIT(55, "押金单", PrinterEnum.Type.CASHIER, false),

    BOOKING(56, "美团预订单", PrinterEnum.Type.CASHIER, false),

    CODE_FOOD(52, "菜品码", PrinterEnum.Type.LABEL, false),
    CODE_TABLE(53, "桌台码", PrinterEnum.Type.LABEL, false),

    // 测试
    TEST_ESC(-1, "非标签测试单", PrinterEnum.Type.TEST, false),
    /**
     * Test receipts use negative codes, so they cannot collide with any positive business code.
     */
    TEST_TSPL(-2, "标签测试单", PrinterEnum.Type.TEST, false),;

    public int value;
    /**
     * This holds the display name, which differs from the enum's built-in name(); getName()
     * returns this field, not the constant name.
     */
    public String name;
    public PrinterEnum.Type type;
    public boolean split;

    ReceiptType(int value, String name, PrinterEnum.Type type, boolean split) {
        this.value = value;
        this.name = name;
        this.type = type;
        this.split = split;
    }

    public String getName() {
        return name;
    }

    public PrinterEnum.Type getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public boolean isSplit() {
        return split;
    }

    @Override
    public String toString() {
        // For example, ORDER_PAY.toString() gives "order_pay", while name() still gives
        // "ORDER_PAY".
        return super.toString().toLowerCase();
    }

    /**
     * Overloads the built-in valueOf(String) and scans values() linearly; valueOf(31) gives
     * ORDER_LABEL, while an unknown code such as 0 gives null, so callers must check the result.
     */
    public static ReceiptType valueOf(int value) {
        for (ReceiptType e : ReceiptType.values()) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return null;
    }
}
