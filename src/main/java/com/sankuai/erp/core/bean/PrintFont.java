/*
 * Holds one text style as a set of mutable public fields: flags for bold and for doubled width and
 * height, float scale factors, integer font metrics, and the fontType and fontDeformation choices.
 * The copy constructor builds an object with the same values, and toString prints all thirteen
 * fields for logging.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * 打印字体样式
 * bold是否粗体,
 * doubleWidth是否双宽,
 * doubleHeight是否双高,
 * xFontScale宽度放大比例,
 * yFontScale高度缩放比例,
 * fontSize 字号,
 * fontType 字体类型
 */
@KeepThis
public class PrintFont {

    /**
     * 是否加粗
     */
    public boolean bold;

    /**
     * 是否双宽
     */
    public boolean doubleWidth;

    /**
     * 是否双高
     */
    public boolean doubleHeight;

    /**
     * x方向缩放比例
     */
    public float xFontScale;
    /**
     * y方向缩放比例
     */
    public float yFontScale;
    /**
     * 字体大小
     */
    public int fontSize;
    /**
     * 字体偏移度量(下部)
     */
    public int fontDecent;
    /**
     * 字体偏移度量(上部)
     */
    public int fontAscent;
    /**
     * 基线
     */
    public int baseLine;
    /**
     * 字体高度
     */
    public int fontHeight;
    /**
     * 字体的上下间距
     */
    public int fontLeading;
    /**
     * 字体类型
     */
    public FontType fontType;

    /**
     * 字体变形类型
     */
    public FontDeformation fontDeformation;

    /**
     * Leaves every field at its Java default (false, 0, 0f or null), so the scales stay 0 and the
     * type references stay null until a caller sets them.
     */
    public PrintFont() {
    }

    /**
     * Copies all thirteen fields one by one. The primitive fields become independent, but the
     * fontType and fontDeformation references are shared with old. Passing null throws
     * NullPointerException on the first read.
     */
    public PrintFont(PrintFont old) {
        this.bold = old.bold;
        this.doubleWidth = old.doubleWidth;
        this.doubleHeight = old.doubleHeight;
        this.xFontScale = old.xFontScale;
        this.yFontScale = old.yFontScale;
        this.fontSize = old.fontSize;
        this.fontDecent = old.fontDecent;
        this.fontAscent = old.fontAscent;
        this.baseLine = old.baseLine;
        this.fontHeight = old.fontHeight;
        this.fontLeading = old.fontLeading;
        this.fontType = old.fontType;
        this.fontDeformation = old.fontDeformation;
    }

    @Override
    public String toString() {
        return "PrintFont{" +
                "bold=" + bold +
                ", doubleWidth=" + doubleWidth +
                ", doubleHeight=" + doubleHeight +
                ", xFontScale=" + xFontScale +
                ", yFontScale=" + yFontScale +
                ", fontSize=" + fontSize +
                ", fontDecent=" + fontDecent +
                ", fontAscent=" + fontAscent +
                ", baseLine=" + baseLine +
                ", fontHeight=" + fontHeight +
                ", fontLeading=" + fontLeading +
                ", fontType=" + fontType +
                ", fontDeformation=" + fontDeformation +
                '}';
    }
}
