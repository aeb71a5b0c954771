/*
 * Paints a shape with a borderColor border around a centerColor fill. It draws the outer shape
 * first, then the same shape inset by borderSize on top. TYPE_ALL gives an ellipse filling the
 * bounds. TYPE_HORIZENTAL gives a bar with half-circle caps of diameter height at both ends, and
 * TYPE_VERTICAL gives the same shape upright with caps of diameter width.
 */
package com.chen.iui.shape;

import unnamed.Color;
import com.chen.awt.Graphics;
import com.chen.iui.Painter;

public class CircleBorderPainter implements Painter {
	public static final int TYPE_ALL = 0;
	public static final int TYPE_HORIZENTAL = 1;
	public static final int TYPE_VERTICAL = 2;
	
	private final int borderSize;
	private final Color borderColor;
	private final Color centerColor;
	@SuppressWarnings("unused")
    private static final String TAG = "CircleBorderPainter";
	public final int type;// 0all 1horizental 2vertical

	public CircleBorderPainter(int borderSize, Color borderColor,
			Color centerColor, int type) {
		this.borderSize = borderSize;
		this.borderColor = borderColor;
		this.centerColor = centerColor;
		this.type = type;
	}

	public void paintChildren(Graphics gl, int width, int height) {
		gl.setAntiAlias(true);
		gl.setColor(borderColor);
		int diff = borderSize;
		switch (type) {
		case TYPE_HORIZENTAL: {
			// Example: width 100, height 30, border 2 puts caps at x 0 and 70 and border strips
			// from x 14 that are 71 wide and 2 tall. The inner caps have diameter 26 and sit at x
			// 2 and 72.
			gl.fillArc(0, 0, height, height, 90, 180);
			gl.fillArc(width - height, 0, height, height, -90, 180);
			int centerWidth = width - height + 1;
			int x = (height - 1) / 2;
			gl.fillRect(x, 0, centerWidth, diff);
			gl.fillRect(x, height - diff, centerWidth, diff);
			gl.setColor(centerColor);
			int newSize = height - diff * 2;
			gl.fillArc(diff, diff, newSize, newSize, 90, 180);
			gl.fillArc(width - height + diff, diff, newSize, newSize, -90,
					180);
			gl.fillRect(x, diff, centerWidth, height - diff - diff);
			break;
		}
		case TYPE_VERTICAL: {
			gl.fillArc(0, 0, width, width, 0, 180);
			gl.fillArc(0, height - width, width, width, 180, 180);
			int centerHeight = height - width + 1;
			int y = (width - 1) / 2;
			gl.fillRect(0, y, diff, centerHeight);
			gl.fillRect(width - diff, y, diff, centerHeight);
			gl.setColor(centerColor);
			int newSize = width - diff * 2;
			gl.fillArc(diff, diff, newSize, newSize, 0, 180);
			gl.fillArc(diff, height - width + diff, newSize, newSize, 180,
					180);
			gl.fillRect(diff, y, width - diff - diff, centerHeight);
			break;
		}
		case TYPE_ALL: {
			gl.fillArc(0, 0, width, height, 0, 360);
			gl.setColor(centerColor);
			gl.fillArc(diff, diff, width - diff * 2, height - diff * 2, 0,
					360);
			break;
		}
		// Unknown types draw nothing, but anti-aliasing and the border color have already been set
		// on the Graphics.
		default:
			break;
		}
	}
}
