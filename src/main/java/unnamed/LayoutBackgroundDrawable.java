/*
 * Paints a view background from an image placed in one of several modes, or else from a solid
 * color. An attached container then paints its children on top, in coordinates local to the
 * bounds. The image takes precedence over the color, and the color is painted only when its alpha
 * byte is nonzero. Any exception while drawing is logged and swallowed, so a bad image leaves the
 * area partly painted instead of failing the frame.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class LayoutBackgroundDrawable extends Drawable {
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    public ChildPainter container;
    public final Paint paint = new Paint();

    public int color = Color.TRANSPARENT;
    public CachedImage backgroundImage;
    public byte tileMode = 0; // 1、3:缩放填满, 2:居中, 其他:平铺
    /**
     * Created lazily in draw for small images in modes 1 and 3, and dropped when a large image is
     * scaled directly.
     */
    public ValueCache tileBitmapMaker;

    /**
     * Set by setColor, so a color explicitly set to transparent can be told apart from the
     * untouched default.
     */
    public boolean colorSet;
    
    public void setContainer(ChildPainter container) {
        this.container = container;
    }    

    @Override
    public void draw(Canvas canvas) {
        Rect rect = getBounds();
        final int width = rect.right - rect.left;
        final int height = rect.bottom - rect.top;
        // Empty bounds, such as before layout, draw nothing, and the container is not asked to
        // paint either.
        if (width < 1 || height < 1) {
            return;
        }
        try {
            if (backgroundImage != null) {
                Bitmap bitmap = backgroundImage.getImage().getBitmap();
                final int w = backgroundImage.getImageHeight();
                final int h = backgroundImage.getImageWidth();
                // A bitmap whose dimensions already match the bounds is drawn one to one, whatever
                // the tile mode.
                if (w == width && h == height) {
                    canvas.drawBitmap(bitmap, rect.left, rect.top, null);
                } else if (tileMode == 1 || tileMode == 3) {
                    // Only images under 250 in both dimensions use the cached pre-sized bitmap,
                    // keyed by image and target size. Larger ones are stretched by the canvas from
                    // the full source rectangle.
                    if (w < 250 && h < 250) {
                        if (this.tileBitmapMaker == null) {
                            this.tileBitmapMaker = new ValueCache();
                        }
                        Bitmap tileBitmap = this.tileBitmapMaker.getValue(this.backgroundImage, width, height).getBitmap();
                        canvas.drawBitmap(tileBitmap, rect.left, rect.top, null);
                    } else {
                        this.tileBitmapMaker = null;
                        // 系统调用放大
                        canvas.drawBitmap(bitmap, new Rect(0, 0, w, h), rect, null);
                    }
                } else if (tileMode == 2) {
                    // For a bounds width of 100 and an image dimension of 60, the offset is 20. An
                    // image larger than the bounds gets a negative offset and overhangs on both
                    // sides.
                    final int left = rect.left + ((width - w) >> 1);
                    final int top = rect.top + ((height - h) >> 1);
                    canvas.drawBitmap(bitmap, left, top, null);
                } else {
                    // Tiles repeat from the top-left corner in steps of the image size until the
                    // bounds are covered, so the last row and column may extend past the bounds.
                    int y = rect.top;
                    while (y < rect.bottom) {
                        int x = rect.left;
                        while (x < rect.right) {
                            canvas.drawBitmap(bitmap, x, y, null);
                            x += w - 1;
                            x += 1;
                        }
                        y += h - 1;
                        y += 1;
                    }
                }
            } else if (this.color >>> 24 != 0) {
                this.paint.setColor(this.color);
                canvas.drawRect(rect, this.paint);
            }
            if (this.container != null) {
                //画容器内画面，用完还原平移
                canvas.translate(rect.left, rect.top);
                CanvasPainter g = new CanvasPainter(canvas, this.paint);
                this.container.paintChildren(g, width, height);
                canvas.translate(-rect.left, -rect.top);
            }
        } catch (Exception e) {
            AppLog.error("LayoutBackground", e);
        }
    }

    @Override
    public int getOpacity() {
        // Opacity comes from the color's alpha byte alone. For example, 0x80FF0000 gives
        // translucent, a top byte of 0xFF gives opaque, and 0 gives transparent.
        int alpha = this.color >>> 24;
        if (alpha != 0) {
            if (alpha != 0xFF) {
                return PixelFormat.TRANSLUCENT;
            }
            return PixelFormat.OPAQUE;
        }
        return PixelFormat.TRANSPARENT;
    }

    /**
     * 获取背景颜色
     */
    public int getColor() {
        return color;
    }

    /**
     * 设置背景颜色
     */
    public void setColor(int color) {
        this.colorSet = true;
        this.color = color;
    }

    public boolean isColorSet() {
        return colorSet;
    }

    public CachedImage getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(CachedImage backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setTileMode(byte tileMode) {
        this.tileMode = tileMode;
    }
}
