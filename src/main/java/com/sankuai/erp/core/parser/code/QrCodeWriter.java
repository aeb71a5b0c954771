/*
 * Renders a QR code as a pixel array. encode picks the error correction level and quiet zone from
 * the hints, and ZXing's Encoder builds the module matrix. renderResult then scales each module to
 * a square block centred in the output.
 */
package com.sankuai.erp.core.parser.code;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.Map;


/**
 * 二维码生成器
 */
public class QrCodeWriter implements CodeWriter {

    /**
     * render bar code image
     *
     * @param code   二维码数据
     * @param width  二维码宽度
     * @param height 二维码高度
     * @param margin 二维码白边
     * @return 二维码的ARGB颜色值
     */
    public static int[] renderResult(QRCode code, int width, int height, int margin) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // The margin is counted on both sides when working out the scale. The padding below
        // centres only the modules, so the margin ends up as blank space around them.
        int qrWidth = inputWidth + (margin * 2);
        int qrHeight = inputHeight + (margin * 2);
        // When the requested size is smaller than code plus margin, the output grows to fit, so
        // the scale is then at least 1.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // One scale for both axes keeps modules square. For example, a 21-module code with margin
        // 2 in 200 by 200 gives 200 / 25 = 8 and padding (200 - 168) / 2 = 16.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);


        for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }
        output.fillPixels();
        return output.getPixels();
    }

    @Override
    public int[] encode(String contents, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        if (StringUtil.isEmpty(contents)) {
            throw new IllegalArgumentException("Found empty contents");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + 'x' + height);
        }
        // Defaults to level L and no quiet zone. An ERROR_CORRECTION hint is read by enum name,
        // such as "M".
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 0;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }
        // The whole hints map also goes to the encoder, so a CHARACTER_SET hint applies too.
        // Encoding failures surface as WriterException.
        QRCode code = Encoder.encode(contents, errorCorrectionLevel, hints);
        return renderResult(code, width, height, quietZone);
    }
}
