/*
 * Draws a rounded border in the background colour, either as strokeWidth nested outlines or as an
 * outer rounded rectangle with an inner one in the image colour drawn over it. mode can widen the
 * bounds past one or two edges by the corner radius, so those corners land outside the painted
 * area.
 */
package unnamed;

/**
 * obrys kulatého rámečku zobrazeného za dětmi obrázku
 * */
public class ChildrenBorderPainter implements PageMarker {

    public Color background;
    public Color image;

    /**
     * The corner radii, also used as the distance a mode pushes an edge outward.
     */
    public final int offsetX;
    public final int offsetY;
    public final int strokeWidth;

    public int mode;

    public ChildrenBorderPainter(Color background, Color image, int roundWidth, int roundHeight, int strokeWidth) {
        this.background = background;
        this.image = image;
        this.offsetX = roundWidth;
        this.offsetY = roundHeight;
        this.strokeWidth = strokeWidth;
    }

    /**
     * Returns this for chaining; mode 0, or any value outside 1 to 8, leaves the bounds as given.
     */
    public ChildrenBorderPainter withMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void paintChildren(CanvasPainter painter, int w, int h) {
        painter.setAntiAlias(true);
        painter.setColor(background);
        int x1 = 0, y1 = 0;
        // the mode pushes some edges out by the corner radius so those corners fall outside the bounds
        switch (mode) {
            // Modes 1 to 4 push out the right, bottom, left and top edge. Modes 5 to 8 push out
            // right and bottom, left and bottom, left and top, and right and top. A left or top
            // push also moves the origin to a negative value.
            case 1: {
                w += offsetX;
                break;
            }
            case 2: {
                h += offsetY;
                break;
            }
            case 3: {
                w += offsetX;
                x1 = -offsetX;
                break;
            }
            case 4: {
                h += offsetY;
                y1 = -offsetY;
                break;
            }
            case 5: {
                w += offsetX;
                h += offsetY;
                break;
            }
            case 6: {
                h += offsetY;
                w += offsetX;
                x1 = -offsetX;
                break;
            }
            case 7: {
                w += offsetX;
                x1 = -offsetX;
                h += offsetY;
                y1 = -offsetY;
                break;
            }
            case 8: {
                w += offsetX;
                h += offsetY;
                y1 = -offsetY;
                break;
            }
        }

        // A missing or fully transparent (ARGB 0) image colour selects outline-only drawing.
        if (image == null || image.getArgb() == 0) {
            // Each pass insets one pixel per side, so strokeWidth 3 draws outlines at insets 0, 1
            // and 2.
            for (int i = 0; i < strokeWidth; i++) {
                painter.strokeRoundRect(x1 + i, y1 + i, w - i - i, h - i - i, offsetX, offsetY);
            }

        }else {
            painter.drawRoundRect(x1, y1, w, h,offsetX,offsetY);
            painter.setColor(image);
            painter.drawRoundRect(x1+strokeWidth, y1+strokeWidth, w-strokeWidth-strokeWidth, h-strokeWidth-strokeWidth,
                    offsetX, offsetY);
        }
    }
}
