/*
 * Describes each supported paper width: its size in millimetres, its AttrEnum width attribute, its
 * characters per line both unrotated and rotated, and whether it is a TSPL size. The static
 * lookups scan values() in declaration order, return the first match and return null when nothing
 * matches. values(boolean) and getCharCountMap filter the entries by the tspl flag.
 */
package com.sankuai.sjst.print.receipt.definition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public enum Width {

    /**
     * Non-TSPL widths have the same horizontal and vertical counts. TSPL widths differ; for
     * example, 102 holds 30 characters unrotated and 20 rotated.
     */
    width58(58, AttrEnum.WIDTH_58.getName(), 32, 32, false),
    width76(76, AttrEnum.WIDTH_76.getName(), 42, 42, false),
    width80(80, AttrEnum.WIDTH_80.getName(), 48, 48, false),

    width101(101, AttrEnum.WIDTH_101.getName(), 24, 20, true),
    width102(102, AttrEnum.WIDTH_102.getName(), 30, 20, true),
    width103(103, AttrEnum.WIDTH_103.getName(), 30, 24, true),

    ;

    /**
     * 纸的宽毫米数
     */
    public int paper;

    /**
     * 纸的宽的对应属性
     */
    public String attrName;

    /**
     * 字符个数
     */
    public int charCount;

    public int charCountVertical;

    /**
     * 是否tspl
     */
    public boolean tspl;

    Width(int paper, String attrName, int charCount, int charCountVertical, boolean tspl) {
        this.paper = paper;
        this.attrName = attrName;
        this.charCount = charCount;
        this.charCountVertical = charCountVertical;
        this.tspl = tspl;
    }

    /**
     * Calls equals on the stored name, so a null or unknown name matches nothing and the method
     * returns null.
     */
    public static Width fromAttrName(String attrName) {
        for (Width type : Width.values())
            if (type.getAttrName().equals(attrName))
                return type;

        return null;
    }

    /**
     * Counts can repeat: 102 and 103 both hold 30, so fromCharCount(30) returns width102.
     */
    public static Width fromCharCount(int charCount) {
        for (Width type : Width.values())
            if (type.getCharCount() == charCount)
                return type;

        return null;
    }

    /**
     * Here 101 and 102 share 20, so the result is width101; 32 gives width58.
     */
    public static Width fromCharCountVertical(int charCount) {
        for (Width type : Width.values())
            if (type.getCharCountVertical() == charCount)
                return type;

        return null;
    }

    public static Width fromPaperWidth(int paper) {
        for (Width type : Width.values())
            if (type.getPaper() == paper)
                return type;

        return null;
    }

    /**
     * 各纸宽对应的字符总数
     *
     * @param tspl 是否tspl
     * @return 属性名到字符总数的映射
     */
    public static Map<String, Integer> getCharCountMap(boolean tspl) {
        // A LinkedHashMap keeps declaration order. With tspl true the entries run width101总和→24,
        // width101竖向总和→20, then the same pair for width102 and width103.
        Map<String, Integer> charCountMap = new LinkedHashMap<>();
        for (Width w : values(tspl)) {
            charCountMap.put(w.getAttrName() + "总和", w.getCharCount());
            if (tspl) {
                charCountMap.put(w.getAttrName() + "竖向总和", w.getCharCountVertical());
            }
        }
        return charCountMap;
    }

    public String getAttrName() {
        return this.attrName;
    }

    public int getCharCount() {
        return this.charCount;
    }

    public int getCharCountVertical() {
        return this.charCountVertical;
    }

    public int getPaper() {
        return this.paper;
    }

    public boolean isTspl() {
        return this.tspl;
    }

    /**
     * Builds a new list on each call: false gives 58, 76, 80, and true gives 101, 102, 103.
     */
    public static List<Width> values(boolean tspl) {
        List<Width> types = new ArrayList<>();
        for (Width type : Width.values()) {
            if (type.isTspl() == tspl) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * For example, width103.getCharCount(90) is 24 and getCharCount(180) is 30.
     */
    public int getCharCount(int degrees) {
        return ValueConst.IS_DEGREES_VERTICAL(degrees) ? getCharCountVertical() : getCharCount();
    }
}
