package unnamed;

import android.graphics.Paint;

/**
 * Rounded rectangle filled with fillColor and framed by a borderWidth-wide band of borderColor,
 * the background ComboBox2 gives its panel. The corner radius is three border widths.
 */
public class RoundedBorderPainter implements ChildPainter {
    public final Color fillColor;
    public final Color borderColor;
    public final int borderWidth;

    public RoundedBorderPainter(Color fillColor, Color borderColor, int borderWidth) {
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
    }

    @Override
    public void paintChildren(CanvasPainter canvas, int width, int height) {
        if (width <= 0 || height <= 0)
            return;
        int radius = borderWidth * 3;
        canvas.setAntiAlias(true);
        canvas.getPaint().setStyle(Paint.Style.FILL);
        canvas.setColor(borderColor);
        canvas.drawRoundRect(0, 0, width, height, radius, radius);
        canvas.setColor(fillColor);
        int inner = Math.max(radius - borderWidth, 0);
        canvas.drawRoundRect(borderWidth, borderWidth, width - borderWidth * 2, height - borderWidth * 2, inner, inner);
    }
}
