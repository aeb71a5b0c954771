/*
 * Collects the JSON keys read from template and merge data, the align values that a model's align
 * field is compared against, separator strings, and a width for each paper size. The widths do not
 * scale with the paper number: 50 maps to 200 while 58 maps to 190.
 */
package com.px.print.printmodel.model;

/**
 * @note 默认值
 */
public final class PrintModelValue {

    /**
     * The root object must carry this key together with children before jsonDataToPrintModel
     * accepts a template.
     */
    public static final String TAG_VALUE_TAG = "tag";

    public static final String TAG_VALUE_SRC = "src";

    public static final String TAG_VALUE_FONT = "font";

    public static final String TAG_VALUE_HIDE = "hide";

    public static final String TAG_VALUE_CHILDREN = "children";

    public static final String TAG_VALUE_ALIGN = "align";

    public static final String TAG_VALUE_TEXT = "text";

    public static final String TAG_VALUE_LEFT = "left";

    public static final String TAG_VALUE_RIGHT = "right";

    public static final String TAG_VALUE_CENTER = "center";

    /**
     * Alignment and tag names are compared with exact, case-sensitive string equality.
     */
    public static final String TAG_VALUE_B = "B";

    public static final String TAG_VALUE_PREV = "prev";

    public static final String TAG_VALUE_NEXT = "next";

    public static final String TAG_VALUE_BR = "br";

    public static final String TAG_VALUE_EXAMPLE = "example";

    public static final String TAG_VALUE_PRINT = "print";

    public static final String TAG_VALUE_LINE = "line";

    public static final String TAG_VALUE_TEXTLINE = "--------";

    /**
     * Root-level boolean; when it is absent the stored setting becomes false.
     */
    public static final String TAG_VALUE_WIDTHGIVEEXPLICIT = "widthGiveExplicit";

    /**
     * 80纸张的宽度
     */
    public static final int SIZE_80_WIDTH = 290;
    /**
     * 76纸张的宽度
     */
    public static final int SIZE_76_WIDTH = 286;
    /**
     * 58纸张的宽度
     */
    public static final int SIZE_58_WIDTH = 190;

    /**
     *50纸张的宽度
     */
    public static final int SIZE_50_WIDTH = 200;

    /**
     *40纸张的宽度
     */
    public static final int SIZE_40_WIDTH = 160;

    /**
     *30纸张的宽度
     */
    public static final int SIZE_30_WIDTH = 120;

    public static final String TAG_VALUE_DASHED = "------------------------------------------------------------------------------------------------------------------------------";
}
