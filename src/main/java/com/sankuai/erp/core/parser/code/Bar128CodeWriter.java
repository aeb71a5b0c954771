/*
 * Renders a Code 128 barcode as a pixel array. encode checks the input and reads an optional
 * MARGIN hint, and ZXing's Code128Writer turns the text into a row of bar and space modules.
 * renderResult then scales those modules horizontally and centres them in the requested width.
 */
package com.sankuai.erp.core.parser.code;

import com.google.zxing.EncodeHintType;
import com.google.zxing.oned.Code128Writer;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.Map;

/**
 * 128条码生成器
 */
public class Bar128CodeWriter implements CodeWriter {

    /**
     * render bar code image
     *
     * @param bitmap 条码数据
     * @param width  条码宽度
     * @param height 条码高度
     * @param margin 条码白边
     * @return 条码的ARGB颜色值
     */
    private int[] renderResult(boolean[] bitmap, int width, int height, int margin) {
        int inputWidth = bitmap.length;
        // + margin of left and right
        int outputWidth = Math.max(width, margin + inputWidth);
        // A height of 0 still yields one pixel row.
        int outputHeight = Math.max(1, height);
        // Each module becomes `multiple` pixels wide, the largest whole number that fits once the
        // margin is added. For example, 100 modules, margin 10 and width 384 give 384 / 110 = 3
        // and left padding (384 - 300) / 2 = 42.
        int multiple = outputWidth / (inputWidth + margin);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (bitmap[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        output.fillPixels();
        return output.getPixels();
    }


    @Override
    public int[] encode(String contents, int width, int height, Map<EncodeHintType, ?> hints) {
        if (StringUtil.isEmpty(contents)) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Negative size is not allowed. Input: " + width + 'x' + height);
        }
        int margin = 0;
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        Code128Writer code128Writer = new Code128Writer();
        boolean[] code = code128Writer.encode(contents);
        return renderResult(code, width, height, margin);
    }
}
