/*
 * Defines every attribute a receipt template node may carry. Each entry has its XML name, a mask
 * of TypeEnum bits for the node kinds it belongs to, a face flag, a template flag and a regex its
 * value must match. Entries with the suffixes 58, 76, 80, 101, 102 and 103 line up with Width's
 * paper sizes, and Width reads its attrName from the WIDTH_* entries. When the class loads, a
 * static block splits all attribute names by the template flag into two arrays.
 */
package com.sankuai.sjst.print.receipt.definition;

import static com.sankuai.sjst.print.receipt.definition.TypeEnum.*;
import static com.sankuai.sjst.print.receipt.definition.ValueConst.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 属性的名称
 *
 */
public enum AttrEnum {

    /**
     * These entries use the ROOT bit (1), which among the NodeEnum entries only print carries.
     */
    XMLNS_XSI("xmlns:xsi", TypeEnum.ROOT, false, false, REGEX_ANY),
    XMLNS("xmlns", TypeEnum.ROOT, false, false, REGEX_ANY),
    SCHEMALOCATION("xsi:schemaLocation", TypeEnum.ROOT, false, false, REGEX_ANY),
    CLASS("class", ROOT, false, false, REGEX_ANY),
    FRAGMENT("fragment", ROOT, false, false, REGEX_TRUE),

    WIDTH_GIVE_EXPLICIT("widthGiveExplicit", ROOT, true, false, REGEX_TRUE),
    TSPL("tspl", ROOT, true, false, REGEX_TRUE),
    DEGREES("degrees", ROOT, false, true, REGEX_DEGREES),
    ORIENTATION("orientation", ROOT, false, true, REGEX_ORIENTATION),
    X("x", ROOT, false, true, REGEX_INTEGER),
    Y("y", ROOT, false, true, REGEX_INTEGER),
    DRIVER("driver", ROOT, false, false, REGEX_TRUE),
    /**
     * Each paper size has its own driver setting, and each takes a positive integer.
     */
    DRIVER_58("driver58", ROOT, false, false, REGEX_INTEGER_POSITIVE),
    DRIVER_76("driver76", ROOT, false, false, REGEX_INTEGER_POSITIVE),
    DRIVER_80("driver80", ROOT, false, false, REGEX_INTEGER_POSITIVE),
    DRIVER_101("driver101", ROOT, false, false, REGEX_INTEGER_POSITIVE),
    DRIVER_102("driver102", ROOT, false, false, REGEX_INTEGER_POSITIVE),
    DRIVER_103("driver103", ROOT, false, false, REGEX_INTEGER_POSITIVE),

    /**
     * BASE is 2|4|8|16|32|448 = 510, which covers every node bit except ROOT (1) and IMPORT (512).
     * So id and group apply to all nodes except print and import.
     */
    ID("id", TypeEnum.BASE, true, false, REGEX_ID),
    GROUP("group", TypeEnum.BASE, true, false, REGEX_ID),
    EXAMPLE_ONLY("exampleOnly", TypeEnum.BASE, false, false, REGEX_TRUE),
    TEMPLATE_ONLY("templateOnly", TypeEnum.BASE, false, false, REGEX_TRUE),

    HIDE("hide", SOLID, true, false, REGEX_TRUE),
    HIDE_DISABLE("hideDisable", SOLID, true, false, REGEX_TRUE),

    /**
     * The value must be a variable reference, optionally negated, for example "$x" or "!$x".
     */
    IF("if", TypeEnum.ROW, false, false, REGEX_VARIABLE),

    /**
     * prev must start with br and may repeat ",br", for example "br,br". next works the same way
     * with line, for example "line,line".
     */
    PREV("prev", TypeEnum.ROW, true, false, Pattern.compile("br(," + VALUE_BR + ")*")),
    NEXT("next", TypeEnum.ROW, true, false, Pattern.compile("line(," + VALUE_LINE + ")*")),
    ROW_TARGET("rowTarget", TypeEnum.ROW, true, false, REGEX_ID),

    WIDTH_GIVE("widthGive", TypeEnum.COL, true, false, REGEX_INTEGER_NON_NEGATIVE),

    MODE("mode", TypeEnum.COL, true, true, REGEX_MODEL),
    /**
     * MEDIA | TEXT is 448|32 = 480. Only the plain width is templatable, and it must be positive;
     * the per-paper widths accept any integer, including negative ones.
     */
    WIDTH("width", TypeEnum.MEDIA | TypeEnum.TEXT, true, true, REGEX_INTEGER_POSITIVE),
    WIDTH_58("width58", TypeEnum.MEDIA | TypeEnum.TEXT, true, false, REGEX_INTEGER),
    WIDTH_76("width76", TypeEnum.MEDIA | TypeEnum.TEXT, true, false, REGEX_INTEGER),
    WIDTH_80("width80", TypeEnum.MEDIA | TypeEnum.TEXT, true, false, REGEX_INTEGER),
    WIDTH_101("width101", TypeEnum.MEDIA | TypeEnum.TEXT, true, false, REGEX_INTEGER),
    WIDTH_102("width102", TypeEnum.MEDIA | TypeEnum.TEXT, true, false, REGEX_INTEGER),
    WIDTH_103("width103", TypeEnum.MEDIA | TypeEnum.TEXT, true, false, REGEX_INTEGER),
    /**
     * Height uses only the barcode bit (256), which among the NodeEnum entries only barcode
     * carries.
     */
    HEIGHT("height", TypeEnum.MEDIA_BARCODE, true, true, REGEX_INTEGER_POSITIVE),
    HEIGHT_58("height58", TypeEnum.MEDIA_BARCODE, true, false, REGEX_INTEGER),
    HEIGHT_76("height76", TypeEnum.MEDIA_BARCODE, true, false, REGEX_INTEGER),
    HEIGHT_80("height80", TypeEnum.MEDIA_BARCODE, true, false, REGEX_INTEGER),
    HEIGHT_101("height101", TypeEnum.MEDIA_BARCODE, true, false, REGEX_INTEGER),
    HEIGHT_102("height102", TypeEnum.MEDIA_BARCODE, true, false, REGEX_INTEGER),
    HEIGHT_103("height103", TypeEnum.MEDIA_BARCODE, true, false, REGEX_INTEGER),

