/*
 * Encodes text as a QR code and scales its module grid into a BitMatrix at least as large as
 * requested, with a quiet zone around it. encode delegates with no hints. encodeWithHints checks
 * its input, reads the error correction level and margin from the hints, and runs QrEncoder. It
 * then passes the result to renderMatrix, which scales the grid and centres it.
 */
package unnamed;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Map;

public final class QrCodeWriter implements BarcodeWriter {
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        return encodeWithHints(contents, format, width, height, null);
    }

    public BitMatrix encodeWithHints(String contents,
                                     BarcodeFormat format,
                                     int width,
                                     int height,
                                     Map<EncodeHintType,?> hints)
            throws WriterException {

        // Null contents throw NullPointerException here. Empty contents, a format other than
        // QR_CODE, or a negative dimension throw IllegalArgumentException.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("Found empty contents");
        }

        if (format != BarcodeFormat.QR_CODE) {
            throw new IllegalArgumentException("Can only encode QR_CODE, but got " + format);
        }

        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Requested dimensions are too small: " +
                    width + 'x' + height);
        }

        // The defaults are level L and a quiet zone of 4 modules. Hint values are read through
        // toString, so an ErrorCorrectionLevel or its name such as "H" both work, and the margin
        // may be an Integer or a numeric string. A bad value throws from valueOf or parseInt.
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                String obj = hints.get(EncodeHintType.ERROR_CORRECTION).toString();
                errorCorrectionLevel = ErrorCorrectionLevel.valueOf(obj);
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                quietZone = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
        }

        QrCode code = QrEncoder.encode(contents, errorCorrectionLevel, hints);
        return renderMatrix(code, width, height, quietZone);
    }

    public static BitMatrix renderMatrix(QrCode code, int width, int height, int quietZone) {
        ByteGrid matrix = code.getMatrix();
        if (matrix == null) {
            throw new IllegalStateException();
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        // The quiet zone goes on both sides, so quietZone 4 adds 8 modules in each dimension.
        int qrWidth = matrixWidth + (quietZone << 1);
        int qrHeight = matrixHeight + (quietZone << 1);
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);

        // Example: a 21x21 matrix with quietZone 4 gives qrWidth 29. A 100x100 request gives
        // multiple 100/29 = 3 and leftPadding (100 - 63) / 2 = 18, so modules cover x 18 to 80. A
        // 0x0 request uses 29x29 with multiple 1 and padding 4.
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding includes both the quiet zone and the extra white pixels to accommodate the requested
        // dimensions.
        int leftPadding = (outputWidth - (matrixWidth * multiple)) / 2;
        int topPadding = (outputHeight - (matrixHeight * multiple)) / 2;

        BitMatrix output = new BitMatrix(outputWidth, outputHeight);

        for (int inputY = 0, outputY = topPadding; inputY < matrixHeight; inputY++, outputY += multiple) {
            // Write the contents of this row of the barcode
            for (int inputX = 0, outputX = leftPadding; inputX < matrixWidth; inputX++, outputX += multiple) {
                // Only cells equal to 1 are drawn, each as a block of multiple by multiple pixels;
                // every other cell stays white.
                if (matrix.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
            }
        }

        return output;
    }
}
