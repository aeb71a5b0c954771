/*
 * Paints a bordered shape over the given width and height: the shape is first drawn at full size
 * in fillBrush, then drawn again inset by borderSize in strokeBrush. Oval draws an ellipse, Round
 * a horizontal pill whose end diameter is the height, and Stadium an upright pill whose end
 * diameter is the width; any other shapeType only sets anti-aliasing and the fill colour and draws
 * nothing.
 */
package unnamed;

public class ShapePainter implements ChildPainter {
	public final static int Oval = 0;
	public final static int Round = 1;
	public final static int Stadium = 2;

	public final int borderSize;
	public final Color fillBrush;
	public final Color strokeBrush;
	public final int shapeType;

	public ShapePainter(int borderSize, Color fillBrush, Color strokeBrush, int shapeType) {
		this.borderSize = borderSize;
		this.fillBrush = fillBrush;
		this.strokeBrush = strokeBrush;
		this.shapeType = shapeType;
	}

	@Override
	public void paintChildren(CanvasPainter canvas, int width, int height) {
		canvas.setAntiAlias(true);
		canvas.setColor(fillBrush);
		int borderWidth = borderSize;
		switch (shapeType) {
			case Oval: {
				canvas.drawArc(0, 0, width, height, 0, 360);
				canvas.setColor(strokeBrush);
				int sdeltaX = borderWidth * 2;
				int sdeltaY = borderWidth * 2;
				int swidth = width - sdeltaX;
				int sheight = height - sdeltaY;
				canvas.drawArc(borderWidth, borderWidth, swidth, sheight, 0, 360);
				break;
			}
			// With width 120, height 40 and borderSize 3 the end arcs sit at x 0 and 80, the
			// rectangles start at mid 19 and are x0 = 81 wide, reaching x 100, and the inner arcs
			// have diameter 34, so the straight parts overlap both arcs and leave no gap.
			case Round: {
				int diameter = height;
				// left arc
				canvas.drawArc(0, 0, diameter, diameter, 90, 180);
				// right arc
				canvas.drawArc(width - diameter, 0, diameter, diameter, -90, 180);
				int x0 = width - diameter + 1;
				int mid = (diameter - 1) / 2;
				// top double line
				canvas.fillRect(mid, 0, x0, borderWidth);
				// bottom double line
				canvas.fillRect(mid, height - borderWidth, x0, borderWidth);

				canvas.setColor(strokeBrush);
				// left arc
				int sdiameter = diameter - 2 * borderWidth;
				canvas.drawArc(borderWidth, borderWidth, sdiameter, sdiameter, 90, 180);
				// right arc
				canvas.drawArc(width - diameter + borderWidth, borderWidth, sdiameter, sdiameter, -90, 180);
				// stroke
				canvas.fillRect(mid, borderWidth, x0, height - borderWidth - borderWidth);
				break;
			}
			// Same construction turned upright: the diameter is width, the bottom arc starts at
			// height - width, and y0 is incremented once, so with width 40 and height 120 the side
			// rectangles run from y 19 for 81 pixels.
			case Stadium: {
				// top arc
				canvas.drawArc(0, 0, width, width, 0, 180);
				// bottom arc
				int y0 = height - width;
				canvas.drawArc(0, y0, width, width, 180, 180);
				y0++;
				int mid = (width - 1) / 2;
				// left double line
				canvas.fillRect(0, mid, borderWidth, y0);
				// right double line
				int x0 = width - borderWidth;
				canvas.fillRect(x0, mid, borderWidth, y0);

				canvas.setColor(strokeBrush);
				// top arc
				int sdiameter = width - 2 * borderWidth;
				canvas.drawArc(borderWidth, borderWidth, sdiameter, sdiameter, 0, 180);
				// bottom arc
				canvas.drawArc(borderWidth, height - width + borderWidth, sdiameter, sdiameter, 180, 180);

				// stroke
				canvas.fillRect(borderWidth, mid, x0 - borderWidth, y0);
				break;
			}
		}
	}
}
