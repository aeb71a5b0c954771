/*
 * Renders receipt content onto an RGB_565 bitmap. init creates a white bitmap sized by the
 * transform's axis scales and binds the canvas to it, then appendBitmap and appendText draw images
 * and text at positions scaled the same way. toData returns the bitmap after the inherited
 * rotateBitmap. init must succeed with a positive size before any append, because the canvas is
 * only created there; destroy recycles the bitmap and clears the field.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.bean.ReceiptTransform;
import com.sankuai.erp.core.parser.generator.BitmapDataConverter;
import com.sankuai.erp.core.utils.ReceiptUitl;
import com.sankuai.erp.core.utils.StringUtil;

import java.util.Arrays;

/**
 * Bitmap型的生成器，将上层插入的小票数据组装成Bitmap对象
 *
 */
public class BitmapReceiptGenerator extends BitmapDataConverter {
    /**
     * Null until init runs with a positive size; it then draws into the mutable bitmap wrapped by
     * receiptBitmap.
     */
    public Canvas canvas;
    public IBitmap receiptBitmap;

    public BitmapReceiptGenerator(ReceiptTransform receiptTransform) {
        super(receiptTransform);
    }

    @Override
    public IBitmap toData() {
        IBitmap formatBitmap = rotateBitmap(receiptBitmap);
        return formatBitmap;
    }

    @Override
    public void appendBitmap(ReceiptImage receiptImage, ReceiptLayout receiptLayout) {
        // Images without a bitmap are skipped, and the bitmap must be a BitmapWrapper2 for the
        // cast below.
        if (receiptImage.bitmap == null) {
            return;
        }
        Paint paint = PaintCache.getPaint(1, 1.f, 1.f, false);
        Bitmap originBitmap = ((BitmapWrapper2) receiptImage.bitmap).getBitmap();

        Matrix matrix = new Matrix();
        matrix.postScale(mReceiptTransform.scaleX, mReceiptTransform.scaleY);
        // The whole source is taken and the matrix scales it per axis. For example, a width of 200
        // at scaleX 1.5 gives 300.
        Bitmap scaleBitmap = Bitmap.createBitmap(originBitmap, 0, 0,
                originBitmap.getWidth(),
                originBitmap.getHeight(),
                matrix, true);

        // createBitmap can return the source object itself, so the source is recycled only when a
        // separate scaled copy was made; otherwise the bitmap about to be drawn would be recycled.
        if (!originBitmap.equals(scaleBitmap)) {
            if (!originBitmap.isRecycled()) {
                originBitmap.recycle();
            }
        }
        //绘制的位置也要换算到缩放后的位置
        canvas.drawBitmap(scaleBitmap, ReceiptUitl.scaleAndRound(receiptLayout.x, mReceiptTransform.scaleX),
                ReceiptUitl.scaleAndRound(receiptLayout.y, mReceiptTransform.scaleY), paint);
    }

    @Override
    public void appendText(ReceiptText receiptText, ReceiptLayout receiptLayout) {
        PrintFont printFont = receiptText.printFont;
        String content = receiptText.content;
        // Empty text and a missing font both draw nothing.
        if (StringUtil.isEmpty(content)) {
            return;
        }

        if (printFont == null) {
            return;
        }

        int fontSize = printFont.fontSize;
        // The font's own x and y scales are combined with the transform's scales, so text
        // stretches together with the rest of the receipt.
        float xFontScale = ReceiptUitl.scaleAndRound(printFont.xFontScale, mReceiptTransform.scaleX);
        float yFontScale = ReceiptUitl.scaleAndRound(printFont.yFontScale, mReceiptTransform.scaleY);
        boolean bold = printFont.bold;

        Paint paint = PaintCache.getPaint(fontSize, xFontScale, yFontScale, bold);
        //绘制的位置也要换算到缩放后的位置
        canvas.drawText(content, ReceiptUitl.scaleAndRound(receiptLayout.x, mReceiptTransform.scaleX),
                ReceiptUitl.scaleAndRound(receiptLayout.y, mReceiptTransform.scaleY), paint);
    }

    @Override
    public void destroy() {
        // Clearing the field makes a repeated destroy call do nothing.
        if (receiptBitmap != null) {
            receiptBitmap.recycle();
            receiptBitmap = null;
        }
    }

    @Override
    public void init(ReceiptInitParameter initParameter, int width, int height) {
        super.init(initParameter, width, height);
        // A non-positive width or height leaves canvas and receiptBitmap as they were, after the
        // superclass has still received the parameters.
        if (width <= 0 || height <= 0) {
            return;
        }
        int targetWidth = ReceiptUitl.scaleAndRound(width, mReceiptTransform.scaleX);
        int targetHeight = ReceiptUitl.scaleAndRound(height, mReceiptTransform.scaleY);
        canvas = new Canvas();
        // One int per target pixel; for example, 384 by 1000 at scale 1 needs 384000 entries, each
        // filled with white.
        int[] initColors = new int[targetWidth * targetHeight];
        Arrays.fill(initColors, 0xffffff);
        Bitmap initBitmap = Bitmap.createBitmap(initColors, targetWidth, targetHeight, Bitmap.Config.RGB_565);
        //创建可操作的副本
        Bitmap mutableBitmap = initBitmap.copy(Bitmap.Config.RGB_565, true);
        receiptBitmap = new BitmapWrapper2(mutableBitmap);
        canvas.setBitmap(mutableBitmap);
    }
}
