/*
 * Maps integer paper-width codes to constants: the two roll widths use their millimetre value as
 * the code, and the other five use codes 101 to 105. fromValue checks every constant in
 * declaration order and falls back by job type when no code matches.
 */
package com.sankuai.erp.core.bean;

/**
 * 纸张宽度
 */
public enum PaperWidth {
    /**
     * 58mm
     */
    WIDTH_58MM(58),
    /**
     * 80mm
     */
    WIDTH_80MM(80),
    /**
     * 40mm
     */
    WIDTH_40MM(101),
    /**
     * 50mm
     */
    WIDTH_50MM(102),
    /**
     * 50_40mm
     */
    WIDTH_50_40MM(103),
    /**
     * 80TSPL
     */
    TSPL_WIDTH_80MM(104),
    /**
     * 60_40TSPL
     */
    TSPL_WIDTH_60MM_40MM(105);
    
    public int value;

    PaperWidth(int value) {
        this.value = value;
    }

    /**
     * For example, fromValue(80, any type) gives WIDTH_80MM, while fromValue(40, ESC_XML) gives
     * WIDTH_58MM because 40 is not a code. A null type also falls to WIDTH_40MM.
     */
    public static PaperWidth fromValue(int value, final JobType type) {
        for (PaperWidth paperWidth : PaperWidth.values()) {
            if (paperWidth.getValue() == value) {
                return paperWidth;
            }
        }
        // Esc维持默认的58mm, 其他驱动默认40mm
        return type == JobType.ESC_XML ? WIDTH_58MM : WIDTH_40MM;
    }

    public int getValue() {
        return value;
    }
}