    /**
     * Values combine W, H and B in that fixed order, as REGEX_FONT lists them.
     */
    FONT("font", TypeEnum.TEXT, true, true, REGEX_FONT),
    FONT_58("font58", TypeEnum.TEXT, true, false, REGEX_FONT),
    FONT_76("font76", TypeEnum.TEXT, true, false, REGEX_FONT),
    FONT_80("font80", TypeEnum.TEXT, true, false, REGEX_FONT),
    FONT_101("font101", TypeEnum.TEXT, true, false, REGEX_FONT),
    FONT_102("font102", TypeEnum.TEXT, true, false, REGEX_FONT),
    FONT_103("font103", TypeEnum.TEXT, true, false, REGEX_FONT),
    FONT_DISABLE("fontDisable", TypeEnum.TEXT, true, false, REGEX_TRUE),

    SIZE("size", TypeEnum.TEXT, true, true, REGEX_INTEGER_POSITIVE),

    ALIGN("align", TypeEnum.TEXT, true, true, REGEX_ALIGN),
    INDENT("indent", TypeEnum.TEXT, true, false, REGEX_INTEGER_POSITIVE),
    TEXT_ABLE("textAble", TypeEnum.TEXT, true, false, REGEX_TRUE),
    TEXT_LINE("textLine", TypeEnum.TEXT, true, false, REGEX_TRUE),
    TEXT("text", TypeEnum.TEXT, true, false, REGEX_ANY),
    EXAMPLE("example", TypeEnum.TEXT, true, false, REGEX_ANY),

    /**
     * MEDIA is 448, so these entries cover img, qr and barcode alike.
     */
    SRC("src", MEDIA, false, true, REGEX_ANY),
    MARGIN_PX("margin-px", MEDIA, false, true, REGEX_INTEGER_POSITIVE),

    CACHE_ID("cache-id", MEDIA_IMG, false, true, REGEX_ANY),
    /**
     * MEDIA_IMG + 1 is 65, which is the image bit plus the ROOT bit, so gray and threshold fit
     * both img nodes and the print root.
     */
    GRAY("gray", MEDIA_IMG + 1, false, true, REGEX_GRAY),
    THRESHOLD("threshold", MEDIA_IMG + 1, false, true, REGEX_INTEGER_NON_NEGATIVE),

    DISPLAY("display", MEDIA_BARCODE, false, true, REGEX_TRUE),
    /**
     * 256 + 128 = 384; the two bits do not overlap, so the sum equals their OR.
     */
    CODE_MARGIN("code-margin", MEDIA_BARCODE + MEDIA_QR, false, true, REGEX_INTEGER_NON_NEGATIVE),

    //自定义解析标签
    EXPRESSION("expression", TypeEnum.BLOCK, false, false, Pattern.compile("\\$\\S+ in \\$\\S+")),

    TARGET("target", TypeEnum.IMPORT, false, false, REGEX_ANY),
    PAPER("paper", TypeEnum.IMPORT, true, false, REGEX_INTEGER_POSITIVE),

    ;

    public String name;

    /**
     * 属性所属的节点定义
     *
     * @see TypeEnum
     */
    public int type;

    /**
     * 可见
     */
    public boolean face;

    /**
     * 可模板化
     */
    public boolean template;

    public Pattern pattern;

    AttrEnum(String name, int type, boolean face, boolean template, Pattern pattern) {
        this.name = name;
        this.type = type;
        this.face = face;
        this.template = template;
        this.pattern = pattern;
    }

    /**
     * Both arrays are filled once by the static block below.
     */
    public static String[] templateTrue; // 可以模板化的属性名列表
    public static String[] templateFalse; // 非模板化的属性名列表

    static {
        // The static block runs after all the constants exist, so values() is complete here. Names
        // keep declaration order; for example, templateTrue starts with degrees, orientation, x,
        // y.
        List<String> trueList = new ArrayList<>();
        List<String> falseList = new ArrayList<>();
        AttrEnum[] values = AttrEnum.values();
        for (AttrEnum value : values) {
            if (value.isTemplate()) {
                trueList.add(value.getName());
            } else {
                falseList.add(value.getName());
            }
        }
        templateTrue = trueList.toArray(new String[trueList.size()]);
        templateFalse = falseList.toArray(new String[falseList.size()]);
    }

    public static String[] getTemplateFalse() {
        return templateFalse;
    }

    public static String[] getTemplateTrue() {
        return templateTrue;
    }

    /**
     * Prints templateFalse and then templateTrue to standard output.
     */
    public static void main(String[] args) {
        System.out.println(Arrays.toString(templateFalse));
        System.out.println(Arrays.toString(templateTrue));
    }

    public String getName() {
        return name;
    }

    public Pattern getPattern() {
        return pattern;
    }

    public int getType() {
        return type;
    }

    public boolean isFace() {
        return face;
    }

    public boolean isTemplate() {
        return template;
    }

}
