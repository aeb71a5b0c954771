/*
 * Holds the position, size, margins and flex, table and layout kinds of one receipt element as
 * public fields. It has an empty constructor, a copy constructor and toString.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

@KeepThis
public class ReceiptLayout {

    /**
     * 获取x
     */
    public int x;
    /**
     * 获取y
     */
    public int y;
    /**
     * 获取pad
     */
    public int pad;
    /**
     * 获取height
     */
    public int height;
    /**
     * 获取userCustomWidth
     */
    public int userCustomWidth;
    /**
     * 获取measureWidth
     */
    public int measureWidth;
    /**
     * 获取xOffset
     */
    public int xOffset;
    /**
     * 获取marginStart
     */
    public int marginStart;
    /**
     * 获取marginEnd
     */
    public int marginEnd;

    /**
     * 获取feedLine
     */
    public boolean feedLine;

    /**
     * flexAlignType
     */
    public FlexAlignType flexAlignType;

    /**
     * flexWrapType
     */
    public FlexWrapType flexWrapType;

    /**
     * layoutType
     */
    public LayoutType layoutType;

    /**
     * tableType
     */
    public TableType tdType;

    /**
     * All fields start at 0, false or null.
     */
    public ReceiptLayout() {

    }

    /**
     * toString
     *
     * @return toString
     */
    @Override
    public String toString() {
        // Prints only eight fields. The two margins and the four type fields do not appear, so a
        // logged layout does not show them.
        return "ReceiptLayout{" +
                "x=" + x +
                ", y=" + y +
                ", pad=" + pad +
                ", height=" + height +
                ", userCustomWidth=" + userCustomWidth +
                ", measureWidth=" + measureWidth +
                ", xOffset=" + xOffset +
                ", feedLine=" + feedLine +
                '}';
    }

    /**
     * Copies all fourteen fields, unlike toString. When adding a field, add it here too or copies
     * will quietly lose it. A null src throws NullPointerException.
     */
    public ReceiptLayout(ReceiptLayout src) {
        this.x = src.x;
        this.y = src.y;
        this.pad = src.pad;
        this.height = src.height;
        this.userCustomWidth = src.userCustomWidth;
        this.measureWidth = src.measureWidth;
        this.xOffset = src.xOffset;
        this.marginStart = src.marginStart;
        this.marginEnd = src.marginEnd;
        this.feedLine = src.feedLine;
        this.flexAlignType = src.flexAlignType;
        this.flexWrapType = src.flexWrapType;
        this.layoutType = src.layoutType;
        this.tdType = src.tdType;
    }
}
