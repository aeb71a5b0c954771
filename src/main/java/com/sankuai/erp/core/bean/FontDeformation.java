/*
 * Enumerates text print styles (bold, double width, double height and their combinations), each
 * keyed by a short letter code. A static map from code to constant backs fromFont. fromFont
 * normalises its input first, so neither letter order nor case matters.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.StringUtil;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>这个是文字在打印过程中的变形方式</P>
 */
public enum FontDeformation {
    /**
     * <p>默认字体（正常字体）</P>
     */
    DEFAULT("D"),
    /**
     * <p>加粗字体</P>
     */
    EMPHASIZED("B"),

    /**
     * <p>倍宽倍高字体</P>
     */
    DWDH("HW"),
    /**
     * <p>加粗的倍宽倍高字体</P>
     */
    DWDH_EMPHASIZED("BHW"),

    /**
     * <p>倍高字体</P>
     */
    DH("H"),
    /**
     * <p>加粗的倍高字体</P>
     */
    DH_EMPHASIZED("BH"),

    /**
     * <p>倍宽字体</P>
     */
    DW("W"),
    /**
     * <p>加粗的倍宽字体</P>
     */
    DW_EMPHASIZED("BW");


    /**
     * <p>存储一个Map的字体渲染方式</P>
     */
    public static final Map<String, FontDeformation> FONT_MAP = new ConcurrentHashMap<>();

    static {
        // Filled once at class initialisation. Every code is already in sorted letter order, so
        // each one matches the normalised key that fromFont builds.
        for (FontDeformation deformation : FontDeformation.values()) {
            FONT_MAP.put(deformation.font, deformation);
        }
    }

    /**
     * <p>字体类型说明</P>
     */
    public String font;

    /**
     * <p>以String类型的字体类型参数获取文字渲染方式</P>
     *
     * @param sFont string类型的文字渲染方式
     * @return 可用文字渲染方式
     */
    public static FontDeformation fromFont(String sFont) {
        if(StringUtil.isEmpty(sFont)){
            return FontDeformation.DEFAULT;
        }
        // 字母排序后查表，使字母顺序不影响结果
        final char chars[] = sFont.toUpperCase().toCharArray();
        // Example: "wbh" becomes "WBH", sorts to "BHW" and returns DWDH_EMPHASIZED; "HX" stays
        // "HX", has no entry and returns DEFAULT.
        Arrays.sort(chars);
        final String sortedFont = new String(chars);
        if (FONT_MAP.containsKey(sortedFont)) {
            return FONT_MAP.get(sortedFont);
        }
        return FontDeformation.DEFAULT;
    }

    FontDeformation(String font) {
        this.font = font;
    }

    public String getFont() {
        return font;
    }
}
