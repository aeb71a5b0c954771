/*
 * Wraps a Canvas and one Paint to offer AWT-style drawing calls. Color, font and antialias
 * settings change the shared paint, so they apply to every later draw that uses it. fillRect sets
 * FILL, and drawRoundRect switches to STROKE and then back to FILL. Other shape calls use whatever
 * style the paint has. Callers give x, y, width and height, which are turned into left, top, right
 * and bottom edges, and drawString treats y as the top of the text.
 */
package com.chen.awt;

import unnamed.TextStyle;

import unnamed.Color;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;

import com.chen.util.Log;

public class Graphics {
    private static final String TAG = "Graphics";
    /**
     * True on API 21 and up, where the float-coordinate drawArc and drawRoundRect overloads exist;
     * older levels use the RectF overloads.
     */
    public static final boolean ANDROID_VERSION43 = Build.VERSION.SDK_INT >= 21;
    private final Paint paint;
    protected final Canvas canvas;
    private TextStyle font;
    private boolean bold = false;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        paint = new Paint();
    }

    public Graphics(Canvas canvas, Paint paint) {
        this.canvas = canvas;
        this.paint = paint;
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    public void setColor(Color color) {
        paint.setColor(color.getColorValue());
    }

    /**
     * A null font is ignored, a font without a typeface keeps the current one, and fake bold is
     * only reset when it changes.
     */
    public void setFont(TextStyle f) {
        if (f != null) {
            font = f;
            if (f.getTypeface() != null) {
                paint.setTypeface(f.getTypeface());
            }
            paint.setTextSize(f.getSize());
            if (f.isBold() != bold) {
                bold = f.isBold();
                paint.setFakeBoldText(bold);
            }
        }
    }

    /**
     * Bitmaps are drawn with a null paint, so the paint's color and antialias do not apply, and
     * observer is ignored.
     */
    public void drawImage(Image img, int x, int y, Object observer) {
        canvas.drawBitmap(img.getBmp(), x, y, null);
    }

    public void drawImage(Image img, int x, int y, int width, int height, Object observer) {
        canvas.drawBitmap(img.getBmp(), null, new Rect(x, y, x + width, y + height), null);
    }

    /**
     * The source rectangle sx1..sx2, sy1..sy2 is scaled to fit the destination rectangle.
     */
    public void drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Object observer) {
        canvas.drawBitmap(img.getBmp(), new Rect(sx1, sy1, sx2, sy2), new Rect(dx1, dy1, dx2, dy2), null);
    }

    public FontMetrics getFontMetrics(TextStyle f) {
        FontMetrics fontMetrics;
        // The font last passed to setFont matches and gets this paint's metrics. Other fonts
        // get a new paint with size and fake bold but no typeface.
        if (f == font) {
            // The check is by identity, so an equal but distinct TextStyle takes the new-paint
            // branch.
            fontMetrics = getFontMetrics();
        } else {
            Paint FontPaint = new Paint();
            if (f != null) {
                FontPaint.setTextSize(f.getSize());
                FontPaint.setFakeBoldText(f.isBold());
            }
            fontMetrics = new FontMetrics(FontPaint, FontPaint.getFontMetricsInt());
        }
        return fontMetrics;
    }

    public void drawString(String str, int x, int y) {
        // ascent is negative, so subtracting it moves y down to the baseline; for example y 10 and
        // ascent -20 give baseline 30.
        canvas.drawText(str, x, y - paint.ascent(), paint);
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public FontMetrics getFontMetrics() {
        // Takes a snapshot of the metrics now, while charWidth and getStringBounds measure with
        // the live paint.
        return new FontMetrics(paint, paint.getFontMetricsInt());
    }

    public Paint getPaint() {
        return paint;
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        canvas.drawLine(x1, y1, x2, y2, paint);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (startAngle == 0 && arcAngle == 360 && width == height) {//画圆
            // Integer division sets the center and radius, so width 7 at x 0 gives center 3 and
            // radius 3.
            canvas.drawCircle(width / 2 + x, height / 2 + y, width / 2, paint);
        } else {
            // useCenter is true, so the arc is drawn as a pie wedge through the center.
            if (ANDROID_VERSION43)
                canvas.drawArc(x, y, x + width, y + height, startAngle, arcAngle, true, paint);
            else
                canvas.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle, true, paint);
        }
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        // No style is set here, so the paint's current style decides fill or outline.
        if (ANDROID_VERSION43)
            canvas.drawRoundRect(x, y, x + width, y + height, arcWidth, arcHeight, paint);
        else
            canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth, arcHeight, paint);

    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        // The style is forced back to FILL afterwards, even if drawing threw, whatever style the
        // paint had before.
        paint.setStyle(Paint.Style.STROKE);
        try {
            if (ANDROID_VERSION43) {
                canvas.drawRoundRect(x, y, x + width, y + height, arcWidth, arcHeight, paint);
                canvas.drawRoundRect(x, y, x + width, y + height, arcWidth, arcHeight, paint);
            } else {
                RectF rect = new RectF(x, y, x + width, y + height);
                canvas.drawRoundRect(rect, arcWidth, arcHeight, paint);
                canvas.drawRoundRect(rect, arcWidth, arcHeight, paint);
            }
        } catch (Throwable t) {
            Log.e(TAG, t);
        }
        paint.setStyle(Paint.Style.FILL);
    }

    public void setPaint(Object o) {

    }

    public void translate(int x, int y) {
        // Translation builds up on the canvas and nothing here undoes it.
        canvas.translate(x, y);
    }

    public void setAntiAlias(boolean parm1) {
        paint.setAntiAlias(parm1);
    }

    public void rotate(double theta, int x, int y) {
        // Canvas.rotate takes degrees, so theta is passed on as degrees around the pivot x, y.
        canvas.rotate((float) theta, x, y);
    }
}
