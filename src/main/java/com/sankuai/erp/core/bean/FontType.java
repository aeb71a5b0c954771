/*
 * Ways a font can be given: default, explicit size, or scale factor.
 */
package com.sankuai.erp.core.bean;

public enum  FontType {
    /**
     * 默认类型
     */
    DEFAULT,

    /**
     * 字体大小
     */
    SIZE,
    /**
     * 字体放大倍数
     */
    SCALE;
}
