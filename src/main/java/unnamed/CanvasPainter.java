/*
 * Wraps an Android Canvas and one Paint so callers can draw with int coordinates. Colour, fill or
 * stroke style, text style and anti-aliasing are set on the shared Paint and carry into every
 * later draw. Shapes use either the float-edge Canvas overloads or RectF-based ones, chosen by API
 * level, and text is placed by its top edge.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

public class CanvasPainter {
    /**
     * The Canvas overloads of drawRoundRect and drawArc that take four float edges exist from API
     * 21; older devices go through a RectF.
     */
    public static final boolean supportsRoundRect = Build.VERSION.SDK_INT >= 21;
    public final Paint paint;
    public boolean fakeBold;
    public final Canvas canvas;
    /**
     * The last style passed to setTextStyle; createTextMetrics compares against it by reference.
     */
    public TextStyle defaultStyle;

    public CanvasPainter(Canvas canvas) {
        this.fakeBold = false;
        this.canvas = canvas;
        this.paint = new Paint();
    }

    public void setColor(Color style) {
        this.paint.setColor(style.getColorValue());
    }

    /**
     * Leaves the Paint in FILL style, which later shape calls inherit.
     */
    public void fillRect(int x, int y, int width, int height) {
        this.paint.setStyle(Paint.Style.FILL);
        this.canvas.drawRect(((float) x), ((float) y), ((float) (x + width)), ((float) (y + height)), this.paint);
    }

    /**
     * Draws with whatever style the Paint holds; width and height are added to x and y to form the
     * right and bottom edges.
     */
    public void drawRoundRect(int x, int y, int width, int height, int cornerX, int cornerY) {
        if (CanvasPainter.supportsRoundRect) {
            this.canvas.drawRoundRect(((float) x), ((float) y), ((float) (x + width)), ((float) (y + height)), ((float) cornerX), ((float) cornerY), this.paint);
            return;
        }

        this.canvas.drawRoundRect(new RectF(((float) x), ((float) y), ((float) (x + width)), ((float) (y + height))), ((float) cornerX), ((float) cornerY), this.paint);
    }

    /**
     * A null style is ignored, and a style without a typeface keeps the previous one.
     * setFakeBoldText is called only when the bold flag differs from the tracked fakeBold.
     */
    public void setTextStyle(TextStyle style) {
        if(style != null) {
            this.defaultStyle = style;
            if(style.getTypeface() != null) {
                this.paint.setTypeface(style.getTypeface());
            }

            this.paint.setTextSize(style.getSize());
            if(style.isBold() != this.fakeBold) {
                this.fakeBold = style.isBold();
                this.paint.setFakeBoldText(this.fakeBold);
            }
        }
    }

    /**
     * The third and fourth arguments act as width and height. A 0 to 360 sweep with equal sides is
     * drawn as a circle using integer halves, so left 10 and width 21 give centre 20 and radius
     * 10. Any other arc is a wedge through the centre.
     */
    public void drawArc(int innerLeft, int innerTop, int outterRight, int outterBottom, int startAngle, int sweepAngle) {
        if ((startAngle == 0) && (sweepAngle == 360) && (outterRight == outterBottom)) {
            this.canvas.drawCircle(((float) (innerLeft + outterRight / 2)), ((float) (innerTop + outterBottom / 2)), ((float) (outterRight / 2)), this.paint);
        }
        else if (CanvasPainter.supportsRoundRect) {
            this.canvas.drawArc(((float) innerLeft), ((float) innerTop), ((float) (innerLeft + outterRight)), ((float) (innerTop + outterBottom)), ((float) startAngle), ((float) sweepAngle), true, this.paint);
        }
        else {
            this.canvas.drawArc(new RectF(((float) innerLeft), ((float) innerTop), ((float) (innerLeft + outterRight)), ((float) (innerTop + outterBottom))), ((float) startAngle), ((float) sweepAngle), true, this.paint);
        }
    }

    public CanvasPainter(Canvas canvas, Paint paint) {
        this.fakeBold = false;
        this.canvas = canvas;
        this.paint = paint;
    }

    /**
     * The last argument is ignored, and the bitmap is drawn without the painter's Paint.
     */
    public void drawImage(BitmapWrapper image, int x, int y, Object other) {
        this.canvas.drawBitmap(image.getBitmap(), ((float) x), ((float) y), null);
    }

    public void drawImageRect(BitmapWrapper image, int x, int y, int width, int height, Object params) {
        this.canvas.drawBitmap(image.getBitmap(), null, new Rect(x, y, width + x, height + y), null);
    }

    /**
     * Unlike drawImageRect, both rectangles are given as left, top, right and bottom edges, not as
     * sizes.
     */
    public void drawImageRegion(BitmapWrapper image, int dstLeft, int dstTop, int dstRight, int dstBottom, int srcLeft, int srcTop, int srcRight, int srcBottom, Object params) {
        this.canvas.drawBitmap(image.getBitmap(), new Rect(srcLeft, srcTop, srcRight, srcBottom), new Rect(dstLeft, dstTop, dstRight, dstBottom), null);
    }

    /**
     * The same style object reuses the current Paint. Any other style gets a new Paint set only to
     * its size and bold flag, so its typeface is not applied. A null style measures with a default
     * Paint.
     */
    public TextMeasurer2 createTextMetrics(TextStyle style) {
        if (style == this.defaultStyle) {
            return this.currentTextMetrics();
        }

        Paint metricsPaint = new Paint();
        if(style != null) {
            metricsPaint.setTextSize(style.getSize());
            metricsPaint.setFakeBoldText(style.isBold());
        }

        return new TextMeasurer2(metricsPaint, metricsPaint.getFontMetricsInt());
    }

    /**
     * y is the top of the text. Ascent is negative, so y 5 with ascent -12 puts the baseline at
     * 17.
     */
    public void drawText(String text, int x, int y) {
        this.canvas.drawText(text, ((float) x), ((float) y) - this.paint.ascent(), this.paint);
    }

    public TextMeasurer2 currentTextMetrics() {
        return new TextMeasurer2(this.paint, this.paint.getFontMetricsInt());
    }

    public Paint getPaint() {
        return this.paint;
    }

    public void drawLine(int startX, int startY, int endX, int endY) {
        this.canvas.drawLine(((float) startX), ((float) startY), ((float) endX), ((float) endY), this.paint);
    }

    /**
     * Switches the Paint to STROKE for the outline and back to FILL afterwards. A Throwable thrown
     * while drawing is logged and swallowed, so the restore still runs.
     */
    public void strokeRoundRect(int x, int y, int width, int height, int cornerX, int cornerY) {
        this.paint.setStyle(Paint.Style.STROKE);
        try {
            if (CanvasPainter.supportsRoundRect) {
                this.canvas.drawRoundRect(((float) x), ((float) y), ((float) (x + width)), ((float) (y + height)), ((float) cornerX), ((float) cornerY), this.paint);
                this.canvas.drawRoundRect(((float) x), ((float) y), ((float) (x + width)), ((float) (y + height)), ((float) cornerX), ((float) cornerY), this.paint);
            }
            else {
                RectF rect = new RectF(((float) x), ((float) y), ((float) (x + width)), ((float) (y + height)));
                this.canvas.drawRoundRect(rect, ((float) cornerX), ((float) cornerY), this.paint);
                this.canvas.drawRoundRect(rect, ((float) cornerX), ((float) cornerY), this.paint);
            }
        }
        catch (Throwable e) {
            AppLog.error("Graphics", e);
        }

        this.paint.setStyle(Paint.Style.FILL);
    }

    public void translate(int dx, int dy) {
        this.canvas.translate(dx, dy);
    }

    public void setAntiAlias(boolean antiAlias) {
        this.paint.setAntiAlias(antiAlias);
    }

    public void rotate(double degrees, int pivotX, int pivotY) {
        this.canvas.rotate(((float) degrees), ((float) pivotX), ((float) pivotY));
    }
}
