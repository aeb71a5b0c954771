/*
 * Paints a bitmap as nine slices stretched to a target width and height. The four slice sizes are
 * in bitmap pixels and come from the constructor or the setters. When viewFactory is present, it
 * scales them into the on-screen thickness of the border bands. The bitmap can be replaced later
 * through handle. The drawBorders flag drops the top row of slices.
 */
package unnamed;

public class NinePatchPainter
        implements Handler2 {
    public BitmapWrapper image;
    public int sliceLeft;
    public int sliceRight;
    public int viewHeight;
    public int sliceBottom;
    public boolean drawBorders = true;
    public final ViewFactory viewFactory;

    /**
     * Arguments i to i4 are the left, top, right and bottom slice sizes, with the top one stored
     * in viewHeight.
     */
    public NinePatchPainter(ViewFactory viewFactory, BitmapHolder bitmapHolder, int i, int i2, int i3, int i4) {
        this.image = bitmapHolder;
        this.viewHeight = i2;
        this.sliceLeft = i;
        this.sliceRight = i3;
        this.sliceBottom = i4;
        this.viewFactory = viewFactory;
    }

    /**
     * Leaves image null and every slice at zero, so nothing is painted until handle supplies an
     * image; drawBorders stays true.
     */
    public NinePatchPainter(ViewFactory viewFactory) {
        this.viewFactory = viewFactory;
    }

    @Override
    public void handle(BitmapWrapper bitmapHolder) {
        this.image = bitmapHolder;
    }

    /**
     * Draws the image in nine slices: the corner slices keep their scaled size,
     * the edge and center slices are stretched to fill the target area.
     */
    @Override
    public void paintChildren(CanvasPainter context, int i, int i2) {
        BitmapWrapper bitmap = this.image;
        // Nothing is drawn without an image, or when the target width or height is zero or
        // negative.
        if (bitmap == null || i < 1 || i2 < 1) {
            return;
        }
        int width2 = bitmap.getWidth();
        int height2 = this.image.getHeight();
        int i3 = this.sliceLeft;
        // viewHeight serves as the top slice height in bitmap pixels, paired with scaledTop below.
        int i4 = this.viewHeight;
        int i5 = this.sliceRight;
        int i6 = this.sliceBottom;
        ViewFactory viewFactory = this.viewFactory;
        int scaledLeft;
        if (viewFactory == null) {
            scaledLeft = i3;
        } else {
            scaledLeft = viewFactory.scale(i3);
        }
        // Without a viewFactory, the border bands on screen are as thick as in the bitmap.
        int scaledTop = viewFactory == null ? i4 : viewFactory.scale(i4);
        int scaledRight = viewFactory == null ? i5 : viewFactory.scale(i5);
        int scaledBottom = viewFactory == null ? i6 : viewFactory.scale(i6);
        if (this.drawBorders) {
            // Each call takes the destination rectangle first (left, top, right, bottom), then the
            // matching source rectangle in the bitmap.
            context.drawImageRegion(this.image, 0, 0, scaledLeft, scaledTop, 0, 0, i3, i4, null);
            context.drawImageRegion(this.image, i - scaledRight, 0, i, scaledTop, width2 - i5, 0, width2, i4, null);
        }
        // Example: a 30x30 bitmap, all slices 10, no viewFactory, target 100x50 gives rightX 90,
        // bottomY 40, srcRightX 20 and srcBottomY 20, so the source centre 10..20 by 10..20
        // stretches over 10..90 by 10..40.
        int bottomY = i2 - scaledBottom;
        int rightX = i - scaledRight;
        int srcBottomY = height2 - i6;
        int srcRightX = width2 - i5;
        context.drawImageRegion(this.image, 0, bottomY, scaledLeft, i2, 0, srcBottomY, i3, height2, null);
        context.drawImageRegion(this.image, rightX, bottomY, i, i2, srcRightX, srcBottomY, width2, height2, null);
        if (this.drawBorders) {
            context.drawImageRegion(this.image, scaledLeft, 0, rightX, scaledTop, i3, 0, srcRightX, i4, null);
        }
        // With drawBorders off, the left and right edges start at the top of the target and cover
        // the area the skipped top corners would use.
        int middleY = this.drawBorders ? scaledTop : 0;
        context.drawImageRegion(this.image, 0, middleY, scaledLeft, bottomY, 0, i4, i3, srcBottomY, null);
        context.drawImageRegion(this.image, rightX, middleY, i, bottomY, srcRightX, i4, width2, srcBottomY, null);
        context.drawImageRegion(this.image, scaledLeft, bottomY, rightX, i2, i3, srcBottomY, srcRightX, height2, null);
        context.drawImageRegion(this.image, scaledLeft, scaledTop, rightX, bottomY, i3, i4, srcRightX, srcBottomY, null);
    }

    public void setSliceLeft(int i) {
        this.sliceLeft = i;
    }

    public void setSliceRight(int i) {
        this.sliceRight = i;
    }

    public void setViewHeight(int i) {
        this.viewHeight = i;
    }

    public void setSliceBottom(int i) {
        this.sliceBottom = i;
    }
}
