/*
 * Builds a divider row that fits a given width: a run of repeated line strings, the text content,
 * and another run, laid out as three children of one row element. calculateElement first rescales
 * the font with getFontSize. It then measures the content and one line string to see how many
 * copies fit in the leftover width, and splits them between the sides by the internal alignment.
 * getChildElements measures each of the three texts at that font size and places them end to end.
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
import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

public class LineCalculator extends BaseTextCalculator {

    public static final String LINE_CHAR = "-";

    /**
     * Builds one child from copies of the element's text and layout with the given content and
     * font size, placed at x, with y at its baseline and height, width and descent from the
     * measurement. Every child is marked to feed a line and uses the default font type.
     */
    private CalculateElement getCalculateElement(PrintElement element,
            int fontSize, String content, TextMeasurer measurer, int x) {

        ReceiptText textSpan = new ReceiptText(element.receiptText);
        ReceiptLayout layout = new ReceiptLayout(element.receiptLayout);
        PrintFont font = textSpan.printFont;
        font.fontSize = fontSize;

        PrintMeasurementData data = measurer.measureText(content, font);

        CalculateElement calculateElement = new CalculateElement();
        calculateElement.elementId = calculateId();

        layout.x = x;
        layout.y = data.baseline;
        layout.height = data.height;
        layout.measureWidth = data.width;
        layout.feedLine = true;

        font.fontType = FontType.DEFAULT;
        font.fontSize = fontSize;

        textSpan.content = content;
        font.fontDecent = data.descent;

        calculateElement.receiptText = textSpan;
        calculateElement.receiptLayout = layout;

        return calculateElement;
    }

    /**
     * Children are placed end to end: with runs 144 wide and content 96 wide, the x values are 0,
     * 144 and 240.
     */
    private List<CalculateElement> getChildElements(PrintElement element,
            TextMeasurer measurer, String title, int fontSize,
            String leftText, String rightText) {

        List<CalculateElement> childList = new ArrayList<>();

        CalculateElement left = getCalculateElement(element, fontSize,
                leftText, measurer, 0);

        int leftWidth = left.receiptLayout.measureWidth;
        int x = leftWidth;

        CalculateElement middle = getCalculateElement(element, fontSize,
                title, measurer, x);

        x += middle.receiptLayout.measureWidth;

        CalculateElement right = getCalculateElement(element, fontSize,
                rightText, measurer, x);

        childList.add(left);
        childList.add(middle);
        childList.add(right);
        return childList;
    }

    private int getDivideLineMeasureWidth(TextMeasurer measurer, PrintFont font,
            String content) {
        PrintMeasurementData data = measurer.measureText(content, font);
        return data.width;
    }

    /**
     * A font size of 0 falls back to the configured size, which is written back into the element's
     * font. The line string's width is divided by its length to get one character's width. For
     * example, size 24 with a 16 wide character gives round(24 * 24 / 32) = 18.
     */
    private int getFontSize(PrintElement element, TextMeasurer measurer,
            PrintReceiptConfig config, String lineChar) {
        PrintFont printFont = element.receiptText.printFont;
        int fontSize = printFont.fontSize;
        int defaultFontSize = config.getFontSize();
        fontSize = (fontSize != 0) ? fontSize : defaultFontSize;
        printFont.fontSize = fontSize;

        int measureWidth = getDivideLineMeasureWidth(measurer,
                printFont, lineChar);
        int itemCount = lineChar.length();
        int singleSpanWidth = measureWidth / itemCount;

        // scale the font so that one line char becomes half the original font size wide
        return (int) Math.round((double) fontSize * ((double) fontSize / ((double) singleSpanWidth * 2.0)));
    }

    /**
     * Returns how many line strings go left of the content: all for RIGHT, half rounded toward
     * zero for CENTER, and none otherwise.
     */
    private int getLeftCharCount(Align align, int count) {
        if (align == Align.RIGHT) {
            return count;
        } else if (align == Align.CENTER) {
            return count / 2;
        }
        return 0;
    }

    /**
     * A count of 0 or less gives an empty string.
     */
    private String getLineCharWithCount(int count, String lineChar) {
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < count; index++) {
            builder.append(lineChar);
        }
        return builder.toString();
    }

    /**
     * 解析封装层元素
     *
     * @param element 打印元素
     * @param params  入参
     * @return 计算后的结果
     */
    @Override
    public CalculateReceiptData<CalculateElement> calculateElement(
            PrintElement element, PrintReceiptParams params) {
        PrintReceiptConfig config = params.getPrintReceiptConfig();
        ReceiptText text = element.receiptText;
        ReceiptLayout layout = element.receiptLayout;
        // A null text gives empty data, as in BaseTextCalculator: an empty text has no font to
        // measure the line with.
        if (text == null) {
            return new CalculateReceiptData<>();
        }

        TextMeasurer measurer = MeasureToolFactory.createMeasurer(params);
        String lineChar = text.lineChar;

        if (StringUtil.isEmpty(lineChar)) {
            lineChar = LINE_CHAR;
        }

        String content = text.content;
        Align align = text.internalAlign;
        align = (align == null) ? Align.CENTER : align;

        int fontSize = getFontSize(element, measurer, config, lineChar);

        PrintFont font = text.printFont;
        font.fontSize = fontSize;

        int width = layout.userCustomWidth;

        int contentMeasureWidth = getDivideLineMeasureWidth(measurer, font, content);
        int singleSpanWidth = getDivideLineMeasureWidth(measurer, font, lineChar);

        // Clamping to at least 1 keeps the count below from dividing by zero.
        if (singleSpanWidth <= 0) {
            singleSpanWidth = 1;
        }

        // For example, width 384, content 96 wide and a 12 wide line string leave 288, or 24
        // copies; CENTER puts 12 on each side, and with 25 copies the extra one goes right.
        // Content wider than the width gives a negative count and no line strings at all.
        int leftWidth = width - contentMeasureWidth;
        int totalCount = leftWidth / singleSpanWidth;

        int leftCount = getLeftCharCount(align, totalCount);
        int rightCount = totalCount - leftCount;

        String leftText = getLineCharWithCount(leftCount, lineChar);
        String rightText = getLineCharWithCount(rightCount, lineChar);

        List<CalculateElement> resultList = new ArrayList<>();

        CalculateElement lineElement = new CalculateElement();
        List<CalculateElement> children = getChildElements(element, measurer,
                content, fontSize, leftText, rightText);
        lineElement.childElements = children;

        ReceiptLayout elementLayout = new ReceiptLayout();
        // The row's height is taken from the left child, though all three share one font size.
        elementLayout.height = CollectionsUtil.firstOrNull(
                lineElement.childElements).receiptLayout.height;
        elementLayout.layoutType = LayoutType.RELATIVE;
        lineElement.receiptLayout = elementLayout;
        // The row gets the id "tr" rather than this calculator's id, and its height is also
        // reported as the data's height.
        lineElement.elementId = "tr";

        resultList.add(lineElement);

        CalculateReceiptData<CalculateElement> data = new CalculateReceiptData<>();
        data.setHeight(elementLayout.height);
        data.setElements(resultList);
        return data;
    }

    /**
     * Logs under the name LineCalculator.
     */
    @Override
    public Logger2 getLogger() {
        return LoggerFactory.getLogger("LineCalculator");
    }

    /**
     * 计算元素的唯一标识计算器
     *
     * @return id
     */
    @Override
    public String calculateId() {
        return "line";
    }
}
