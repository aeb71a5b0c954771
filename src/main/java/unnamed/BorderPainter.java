/*
 * Paints a one-color frame `borderWidth` thick around a w by h area. Width 1 draws four lines and
 * every other width fills rectangles. The bottom edge is skipped when `showBottomBorder` is false.
 */
package unnamed;

public class BorderPainter implements ChildPainter {
    public final Color drawable;
    public final int borderWidth;
    public boolean showBottomBorder;

    public BorderPainter(final Color drawable, final int borderWidth) {
        this.drawable = drawable;
        this.borderWidth = borderWidth;
        this.showBottomBorder = true;
    }

    public Color getDrawable() {
        return drawable;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public void paintChildren(final CanvasPainter g, final int w, final int h) {
        // Zero or negative sizes paint nothing.
        if (w <= 0 || h <= 0)
            return;
        g.setColor(drawable);
        switch (this.borderWidth) {
        case 1:
            g.drawLine(0, 0, w, 0);
            if (this.showBottomBorder) {
                g.drawLine(0, h - 1, w, h - 1);
            }
            // The side lines start at y 1, so they begin below the top line.
            g.drawLine(0, 1, 0, h - 1);
            g.drawLine(w - 1, 1, w - 1, h - 1);
            break;
        default:
            // A border wider or taller than the area would cover it entirely, so the whole area is
            // filled solid instead.
            if (borderWidth > h || borderWidth > w) {
                g.fillRect(0, 0, w, h);
            } else {
                g.fillRect(0, 0, w, borderWidth);
                if (this.showBottomBorder) {
                    g.fillRect(0, h - borderWidth, w, borderWidth);
                }
                // This is the height left between the top and bottom bands. For h 40 and width 3
                // it is 34, so with w 100 the side bands at x 0 and x 97 span y 3 to 36.
                int middle = h - borderWidth * 2;

                g.fillRect(0, borderWidth, borderWidth, middle);
                g.fillRect(w - borderWidth, borderWidth, borderWidth, middle);
            }
            break;
        }
    }
}
