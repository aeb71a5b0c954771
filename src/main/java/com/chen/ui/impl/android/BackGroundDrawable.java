package com.chen.ui.impl.android;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.chen.awt.Graphics;
import com.chen.awt.Image;
import com.chen.iui.CImage;
import com.chen.iui.ILayout;
import com.chen.iui.Painter;
import com.chen.iui.UiBuilder;
import com.chen.util.Log;

/**
 * The background of a toolkit layout: an image (tiled, scaled, centred or as a nine-slice, by
 * the ILayout image modes) or else a color, and then the border painter over it. The image repeats
 * when tiled unless repeat is off, in which case it is drawn once at the top left.
 */
public class BackGroundDrawable extends Drawable {
    private static final String TAG = "BackGroundDrawable";
    private final Paint paint = new Paint();
    private int color = 0;
    private boolean colorSet;
    private CImage image;
    private byte imageMode = ILayout.IMG_MODE_TILING;
    private boolean imageRepeat = true;
    private Painter border;

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        final int width = rect.width();
        final int height = rect.height();
        if (width < 1 || height < 1) {
            return;
        }
        try {
            Graphics g = new Graphics(canvas, paint);
            if (image != null && image.getImg() != null) {
                final int w = image.getWidth();
                final int h = image.getHeight();
                if (imageMode == ILayout.IMG_MODE_SCALE) {
                    Image scaled = image.getScaledInstance(width, height);
                    canvas.drawBitmap(scaled.getBmp(), rect.left, rect.top, null);
                } else if (imageMode == ILayout.IMG_MODE_CENTER) {
                    canvas.drawBitmap(image.getImg().getBmp(), rect.left + ((width - w) >> 1), rect.top + ((height - h) >> 1), null);
                } else if (imageMode == ILayout.IMG_MODE_9PATCH) {
                    UiBuilder.drawNightPatch(g, image.getImg(), rect.left, rect.top, width, height);
                } else if (!imageRepeat) {
                    canvas.drawBitmap(image.getImg().getBmp(), rect.left, rect.top, null);
                } else {
                    for (int y = rect.top; y < rect.bottom; y += h) {
                        for (int x = rect.left; x < rect.right; x += w) {
                            canvas.drawBitmap(image.getImg().getBmp(), x, y, null);
                        }
                    }
                }
            } else if (color >>> 24 != 0) {
                paint.setColor(color);
                canvas.drawRect(rect, paint);
            }
            if (border != null) {
                canvas.translate(rect.left, rect.top);
                border.paintChildren(g, width, height);
                canvas.translate(-rect.left, -rect.top);
            }
        } catch (Throwable e) {
            Log.e(TAG, e);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        int alpha = color >>> 24;
        return alpha == 0 ? PixelFormat.TRANSPARENT : alpha == 0xFF ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.colorSet = true;
        this.color = color;
        invalidateSelf();
    }

    public boolean isColorSet() {
        return colorSet;
    }

    public void setImage(CImage image) {
        this.image = image;
        invalidateSelf();
    }

    public byte getImageMode() {
        return imageMode;
    }

    public void setImageMode(byte imageMode) {
        this.imageMode = imageMode;
        invalidateSelf();
    }

    public void setImageRepeat(boolean imageRepeat) {
        this.imageRepeat = imageRepeat;
        invalidateSelf();
    }

    public void setBorder(Painter border) {
        this.border = border;
        invalidateSelf();
    }
}
