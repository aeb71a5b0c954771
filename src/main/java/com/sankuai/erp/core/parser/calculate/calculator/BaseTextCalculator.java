/*
 * Lays out one text element. It builds a measurer for the job, defaults a zero container width to
 * the receipt width, and measures the whole string. The metrics are copied into the font, and x is
 * aligned for non-absolute layouts. Text wider than the container is then folded into several line
 * elements, or cut to its first fitting piece when nowrap is set; otherwise it becomes one line.
 * Splitting is greedy, re-measuring the growing prefix one character at a time.
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import com.sankuai.erp.core.bean.Align;
import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.FontType;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintMeasurementData;
import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.calculate.MeasureToolFactory;
import com.sankuai.erp.core.parser.calculate.TextMeasurer;
import com.sankuai.erp.core.utils.CollectionsUtil;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.Logger2;

/**
 * 文字测量解释
 *
 */
public abstract class BaseTextCalculator extends AbstractCalculator<CalculateElement, PrintElement> {

    /**
     * getLogger runs during this class's field initialization, before subclass fields are set, so
     * overrides must not depend on their own instance state.
     */
    public final Logger2 LOGGER = getLogger();


    public abstract Logger2 getLogger();


    /**
     * Keeps only the first line of the split, or an empty string when no character fits.
     */
    private String calculateNowrapStr(ReceiptText receiptText, TextMeasurer textMeasurer, int maxWidth) {
        String content;
        List<String> cutList = splitPrintTextWithMaxWidth(textMeasurer, receiptText, maxWidth);
        content = CollectionsUtil.isEmpty(cutList) ? "" : cutList.get(0);
        return content;
    }

    /**
     * 折行 = 1.将 字符串 折成多个字符串
     * 2.为每个字符串复制 ReceiptText 和 ReceiptLayout，生成元素并添加到列表中。
     */
    private List<CalculateElement> foldLine(final PrintElement printElement, final TextMeasurer textMeasurer, final PrintReceiptParams printReceiptParams, final PrintMeasurementData printMeasurementData) {
        ReceiptText receiptText = printElement.receiptText;
        ReceiptLayout receiptLayout = printElement.receiptLayout;
        // Splits against userCustomWidth, which calculateElement has already defaulted to the
        // receipt width when it was 0.
        List<String> foldedList = splitPrintTextWithMaxWidth(textMeasurer, receiptText, receiptLayout.userCustomWidth);
        if (CollectionsUtil.isEmpty(foldedList)) {
            return Collections.emptyList();
        }
        int size = foldedList.size();
        List<CalculateElement> elements = new ArrayList<>();
        for (int i = 0, height = 0; i < size; i++) {
            ReceiptText copyText = new ReceiptText(receiptText);
            // 每一行的布局复制自上一行的布局
            receiptLayout = new ReceiptLayout(receiptLayout);
            copyText.content = foldedList.get(i);
            // Example with height 24 and baseline 0: lines sit at y 0, 24 and 48.
            receiptLayout.y = printMeasurementData.baseline + height;

            height += printMeasurementData.height;
            receiptLayout.height = printMeasurementData.height;
            // Only measureWidth is re-measured per line; x keeps the value aligned for the full
            // overflowing string, which is xOffset.
            receiptLayout.measureWidth = measureText(textMeasurer, copyText.printFont, copyText.content).width;
            elements.add(generateElement(copyText, receiptLayout, printReceiptParams.isBitmap()));

        }
        return elements;
    }

    private int getUserCustomLabelWidth(ReceiptLayout receiptLayout, PrintReceiptConfig printReceiptConfig) {
        int width = receiptLayout.userCustomWidth;
        // A width of 0 means use the whole receipt width.
        if (width == 0) {
            width = printReceiptConfig.getReceiptWidth();
        }
        return width;
    }


