/*
 * Shared constants for the receipt XML: the tag names that label parsers are matched against, a
 * default driver DPI, a scaling ratio and RGB int values for black and white.
 */
package com.sankuai.erp.core.parser.parser;

public class ReceiptConstant {

    /**
     * Default resolution in dots per inch, kept as a float.
     */
    public static final float DEFAULT_DRIVER_DPI = 203.0f;

    /**
     * A ratio of 1.0 means no scaling.
     */
    public static final float DEFAULT_SCALING_RATIO = 1.0f;

    public static final String ELEMENT_SPAN = "span";
    public static final String ELEMENT_DIV = "div";
    public static final String ELEMENT_TEXT = "text";
    public static final String ELEMENT_IMG = "img";
    public static final String ELEMENT_LOGO = "logo";
    public static final String ELEMENT_QR = "qr";
    public static final String ELEMENT_BARCODE = "barcode";						//一维码
    public static final String ELEMENT_HEX = "hex";
    // 行
    public static final String ELEMENT_BR = "br";
    // 横线
    public static final String ELEMENT_LINE = "line";
    /**
     * 默认黑色
     */
    public static final int BLACK = 0x000000;

    /**
     * 默认白色
     */
    public static final int WHITE = 0xFFFFFF;

    // 表格
    public static final String ELEMENT_TD = "td";
    /**
     * ChildParserHelper matches a child's tag name against parser ids, so each tag string here
     * must equal the id of the parser that handles it.
     */
    public static final String ELEMENT_TR = "tr";

    // padded
    public static final String ELEMENT_PADDED = "padded";
    // flex layout
    public static final String ELEMENT_FLEX_LAYOUT = "flex-layout";
    /**
     * Equals the literal id passed by FlexItemXmlLabelParser, just as "flex-layout" equals
     * FlexLayoutXmlLabelParser's id.
     */
    public static final String ELEMENT_FLEX_ITEM = "flex-item";
}
