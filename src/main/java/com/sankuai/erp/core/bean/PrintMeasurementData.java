/*
 * Holds the measured metrics of one font as eight plain integers: top, bottom, ascent, descent,
 * leading, baseline, height and width. Callers set them one by one after the empty constructor or
 * all at once through the full constructor, and toString prints them for logging.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * 打印的字体尺寸相关信息
 * top 字体顶部
 * bottom 字体底部
 * ascent 字体偏移度量(上部)
 * descent 字体偏移度量(下部)
 * leading 字体上下间距
 * baseline 基线
 * height 字体高度
 * width 字体宽度
 */
@KeepThis
public class PrintMeasurementData {

    /**
     * 字体顶部
     */
    public int top;

    /**
     * 字体底部
     */
    public int bottom;

    /**
     * 字体偏移度量(上部)
     */
    public int ascent;

    /**
     * 字体偏移度量(下部)
     */
    public int descent;

    /**
     * 字体上下间距
     */
    public int leading;

    /**
     * 基线
     */
    public int baseline;

    /**
     * 字体高度
     */
    public int height;

    /**
     * 字体宽度
     */
    public int width;

    public PrintMeasurementData() {
    }

    /**
     * All eight parameters are int and positional, so swapping two of them, such as ascent and
     * descent, still compiles. The order is top, bottom, ascent, descent, leading, baseline,
     * height, width.
     */
    public PrintMeasurementData(int top, int bottom, int ascent, int descent, int leading, int baseline, int height, int width) {
        this.top = top;
        this.bottom = bottom;
        this.ascent = ascent;
        this.descent = descent;
        this.leading = leading;
        this.baseline = baseline;
        this.height = height;
        this.width = width;
    }

    /**
     * Prints ascent and descent before bottom, which differs from the field and constructor order.
     */
    @Override
    public String toString() {
        return "PrintMeasurementData{" +
                "top=" + top +
                ", ascent=" + ascent +
                ", descent=" + descent +
                ", bottom=" + bottom +
                ", leading=" + leading +
                ", baseline=" + baseline +
                ", height=" + height +
                ", width=" + width +
                '}';
    }
}