    /**
     * 普通1行的处理
     */
    private CalculateElement normalLine(ReceiptText receiptText, ReceiptLayout receiptLayout, TextMeasurer textMeasurer, boolean isBitmap) {
        int height = measureText(textMeasurer, receiptText.printFont, receiptText.content).height;
        PrintFont printFont = receiptText.printFont;
        // For empty content, height and y both become fontSize: a fontSize of 24 gives height 24
        // and y 24.
        if (StringUtil.isEmpty(receiptText.content)) {
            //空行
            height = printFont.fontSize;
            receiptLayout.y = height;
        }
        receiptLayout.height = height;
        return generateElement(receiptText, receiptLayout, isBitmap);
    }

    private PrintMeasurementData measureText(TextMeasurer textMeasurer, PrintFont printFont, String content) {
        return textMeasurer.measureText(content, printFont);
    }

    private int xCalculateWithAlign(Align align, int parentWidth, int childWidth, int xOffset) {
        int mx = xOffset;
        if (align == Align.CENTER) {
            int mdx = parentWidth - childWidth;
            // Negative free space clamps to 0, so overflowing text starts at xOffset; parent 384,
            // child 100 centered gives 142 + xOffset.
            mdx = mdx > 0 ? mdx / 2 : 0;
            mx += mdx;
        } else if (align == Align.RIGHT) {
            int mdx = parentWidth - childWidth;
            mdx = mdx > 0 ? mdx : 0;
            mx += mdx;
        }
        // LEFT, null or any other align returns xOffset unchanged.
        return mx;
    }

    @Override
    public CalculateReceiptData<CalculateElement> calculateElement(PrintElement printElement, PrintReceiptParams printReceiptParams) {
        List<CalculateElement> list = new ArrayList<>();
        CalculateReceiptData<CalculateElement> data = new CalculateReceiptData<>();
        PrintReceiptConfig printReceiptConfig = printReceiptParams.getPrintReceiptConfig();

        ReceiptLayout receiptLayout = printElement.receiptLayout;
        ReceiptText receiptText = printElement.receiptText;

        if (receiptText == null || receiptLayout == null) {
            return new CalculateReceiptData<>();
        }

        //测量器需要依据 renderType 创建
        TextMeasurer textMeasurer = MeasureToolFactory.createMeasurer(printReceiptParams);

        PrintFont printFont = receiptText.printFont;

        // 赋予一个默认的宽度
        receiptLayout.userCustomWidth = getUserCustomLabelWidth(receiptLayout, printReceiptConfig);

        // One whole-string measurement drives both the alignment and the wrap decision.
        PrintMeasurementData printMeasurementData = measureText(textMeasurer, receiptText.printFont, receiptText.content);

        // 当字符串宽度 > 当前宽度的时候，
        // 1. 如果不是 nowrap (nowrap = false)，则生成多行
        // 2. 如果是 nowrap (nowrap = true)，则裁剪当前文本

        // 记录测量宽度
        receiptLayout.measureWidth = printMeasurementData.width;
        /* 属性转移 */
        printFont.fontDecent = printMeasurementData.descent;

        printFont.baseLine = printMeasurementData.baseline;

        printFont.fontHeight = printMeasurementData.height;

        if (receiptLayout.layoutType != LayoutType.ABSOLUTE) {
            // 样式对齐
            receiptLayout.y = printMeasurementData.baseline;
            receiptLayout.x = xCalculateWithAlign(receiptText.align, receiptLayout.userCustomWidth, printMeasurementData.width, receiptLayout.xOffset);
        }

        // Example: width 500 in a 384 container without nowrap takes the fold path, which never
        // goes through normalLine's empty-line handling.
        if (printMeasurementData.width > receiptLayout.userCustomWidth && !receiptText.nowrap) {
            data.setElements(foldLine(printElement, textMeasurer, printReceiptParams, printMeasurementData));
            return data;
        }

        if (printMeasurementData.width > receiptLayout.userCustomWidth) {
            //textView nowrap = true， 截取nowrap 的 content，超出部分会被截取
            receiptText.content = calculateNowrapStr(receiptText, textMeasurer, receiptLayout.userCustomWidth);
        }
        list.add(normalLine(receiptText, receiptLayout, textMeasurer, printReceiptParams.isBitmap()));
        data.setElements(list);
        return data;
    }

