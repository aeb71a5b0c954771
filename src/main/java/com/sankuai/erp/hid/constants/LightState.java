/*
 * Indicator light states, passed to a reader's setLight method.
 */
package com.sankuai.erp.hid.constants;

public enum LightState {
    /**
     * 灯灭
     */
    EXTINGUISHED,
    /**
     * 灯亮
     */
    NORMAL,
    /**
     * 警告
     */
    WARNING,
    /**
     * 错误
     */
    ERROR
}
