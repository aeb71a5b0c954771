/*
 * Holds the state that every receipt mapper fills. init stores option and is58, creates empty
 * insertion-ordered maps and sets the counter i to 1, so subclasses must call it before putting
 * ids or calling next.
 */
package com.px.print.upgrade.mapper;

import com.px.print.common.constant.ReceiptType;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class UpgradeReceiptMapper {
    public static final int ID_NORMAL_FOOD_START = 30000;// 普通菜品id范围
    public static final int ID_COMBO_NORMAL_FOOD_START = 10000;// 套餐普通菜品id范围
    public static final int ID_TYPE_NORMAL_FOOD_START = 25000;// 多类型普通菜品id范围
    public static final int ID_TYPE_FOOD_START = 20000;// 多类型菜品id范围
    public static final int ID_CANCEL_NORMAL_FOOD_START = 31000; //退菜普通菜品id起始

    public Map<Integer, String> nodeIdMap; //节点id串
    public Map<String, Long> buttonIdMap; //按钮id串
    public long option; //小票参数掩码
    public boolean is58; //是否是58小票
    public int i; // 下一个待分配的id

    public void init(long option, boolean is58) {
        this.option = option;
        this.is58 = is58;
        nodeIdMap = new LinkedHashMap<>(100);
        buttonIdMap = new LinkedHashMap<>();
        i = 1;
    }

    public void destroy() {
        nodeIdMap = null;
        buttonIdMap = null;
    }

    public abstract ReceiptType getReceiptType();

    public Map<String, Long> getButtonIdMap() {
        return buttonIdMap;
    }

    public Map<Integer, String> getNodeIdMap() {
        return nodeIdMap;
    }

    /**
     * Resets the counter: returns start + num and leaves i one past it, e.g. next(2, 20000)
     * returns 20002.
     */
    public int next(int num, int start) {
        i = start;
        i += num;
        return i++;
    }

    /**
     * Skips num ids: with i = 2, next(4) returns 6 and leaves i at 7.
     */
    public int next(int num) {
        i += num;
        return i++;
    }

    public int next() {
        return i++;
    }
}
