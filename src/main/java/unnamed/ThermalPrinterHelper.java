/*
 * Extends the imported ThermalPrinter class with static drawing state: one 576 × 3000 ARGB bitmap,
 * its Canvas, a black fill TextPaint and a black fill Paint with 8 px stroke, all shared by every
 * caller. initialize runs resetCanvas under the class lock, which replaces every object and sets
 * fontScale back to 2.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.telpo.tps550.api.printer.ThermalPrinter;

public class ThermalPrinterHelper extends ThermalPrinter {
    public static int fontScale = 2;
    public static Bitmap bitmap;
    public static Canvas canvas;
    public static TextPaint textPaint;
    public static Paint paint;

    public static synchronized void initialize() {
        resetCanvas();
    }

    public static void resetCanvas() {
        fontScale = 2;
        bitmap = Bitmap.createBitmap(576, 3000, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        textPaint = new TextPaint();
        paint = new Paint();
        // As ARGB ints, -1 is opaque white and -16777216 (0xFF000000) is opaque black, so the page
        // starts white with black ink.
        canvas.drawColor(-1);
        textPaint.setColor(-16777216);
        textPaint.setStyle(Paint.Style.FILL);
        // After a reset this gives 14 × 2 = 28 px text.
        textPaint.setTextSize((float)(14 * fontScale));
        textPaint.setFakeBoldText(false);
        paint.setColor(-16777216);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(8.0F);
    }

    public static synchronized int getPrinterModel() {
        switch( 1 ) {
            case 0:
                return 0;
            case 61697:
                return 2;
            case 61698:
                return 1;
            case 61701:
                return 3;
            case 61702:
                return 4;
            default:
                return 5;
        }
    }
}
