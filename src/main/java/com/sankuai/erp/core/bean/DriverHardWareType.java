/*
 * Classifies a printer as an ESC receipt printer, a TSPL label printer or unknown, each with a
 * Chinese label returned by getType.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * <p>
 * 设备类型匹配
 *
 */
@KeepThis
public enum DriverHardWareType {
    /**
     * ESC打印机
     */
    ESC("ESC小票打印机"),

    /**
     * TSPL
     */
    TSPL("标签打印机"),

    /**
     * 未知
     */
    UN_KNOW("不确定");

    public String type;

    DriverHardWareType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
