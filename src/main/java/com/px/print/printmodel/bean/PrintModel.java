/*
 * Holds one element of a print template: its child tree, visibility, alignment, font codes, widths
 * and text, plus per-paper-size variants of font and width. The width, font and bold accessors ask
 * the PrintDataController singleton for the current paper width on every call, so one model gives
 * different results after that width changes. Lombok generates the other getters and setters,
 * toString, and equals/hashCode over every field, including the children list.
 */
package com.px.print.printmodel.bean;

import com.px.print.common.constant.PrinterEnum.Width;
import com.px.print.printmodel.model.PrintDataController;

import java.util.ArrayList;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import unnamed.TextUtils2;

/**
 * PrintModel模板
 *
 */
@ToString
@Setter
@Getter
@EqualsAndHashCode
public class PrintModel {


    /**
     * id
     */
    public String id;

    /**
     * 父ID
     */
    public String parentId;


    /**
     * tag 值
     */
    public String tag;

    /**
     * group 值
     */
    public String group;

    /**
     * 隐藏
     */
    public boolean hide;

    /**
     * 隐藏 状态不能更改
     */
    public boolean hideDisable;


    /**
     * 前置 id
     */
    public List<String> prev;

    /**
     * 后置 id
     */
    public List<String> next;

    /**
     * 设置同行对齐的目标目标id
     */
    public String rowTarget;

    /**
     * 假数据
     */
    public String example;

    /**
     * 文本编辑
     */
    public boolean textAble;

    /**
     * 创建新的 textView 以展示
     */
    public boolean textLine;

    /**
     * font 规则：EN24H 第一位英文对应 英文字号  第二位英文对应中文字号  第三和第四位为数字，对应打印高度，单位mm  第五位粗体控制，B为粗体
     */
    public String font;
    /*58字号*/
    public String font58;
    /*76字号*/
    public String font76;
    /*80字号*/
    public String font80;
    /*101字号*/
    public String font101;
    /*102字号*/
    public String font102;
    /*103字号*/
    public String font103;

    /**
     * 字体状态不可变动
     */
    public boolean fontDisable;

    /**
     * 对其方式：L M R
     */
    public String align;

    /**
     * 缩进：多少px
     */
    public int indent;

    /**
     * 打印宽度：不能超过模板宽度，超过或者为-1都是模板宽度 如果打印宽度为负数 可以设置缩进
     */
    public int width;
    /**
     * getCurrentWidth adds these to the base width for the matching paper size, so they act as
     * offsets rather than replacements.
     */
    public int width58;
    public int width76;
    public int width80;
    public int width101;
    public int width103;

    /**
     * 图片url地址
     */
    public String src;

    /**
     * 是否是tspl 指令
     */
    public boolean tspl;

    /**
     * 返回 tspl commond
     */
    public String paper;

    /**
     * 是否仅仅是一个模板
     */
    public boolean templateOnly;

    /**
     * 孩子的哪些
     */
    public List<PrintModel> children = new ArrayList<>();

    /**
     * 如果此 view 将要打印 需要高亮展示
     */
    public boolean highLight;


    /**
     * text view 本身使用宽度
     */
    public int widthGive = -1;


    /**
     * Sums the base width and the offset for the current paper size; for example width 10 with
     * width58 5 on 58 paper returns 15.
     */
    public int getCurrentWidth() {
        int cPaperWidth = PrintDataController.getInstance().getcPaperWidth();
        if (cPaperWidth == Width.WIDTH58.getValue()) {
            return width + width58;
        } else if (cPaperWidth == Width.WIDTH76.getValue()) {
            return width + width76;
        } else if (cPaperWidth == Width.WIDTH80.getValue()) {
            return width + width80;
        } else if (cPaperWidth == Width.WIDTH40_30.getValue()) {
            return width + width101;
        } else {
            // Any paper width not matched above falls through to the width103 offset, whatever its
            // value.
            return width + width103;
        }
    }


    /**
     * 获取字体属性 先获取字号在获取字体
     */
    public String getFont() {
        // Picks the font code for the current paper size and falls back to the base font when
        // TextUtils2 reports that override as null or empty.
        int cPaperWidth = PrintDataController.getInstance().getcPaperWidth();
        if (cPaperWidth == Width.WIDTH58.getValue()) {
            return TextUtils2.isNullOrEmpty(font58) ? font : font58;
        } else if (cPaperWidth == Width.WIDTH76.getValue()) {
            return TextUtils2.isNullOrEmpty(font76) ? font : font76;
        } else if (cPaperWidth == Width.WIDTH80.getValue()) {
            return TextUtils2.isNullOrEmpty(font80) ? font : font80;
        } else if (cPaperWidth == Width.WIDTH40_30.getValue()) {
            // WIDTH40_30 paper reads the font101 field.
            return TextUtils2.isNullOrEmpty(font101) ? font : font101;
        } else {
            return TextUtils2.isNullOrEmpty(font103) ? font : font103;
        }
    }


    /**
     * 是否粗体
     */
    public boolean isBold() {
        // Boldness comes only from whether the chosen font code ends with B, the fifth-character
        // rule in the font comment; an empty override for the current paper drops through to the
        // base font check.
        int cPaperWidth = PrintDataController.getInstance().getcPaperWidth();
        if (cPaperWidth == Width.WIDTH58.getValue() && !TextUtils2.isNullOrEmpty(font58)) {
            return font58.endsWith("B");
        } else if (cPaperWidth == Width.WIDTH76.getValue() && !TextUtils2.isNullOrEmpty(font76)) {
            return font76.endsWith("B");
        } else if (cPaperWidth == Width.WIDTH80.getValue() && !TextUtils2.isNullOrEmpty(font80)) {
            return font80.endsWith("B");
        } else if (cPaperWidth == Width.WIDTH40_30.getValue() && !TextUtils2.isNullOrEmpty(font101)) {
            return font101.endsWith("B");
        } else if (cPaperWidth == Width.WIDTH50_40.getValue() && !TextUtils2.isNullOrEmpty(font103)) {
            return font103.endsWith("B");
        } else {
            // A null or empty base font counts as not bold instead of throwing.
            return TextUtils2.isNullOrEmpty(font) ? false : font.endsWith("B");
        }
    }

    /**
     * 获取打印所用 text
     *
     * @return String
     */
    public String getContent() {
        // Real text takes priority over the example placeholder, and a null example yields an
        // empty string rather than null.
        if (!TextUtils2.isNullOrEmpty(text)) {
            return text;
        } else {
            return getExample() == null ? "" : getExample();
        }
    }

    /**
     * 真实内容
     */
    public String text;
}
