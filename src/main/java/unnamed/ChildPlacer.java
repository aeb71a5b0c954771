/*
 * Draws the bitmap given to handle into a target area of the given size, either stretched over the
 * whole area or placed by the layout parameters. The optional bounds pick the source sub-rectangle
 * and the layout parameters pick the destination rectangle. Both can be replaced through the
 * setters at any time, because paintChildren reads them on every call. paintChildren does nothing
 * until handle has supplied a bitmap.
 */
package unnamed;

import android.graphics.Rect;

public class ChildPlacer implements Handler2 {

    public BitmapWrapper parent;

    public Rect bounds = null;

    public LayoutParams layoutParams = null;

    @Override
    public void handle(BitmapWrapper parent) {
        this.parent = parent;
    }

    @Override
    public void paintChildren(CanvasPainter canvas, int width, int height) {
        // A zero or negative target size would give an empty destination, so nothing is drawn.
        if (parent == null || width<1 || height<1) {
            return;
        }
        int sX = 0;
        int sY = 0;
        int eX = 0;
        int eY = 0;
        // Without bounds, the source is the whole bitmap, from its origin to its full width and
        // height.
        if (bounds == null) {
            eX = parent.getWidth();
            eY = parent.getHeight();
        }else {
            sX = bounds.left;
            sY = bounds.top;
            eX = bounds.right;
            eY = bounds.bottom;
        }
        int dX = 0;
        int dY = 0;
        int dW = 0;
        int dH = 0;
        if (layoutParams == null) {
            dX = 0;
            dW = width;
            dY = 0;
            dH = height;
        }else {
            dW = layoutParams.width;
            dH = layoutParams.height;
            // A width of -1 fills what is left after the left and right margins, and -2 keeps the
            // bitmap's own width; any other value is taken as a size in pixels.
            if (dW == -1) {
                dW = width - layoutParams.leftMargin - layoutParams.rightMargin;
            } else if (dW == -2) {
                dW = parent.getWidth();
            }
            switch (dH){
                case -4:
                    // height follows the full available width
                    dH = width;
                    break;
                case -2:
                    dH = parent.getHeight();
                    break;
                case -1:
                    dH = height - layoutParams.topMargin - layoutParams.bottomMargin;
                    break;
            }
            switch (layoutParams.gravity & 7){
                case 1:
                    // The shift binds after the subtraction, so width 100 and dW 40 give
                    // (60>>1)=30, plus the start margin.
                    dX = layoutParams.startMargin + (width - dW >> 1);
                    break;
                case 5:
                    dX = width - dW - layoutParams.rightMargin;
                    break;
                default:
                    dX = layoutParams.leftMargin;
                    break;
            }
            switch (layoutParams.gravity & 0x70){
                case 16:
                    dY = layoutParams.endMargin + (height - dH >> 1);
                    break;
                case 80:
                    dY = height - dH - layoutParams.bottomMargin;
                    break;
                default:
                    dY = layoutParams.topMargin;
                    break;
            }
        }
        canvas.drawImageRegion(parent,dX,dY,dX + dW,dY + dH,sX,sY,eX,eY,null);
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }

    public void setLayoutParams(LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }
}
