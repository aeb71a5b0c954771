/*
 * Draws a full 0 to 360 degree arc in the held color across the whole given width and height, with
 * anti-aliasing on.
 */
package unnamed;

public class ColorCircleDrawable implements PageMarker {

    public Color color;

    public ColorCircleDrawable(Color color) {
        this.color = color;
    }

    @Override
    public void paintChildren(CanvasPainter canvas, int width, int height) {
        canvas.setAntiAlias(true);
        canvas.setColor(color);
        canvas.drawArc(0, 0, width, height, 0, 360);
    }
}
