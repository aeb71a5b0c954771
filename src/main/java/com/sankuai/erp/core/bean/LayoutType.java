package com.sankuai.erp.core.bean;

/**
 * <p>这个是打印排版的类型</P>
 * <p>表示布局类型</P>
 */

public enum LayoutType {
    /**
     * <p>绝对布局</P>
     */
    ABSOLUTE,

    /**
     * <p>相对布局</P>
     */
    RELATIVE;
}
