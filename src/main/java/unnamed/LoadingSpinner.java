/*
 * Paints one frame of a spinning arc per call: it fills the area, draws a 280-degree arc in color
 * starting at the current angle, draws a full circle inset by strokeWidth/2 in fillColor over it,
 * then advances the angle by 10 so the next repaint rotates the arc.
 */
package unnamed;

public class LoadingSpinner implements ChildPainter {
    public final Color color;
    public final int strokeWidth;
    public final boolean clockwise;
    public Color fillColor = Color.WHITE;
    public int angle = 0; // 弧形开始的角度

    public LoadingSpinner(Color color, int strokeWidth, boolean clockwise) {
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.clockwise = clockwise;
    }

    @Override
    public void paintChildren(CanvasPainter canvas, int width, int height) {
        // 开启抗锯齿
        canvas.setAntiAlias(true);
        // Zero or negative sizes return before any drawing, so the angle does not advance for
        // them.
        if (width <= 0 || height <= 0) {
            return;
        }
        canvas.setColor(fillColor);
        canvas.fillRect(0, 0, width, height);
        canvas.setColor(color);
        // 外环：外接矩形坐标(left0,top0),width，height；顺时针或者逆时针方向画圆(取决于clockwise)，开始角度startAngle，弧度sweepAngle
        canvas.drawArc(0, 0, width, height, clockwise ? angle : -angle, 280);
        canvas.setColor(fillColor);
        // 内环：外接矩形坐标(strokeWidth/2,strokeWidth/2)，宽高各减去strokeWidth；从0度画整圆
        canvas.drawArc(strokeWidth / 2, strokeWidth / 2, width - strokeWidth, height - strokeWidth, 0, 360);

        angle += 10;
        // angle runs 0, 10, ... 360 and resets only after passing 360, so 360 is drawn once before
        // 0 comes back.
        if (angle > 360) {
            angle = 0;
        }
    }
}
