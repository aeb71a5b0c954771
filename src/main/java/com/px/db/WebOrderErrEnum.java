/*
 * Lists the errors for scan-to-order web orders as pairs of a numeric code and a display message.
 * getByCode maps a code back to its constant, and getMsgByCode builds on it to return just the
 * text. Codes are grouped by leading digit (1xxx, 2xxx, 3xxx), and every code in the list is
 * distinct.
 */
package com.px.db;

/**
 * 自助扫码点餐异常枚举
 */
public enum WebOrderErrEnum {
    ORDER_TIMEOUT(1001,"此订单同步超时，订单已取消，请和顾客确认是否重新点餐"),
    TABLE_REOPT(1002,"该桌台正在进行反结，订单已取消，请和顾客确认是否重新点餐"),
    FOOD_DIFF(1003,"扫码点餐端菜品信息和收银机不一致，订单已取消，更新收银机数据后，请和顾客确认是否重新点餐"),
    DB_FULL(1004,"收银机磁盘已满，不能接单了，和顾客确认并重新点餐"),
    DUTY_NOT_STARTED(1005,"主收银机未开班，订单已取消，开班后请和顾客确认是否重新点餐"),
    TABLE_NOT_FOUND(1006,"收银机未找到该桌台，订单已取消，更新数据后，请和顾客确认是否重新点餐"),
    FOOD_NUM_SMALL(1007,"顾客点菜的数量小于0.001，不符合规则，订单已取消，请和顾客确认是否重新点餐"),
    TABLE_ORDER_CHARGE(1008,"商家进行了桌台变更的操作，快找服务员小姐姐确认一下"),
    TABLE_CANCEL(1009,"商家进行了撤台操作，快找服务员小姐姐确认一下"),

    ORDER_NOT_FOUND(2001,"系统找不到此订单，订单已取消，请和顾客确认是否重新点餐"),
    ORDER_CANCEL_OR_CONFIRM(2002,"系统找不到您的订单，已为您自动退款，快找服务员小姐姐重新点餐"),
    FOOD_DIFF2(2003,"扫码点餐端菜品信息和收银机不一致，订单已取消，更新数据后，请和顾客确认是否重新点餐"),
    DB_FULL_2(2004,"商家的收银机接不了单了，已为您自动退款，快找服务员小姐姐重新点餐"),
    DUTY_NOT_STARTED_2(2005,"主收银机未开班，订单已取消，开班后请和顾客确认是否重新点餐"),
    TABLE_NOT_FOUND_2(2006,"收银机未找到该桌台，订单已取消，更新收银机数据后，请和顾客确认是否重新点餐"),
    /**
     * Has the same message as POS_BILL_2; callers can tell them apart only by code, 2010 versus
     * 2011.
     */
    POS_BILL(2010,"该桌台已经结账，加菜订单已取消，请和顾客确认是否重新点餐"),
    POS_BILL_2(2011, "该桌台已经结账，加菜订单已取消，请和顾客确认是否重新点餐"),

    POS_BILL_REOPT(3001,"该桌台正在进行反结，请及时处理后，再进行手动下单操作"),
    DUTY_NOT_STARTED_3(3002,"主收银机未开班，请及时处理后，再进行手动下单操作"),
    TABLE_NOT_FOUND_3(3003,"收银机未找到该桌台，请及时处理后，再进行手动下单操作"),


    /**
     * The message holds a %s placeholder for an amount, and getMessage returns it unfilled, so the
     * caller has to format it, for example with String.format.
     */
    WEB_ORDER_MONEY_OVER(3004,"单次下单金额%s元，大于接单金额预警值，该订单需要手动处理接单"),
    ORDER_TOTAL_MONEY_OVER(3005,"桌台订单总金额已超过%s元，大于接单金额预警值，该订单需要手动处理接单"),;


    public int code;
    public String message;

    WebOrderErrEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }


    /**
     * 通过[错误码]获取枚举
     */
    public static WebOrderErrEnum getByCode(int code){
        // Scans the constants in declaration order and returns the first whose code matches, or
        // null when none does, for example for 9999.
        WebOrderErrEnum[] values = WebOrderErrEnum.values();
        for (int i = 0; i < values.length; i++) {
            if (values[i].getCode() == code){
                return values[i];
            }
        }
        return null;
    }

    /**
     * 通过[错误码]获取[错误文案]
     */
    public static String getMsgByCode(int code){
        // A null from getByCode is passed on as a null message, never as an exception.
        WebOrderErrEnum byCode = getByCode(code);
        if (byCode == null){
            return null;
        }
        return byCode.getMessage();
    }


}
