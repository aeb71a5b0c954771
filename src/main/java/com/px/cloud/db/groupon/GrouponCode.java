/*
 * Result codes for group-buying coupon operations, ranging from success (200) and general failure
 * (500) to coupon and store errors. Each constant exposes its number through getCode.
 */
package com.px.cloud.db.groupon;

/**
 * @Description: 团购 code
 */
public enum GrouponCode {

    CODE_ERROR(4, "券码错误"),
	SUCCESS(200,"操作成功"),
    NON_AUTHORIZED(8000, "该店未授权"),
    FOOD_REALMONEY_ABNORMAL(8001, "未设置菜品、券实收金额"),
    CHANGE_PRICE(8002, "当前团购价格有变更，将影响实收金额的统计"),
    ERROR(500, "操作失败"),
    NOT_FOUND_CODE(2002, "券码不存在"),
    CODE_USED(3018, "美团券已使用");

    public int code;

    GrouponCode(int code, String msg) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