    private int getScaleWithFontSize(boolean isBitmap, int fontSize) {
        if (isBitmap) {
            // Bitmap rendering uses scale 1; instruction rendering uses fontSize as the scale.
            return 1;
        }
        return fontSize;
    }

    private int getScaleWithDouble(boolean doubleValue) {
        return doubleValue ? 2 : 1;
    }

    public CalculateElement generateElement(ReceiptText receiptText, ReceiptLayout receiptLayout, boolean isBitmap) {
        PrintFont printFont = receiptText.printFont;
        int xFontScale;
        int yFontScale;

        if (printFont.fontType == FontType.DEFAULT) {
            /* 直接使用 doubleWidth、doubleHeight */
            xFontScale = getScaleWithDouble(printFont.doubleWidth);
            yFontScale = getScaleWithDouble(printFont.doubleHeight);

        } else if (printFont.fontType == FontType.SIZE) {
            /* 直接使用 fontSize */
            xFontScale = getScaleWithFontSize(isBitmap, printFont.fontSize);
            yFontScale = getScaleWithFontSize(isBitmap, printFont.fontSize);

        } else {
            /* 直接使用 xFontScale、yFontScale */
            xFontScale = (int) printFont.xFontScale;
            yFontScale = (int) printFont.yFontScale;

        }
        // The integer scales overwrite the font's own scale fields.
        printFont.xFontScale = xFontScale;
        printFont.yFontScale = yFontScale;
        // Every text element is marked to feed a line.
        receiptLayout.feedLine = true;
        CalculateElement calculateElement = new CalculateElement();
        calculateElement.receiptLayout = receiptLayout;
        calculateElement.receiptText = receiptText;
        calculateElement.elementId = calculateId();
        return calculateElement;
    }

    /**
     * 将 text 以可容纳的形式分发保存在 List 中
     *
     * @param textMeasurer 测量器
     * @param receiptText  打印元素
     * @param maxWidth     最大宽度
     * @return 字符串的列表
     */
    public List<String> splitPrintTextWithMaxWidth(TextMeasurer textMeasurer, ReceiptText receiptText, int maxWidth) {
        List<String> resultSplittedStrings = new ArrayList<>();
        StringBuilder whole = new StringBuilder();
        StringBuilder split = new StringBuilder();
        String content = receiptText.content;

        // 这里需要优化。逗号 句号 什么的不能放在 首行。
        for (int i = 0; i < content.length(); i++) {
            // Each step adds one character to the probe, and the whole prefix is re-measured, so
            // cost grows with the square of the length.
            whole.append(content.charAt(i));
            String compareStr = whole.toString();
            PrintMeasurementData result = measureText(textMeasurer, receiptText.printFont, compareStr);
            if (result.width > maxWidth) {
                // A single character wider than maxWidth aborts with an empty list, so foldLine
                // returns no elements and nowrap content becomes "".
                if (whole.length() == 1) {
                    // error,The width is so small
                    LOGGER.error("splitPrintTextWithMaxWidth() -> The width is so small; Can't put a word maxWidth:{} , char:{}", maxWidth, content.charAt(i));
                    return Collections.emptyList();
                } else {
                    // Flushes the characters that fitted, then restarts the probe with the
                    // character that overflowed.
                    resultSplittedStrings.add(split.toString());
                    // 重新开始整个过程
                    split.setLength(0);
                    whole.setLength(0);
                    whole.append(content.charAt(i));
                }
            }
            split.append(content.charAt(i));
        }
        // The last piece is always added, so empty content yields one "". For example, at 10 per
        // character with maxWidth 25, "abcde" splits into "ab", "cd" and "e".
        resultSplittedStrings.add(split.toString());
        return resultSplittedStrings;
    }
}
