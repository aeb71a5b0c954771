/*
 * Paints one rounded rectangle in a single colour, using offsetX and offsetY both as corner radii
 * and as the amount by which mode grows the area past the given size. Mode 0, or any value outside
 * 1 to 8, paints exactly at 0,0 with the given w and h.
 */
package unnamed;

public class ChildOffsetPainter implements PageMarker {
    public final int offsetX;
    public final int offsetY;
    public int mode = 0;
    public Color child;

    public ChildOffsetPainter(Color child, int x, int y) {
        this.child = child;
        this.offsetX = x;
        this.offsetY = y;
    }

    public ChildOffsetPainter setMode(int mode) {
        this.mode = mode;
        return this;
    }

    @Override
    public void paintChildren(CanvasPainter painter, int w, int h) {
        painter.setAntiAlias(true);
        int x = 0;
        int y = 0;
        painter.setColor(child);
        // Each mode adds offsetX to w and/or offsetY to h, and a negative x or y shifts the start
        // left or up by the same amount. For example, mode 3 with offsetX 10 and w 100 passes x
        // -10 and w 110, while mode 1 with the same values passes x 0 and w 110.
        switch (mode) {
            case 1: {
                w += offsetX;
                break;
            }
            case 2: {
                h += offsetY;
                break;
            }
            case 3: {
                x = -offsetX;
                w += offsetX;
                break;
            }
            case 4: {
                y = -offsetY;
                h += offsetY;
                break;
            }
            case 5: {
                w += offsetX;
                h += offsetY;
                break;
            }
            case 6: {
                x = -offsetX;
                w += offsetX;
                h += offsetY;
                break;
            }
            case 7: {
                x = -offsetX;
                y = -offsetY;
                w += offsetX;
                h += offsetY;
                break;
            }
            case 8: {
                y = -offsetY;
                h += offsetY;
                w += offsetX;
                break;
            }
        }
        painter.drawRoundRect(x, y, w, h, offsetX, offsetY);
    }
}
