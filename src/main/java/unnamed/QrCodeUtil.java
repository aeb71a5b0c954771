/*
 * Wraps the ZXing writers to turn text into QR or Code 128 matrices, and then into ARGB pixel
 * arrays or a BitmapHolder. matrixToPixels does the shared conversion, and toBitmap builds on it.
 * The encoders log a failed encode and return null; all of them except createCroppedQrCode catch
 * any Exception that way, while it catches only WriterException.
 */
package unnamed;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

/**
* 二维码/条码图片生成工具
 */
public class QrCodeUtil
{

    /**
     * 生成 二维码的工具
     */
    public static BitmapHolder createQrCode(String content, int width) {
        try {
            return toBitmap(new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width));
        } catch (Exception e) {
            AppLog.error("QrTool", e);
        }
        return null;
    }

    /**
     * 生成 二维码的工具(裁剪多余空白)
     * @param maxWidth 参照大小
     * @param maxHeight 参照大小
     */
    public static BitmapHolder createCroppedQrCode(String content, int maxWidth, int maxHeight) {
        BitMatrix m=null;
        try {
            m = new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, maxWidth, maxHeight);
        } catch (WriterException e) {
            AppLog.error("QrTool", e);
            return null;
        }
        int[] rec = new int[4] ;
        if(m != null) {
            // ZXing's enclosing rectangle is {left, top, width, height} of the set modules, which
            // leaves out the quiet-zone margin.
            rec = m.getEnclosingRectangle();
        }
        int resWidth = rec[2];
        int resHeight = rec[3];
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        // Copies that region to the origin; for example, a 200x200 matrix with modules from 20 to
        // 179 gives rec {20,20,160,160} and a 160x160 result, smaller than the requested size.
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (m.get(rec[0] + i, rec[1] + j))
                    resMatrix.set(i, j);
            }
        }
        return toBitmap(resMatrix);
    }

    /**
     * 生成 一维码的工具 code128
     */
    public static BitmapHolder createBarcode128(String content, int width, int height) {
        try {
            return  toBitmap(new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height));
        } catch (Exception e) {
            AppLog.error("QrTool", e);
        }
        return null;
    }

    public static int[] encodeQrPixels(String content, int width) {
        try {
            return matrixToPixels(new com.google.zxing.qrcode.QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width));
        } catch (Exception e) {
            AppLog.error("QrTool", e);
        }
        return null;
    }

    public static int[] encodeBarcode128Pixels(String content, int width, int height) {
        try {
            BitMatrix m = new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height);
            int w = m.getWidth();
            int h = m.getHeight();
            // Code128Writer can return a matrix of a different size than requested; the pixels
            // then follow the matrix, so the array length is w*h, not width*height.
            if(w!=width || h!=height) {
                AppLog.warnFormat("QrTool", "mw=%d mh=%d w=%d h=%d", w, h, width, height);
            }
            return matrixToPixels(m);
        } catch (Exception e) {
            AppLog.error("QrTool", e);
        }
        return null;
    }

    public static int[] matrixToPixels(BitMatrix m) {
        int w = m.getWidth();
        int h = m.getHeight();
        int[] pix = new int[w * h];
        int i=0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Pixels are in row-major order at index y*w+x: set modules become opaque black
                // and clear ones opaque white.
                pix[i++] = m.get(x, y)? 0xff000000 : 0xffffffff;
            }
        }
        return pix;
    }

    public static BitmapHolder toBitmap(BitMatrix m) {
        int w = m.getWidth();
        int h = m.getHeight();
        int[] pix = matrixToPixels(m);

        BitmapHolder bmp = new BitmapHolder(w, h, 1);
        // The stride equals the width because the pixel array has no row padding.
        bmp.setPixels(0, 0, w, h, pix, 0, w);
        return bmp;
    }
}
