/*
 * Maps the horizontal alignment names "left", "center" and "right" to constants, and fromAlign
 * turns such a name back into a constant.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.StringUtil;

/**
 * <p>
 * 水平对齐方式，默认左对齐
 */

public enum Align {

    //左对齐
    LEFT("left"),

    //居中对齐
    CENTER("center"),

    //右对齐
    RIGHT("right");


    public String align;

    private Align(String align) {
        this.align = align;
    }

    /**
     * 返回align对应的对齐方式
     * 如果align为空或无效，返回LEFT
     *
     * @param align
     * @return
     */
    public static Align fromAlign(String align) {

        // Empty input and, after the loop, any unmatched name both give LEFT, so fromAlign never
        // returns null; "center" gives CENTER while "middle" gives LEFT.
        if (StringUtil.isEmpty(align)) {
            return Align.LEFT;
        }

        for (Align value : values()) {

            if (StringUtil.safeEquals(align, value.getAlign())) {

                return value;
            }
        }

        return LEFT;
    }

    public String getAlign() {

        return this.align;
    }

}
