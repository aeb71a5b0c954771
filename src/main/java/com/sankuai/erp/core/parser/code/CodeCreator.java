/*
 * Builds barcode and QR code bitmaps. createCodeBitmap is the shared step: it passes UTF-8 and
 * margin hints to a CodeWriter and wraps the returned pixels in a gray bitmap, returning null on a
 * missing writer or an encoding failure. createQrCode uses it for a square QR code. createBarcode
 * uses it for a Code 128 bar and, when the content is to be shown, draws the bar with the measured
 * text under it into a new bitmap wide enough for both.
 */
package com.sankuai.erp.core.parser.code;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.sankuai.erp.core.BitmapConverter;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintMeasurementData;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptRenderType;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.BitmapFactory;
import com.sankuai.erp.core.parser.calculate.MeasureToolFactory;
import com.sankuai.erp.core.parser.calculate.TextMeasurer;
import com.sankuai.erp.core.parser.generator.BitmapDataConverter;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 二维码和条码 构造器
 */
public class CodeCreator {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("CodeCreator");

    public static IBitmap createBarcode(String content, int imageWidthPix, int imageHeightPix, boolean displayContent, int barcodeFontSize, int barcodeMarginDot) {
        // Empty content or a non-positive size returns null before any encoding.
        if (StringUtil.isEmpty(content) || imageWidthPix <= 0 || imageHeightPix <= 0) {
            return null;
        }
        LOGGER.info("createBarcode() -> content:{}  imageWidthPix:{}  imageHeightPix:{} displayContent:{} barcodeFontSize:{}", content, imageWidthPix, imageHeightPix, displayContent, barcodeFontSize);
        IBitmap codeBitmap = createCodeBitmap(content, new Bar128CodeWriter(), imageWidthPix, imageHeightPix, barcodeMarginDot);
        if (codeBitmap == null) {
            return null;
        }
        if (!displayContent) {
            return codeBitmap;
        }
        int bitmapHeight = imageHeightPix;
        // A font size of 0 means getDefaultFontSize is used instead.
        int fontSize = barcodeFontSize == 0 ? getDefaultFontSize(imageWidthPix) : barcodeFontSize;
        TextMeasurer textMeasurer = MeasureToolFactory.createBitmapTextMeasurer(ReceiptRenderType.BITMAP_TO_INSTRUCTION);
        BitmapDataConverter bitmapConverter = BitmapConverter.createBitmapConverter();

        PrintFont printFont = new PrintFont();
        printFont.fontSize = fontSize;
        printFont.xFontScale = 1;
        printFont.yFontScale = 1;
        PrintMeasurementData data = textMeasurer.measureText(content, printFont);
        int contentHeight = data.height;
        int contentBaseline = data.baseline;
        int contentWidth = data.width;
        // The combined bitmap is as wide as the wider of bar and text, and as tall as the bar plus
        // the text height.
        int bitmapWidth = Math.max(contentWidth, imageWidthPix);
        bitmapHeight += contentHeight;
        bitmapConverter.init(null, bitmapWidth, bitmapHeight);

        int codeX = 0;
        int contentX = 0;
        // The narrower part is centred, e.g. a 300 pixel bar with 200 pixel text puts the text at
        // x 50 and the bar at x 0.
        if (contentWidth > imageWidthPix) {
            codeX = (contentWidth - imageWidthPix) / 2;
        } else {
            contentX = (imageWidthPix - contentWidth) / 2;
        }

        // Text y is the bar's height plus the text's measured baseline, which places the text
        // under the bar.
        int contentY = contentBaseline + codeBitmap.getHeight();
        ReceiptImage bitmapEntry = new ReceiptImage();
        bitmapEntry.bitmap = BitmapFactory.createBitmap(codeBitmap);
        bitmapEntry.imageWidth = imageWidthPix;
        bitmapEntry.imageHeight = imageHeightPix;

        ReceiptLayout bitmapLayout = new ReceiptLayout();
        bitmapLayout.x = codeX;
        ReceiptText text = new ReceiptText();
        text.printFont = printFont;
        text.content = content;

        ReceiptLayout textLayout = new ReceiptLayout();
        textLayout.x = contentX;
        textLayout.y = contentY;
        bitmapConverter.appendBitmap(bitmapEntry, bitmapLayout);
        bitmapConverter.appendText(text, textLayout);
        return bitmapConverter.toData();
    }

    public static IBitmap createCodeBitmap(String codeContent, CodeWriter codeWriter, int width, int height, int margin) {
        if (codeWriter == null) {
            return null;
        }
        // A raw map lets both a String and an Integer value go in; the writers read MARGIN back
        // through toString.
        Map hints = new HashMap<>(1);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, margin);
        try {
            int[] pix = codeWriter.encode(codeContent, width, height, hints);
            return BitmapFactory.createGrayBitmap(width, height, pix);
        } catch (IllegalArgumentException | WriterException e) {
            LOGGER.error("createCodeBitmap", e);
            return null;
        }
    }

    public static IBitmap createQrCode(String codeContent, int codeDimension, int margin) {
        if (StringUtil.isEmpty(codeContent) || codeDimension <= 0) {
            return null;
        }
        LOGGER.info("createQrCode() -> content:{}  dimension:{}", codeContent, codeDimension);
        return createCodeBitmap(codeContent, new QrCodeWriter(), codeDimension, codeDimension, margin);
    }

    public static int getDefaultFontSize(int imageWidthPix) {
        // Width / 12 clamped to the range 12 to 48, e.g. 384 gives 32, 100 gives 12 and 720 gives
        // 48.
        return Math.min(Math.max(imageWidthPix / 12, 12), 48);
    }

}
