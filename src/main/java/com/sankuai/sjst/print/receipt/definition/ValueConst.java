/*
 * Holds the regexes that validate attribute values, along with constants for the values those
 * attributes take, such as font codes, text sizes, alignments, gray modes, break tokens, rotation
 * degrees and orientations. AttrEnum pairs each attribute with one of these patterns.
 * IS_DEGREES_VERTICAL decides whether a rotation uses the vertical character count.
 */
package com.sankuai.sjst.print.receipt.definition;

import java.util.regex.Pattern;

public class ValueConst {

    /**
     * Left alignment is absent from this list; VALUE_ALIGN_DEFAULT names it instead.
     */
    public static final Pattern REGEX_ALIGN = Pattern.compile("center|right");

    /**
     * Needs at least one character other than a line break, so an empty value never matches.
     */
    public static final Pattern REGEX_ANY = Pattern.compile(".+");

    public static final Pattern REGEX_ID = Pattern.compile("[0-9A-Za-z\\-_]+");

    public static final Pattern REGEX_TRUE = Pattern.compile("true");

    /**
     * An optional minus sign and then digits; leading zeros are allowed, so "-007" matches.
     */
    public static final Pattern REGEX_INTEGER = Pattern.compile("-?\\d+");

    /**
     * As a whole-string match, "7" and "10" pass, while "0" and "07" fail.
     */
    public static final Pattern REGEX_INTEGER_POSITIVE = Pattern.compile("[1-9]\\d*");

    public static final Pattern REGEX_INTEGER_NON_NEGATIVE = Pattern.compile("\\d+");

    /**
     * A $ followed by at least one character, with an optional leading "!", for example "!$paid".
     */
    public static final Pattern REGEX_VARIABLE = Pattern.compile("!?\\$.+");

    public static final Pattern REGEX_MODEL = Pattern.compile("cross-row");

    /**
     * Combines W (double width), H (double height) and B (bold) in the fixed order W, H, B; "HW"
     * is not accepted.
     */
    public static final Pattern REGEX_FONT = Pattern.compile("B|W|H|WH|WB|HB|WHB");

    public static final Pattern REGEX_GRAY = Pattern.compile("sum|double-peak|ave");

    public static final Pattern REGEX_DEGREES = Pattern.compile("90|180|270");

    public static final Pattern REGEX_ORIENTATION = Pattern.compile("center|horizontal|vertical");

    public static final String VALUE_FONT_DEFAULT = "D"; // 默认
    public static final String VALUE_FONT_WIDTH_DOUBLE = "W"; // 宽字体

    public static final String VALUE_FONT_HEIGHT_DOUBLE = "H"; // 高字体

    public static final String VALUE_FONT_BOLD = "B"; // 加粗

    public static final int VALUE_SIZE_SMALL = 24;
    public static final int VALUE_SIZE_MIDDLE = 36;
    public static final int VALUE_SIZE_LARGE = 48;

    public static final String VALUE_ALIGN_DEFAULT = "left";
    public static final String VALUE_ALIGN_CENTER = "center";
    public static final String VALUE_ALIGN_RIGHT = "right";

    /**
     * The same text REGEX_TRUE rejects, so "false" never passes for a true-only attribute.
     */
    public static final String VALUE_BOOLEAN_DEFAULT = "false";

    public static final String VALUE_GRAY_SUM = "sum";
    public static final String VALUE_GRAY_DOUBLE_PEAK = "double-peak";
    public static final String VALUE_GRAY_AVE = "ave";

    public static final String VALUE_BR = "br";
    public static final String VALUE_LINE = "line";

    public static final int VALUE_DEGREES_90 = 90;
    public static final int VALUE_DEGREES_180 = 180;
    public static final int VALUE_DEGREES_270 = 270;
    /**
     * Returns true only for 90 and 270; 0 and 180 give false. Width.getCharCount(int) uses this to
     * choose the vertical character count.
     */
    public static final boolean IS_DEGREES_VERTICAL(int degrees) {
        return degrees == VALUE_DEGREES_90 || degrees == VALUE_DEGREES_270;
    }

    public static final String VALUE_ORIENTATION_CENTER = "center";
    public static final String VALUE_ORIENTATION_HORIZONTAL = "horizontal";
    public static final String VALUE_ORIENTATION_VERTICAL = "vertical";




}
