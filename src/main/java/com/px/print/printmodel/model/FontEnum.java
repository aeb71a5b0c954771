/*
 * Pairs each print font size with a short code; equals compares codes case-insensitively with "B"
 * stripped, so plain and bold of one size match, and null counts as small.
 */
package com.px.print.printmodel.model;

import unnamed.TextUtils2;

/**
 * @Description: 打印字体大小枚举类
 */
public enum FontEnum {

    FONT_SMALL("D"),// 小号字体

    FONT_SMALL_BOLD("B"),// 小号字体（粗）

    FONT_MIDDLE("H"),// 中号字体

    FONT_MIDDLE_BOLD("HB"),// 中号字体（粗）

    FONT_LARGE("WH"),// 大号字体

    FONT_LARGE_BOLD("WHB"),// 大号字体（粗）
    ;

    public String name;

    FontEnum(String name) {
        this.name = name;
    }

    /**
     * 移除字符串中的“B”，移除后为空则返回小号字体
     */
    private String removeStrB(String str) {
        if (!str.contains("B")) {
            return str;
        }
        String newStr = str.replace("B", "");
        // "B" alone strips to empty and so falls back to "D", while "WHB" becomes "WH".
        return TextUtils2.isNullOrEmpty(newStr) ? FONT_SMALL.getName() : newStr;
    }

    public boolean equals(String fontSize) {
        if (fontSize == null) {
            fontSize = FONT_SMALL.getName();
        }
        return removeStrB(name).equalsIgnoreCase(removeStrB(fontSize));
    }

    public String getName() {
        return name;
    }

}
