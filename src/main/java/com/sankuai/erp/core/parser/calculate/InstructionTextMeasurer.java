/*
 * Measures text for instruction printing. Width counts each character judged Chinese by
 * StringUtil.isChinese as two units and every other character as one. That unit count is
 * multiplied by half the config's font size and by the font's xFontScale, then rounded up. Height
 * is the font's own fontSize times yFontScale, rounded up. All vertical offsets are zero except
 * descent and bottom, which equal the full height.
 */
package com.sankuai.erp.core.parser.calculate;

import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintMeasurementData;
import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.utils.StringUtil;

/**
 * 指令打印的文本测量：中文字符按两个单位宽度计算
 */
public class InstructionTextMeasurer implements TextMeasurer {

    /**
     * Supplies the font size used for width only; height comes from the PrintFont passed to
     * measureText.
     */
    public final PrintReceiptConfig mPrintReceiptConfig;

    public InstructionTextMeasurer(PrintReceiptConfig printReceiptConfig) {
        this.mPrintReceiptConfig = printReceiptConfig;
    }

    @Override
    public PrintMeasurementData measureText(String content, PrintFont printFont) {
        // A null font gets a new, unfilled PrintMeasurementData rather than an exception.
        if (printFont == null) {
            return new PrintMeasurementData();
        }
        PrintMeasurementData measurementData = new PrintMeasurementData();
        measurementData.leading = 0;
        measurementData.height = textHeight(printFont.fontSize, printFont.yFontScale);
        measurementData.width = textWidth(content, printFont.xFontScale);
        // The text box spans from 0 down to height, so baseline, ascent and top stay 0.
        measurementData.descent = measurementData.height;
        measurementData.baseline = 0;
        measurementData.ascent = 0;
        measurementData.bottom = measurementData.descent;
        measurementData.top = 0;
        return measurementData;
    }

    private int getTextRealWidth(String content) {
        int width = 0;
        for (int i = 0; i < content.length(); i++) {
            // Empty content gives a width of 0.
            width += StringUtil.isChinese(content.charAt(i)) ? 2 : 1;
        }
        return width;
    }

    private int textHeight(int fontSize, float yFontScale) {
        return (int) Math.ceil(fontSize * yFontScale);
    }

    private int textWidth(String content, float xFontScale) {
        // Example: "a中" counts 3 units; with config font size 24 and xFontScale 2, 3 * 24 / 2 =
        // 36, times 2 = 72, ceil 72.
        return (int) Math.ceil(getTextRealWidth(content) * mPrintReceiptConfig.getFontSize() / 2 * xFontScale);
    }
}
