/*
 * Child painter drawing one block in lineColor, sized by the two arguments, which act as width and
 * height.
 */
package unnamed;

public class StripePainter implements ChildPainter {
    public Color lineColor;

    public StripePainter() {
        lineColor = new Color(0xFFFD8B19);
    }

    // Fills the area and narrows the bottom quarter line by line
    @Override
    public void paintChildren(CanvasPainter painter, int x2, int y2) {
        int width = x2;
        int height = y2;
        if (width <= 0 || height <= 0) {
            return;
        }
        int lineHeight = height / 4;
        painter.setColor(lineColor);
        painter.fillRect(0, 0, width, height - lineHeight);
        // Each following row is inset 2 more on both ends; height 40 gives 10 rows at y 30 to 39,
        // inset 1 to 19.
        int x = 1;
        int y = height - lineHeight;
        for (int i = 0; i < lineHeight; i++) {
            painter.drawLine(x, y, width - x, y);
            x += 2;
            y++;
        }
    }
}
