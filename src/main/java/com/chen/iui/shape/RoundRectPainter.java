/*
 * Fills a rounded rectangle in one color, with a direction from setDirction choosing which corners
 * stay rounded. For a side or corner direction, the rectangle grows by arcWidth and/or arcHeight
 * and shifts by a negative offset where needed, so only that side's corners fall inside width ×
 * height. ALL and unknown values fill exactly the bounds, and setDirction returns this for
 * chaining.
 */
package com.chen.iui.shape;

import unnamed.Color;
import com.chen.awt.Graphics;

public class RoundRectPainter implements ColorPainter {
	public static final int ALL = 0;
	public static final int LEFT = 1;
	public static final int TOP = 2;
	public static final int RIGHT = 3;
	public static final int BOTTOM = 4;
	public static final int LEFT_TOP = 5;
	public static final int RIGHT_TOP = 6;
	public static final int RIGHT_BOTTOM = 7;
	public static final int LEFT_BOTTOM = 8;
	private Color color;
	@SuppressWarnings("unused")
    private static final String TAG = "RoundRectPainter";
	private final int arcWidth,arcHeight;
	private int dirction = ALL;// 0all 1left 2 top 3 right 4 bottom
	public RoundRectPainter(Color _colo, int _arc, int _arch) {
		this.color = _colo;
		arcWidth = _arc;
		arcHeight = _arch;
	}

	public void paintChildren(Graphics gl, int width, int height) {
		gl.setAntiAlias(true);
		gl.setColor(color);
		int x = 0, y = 0, w = width, h = height;
		// Example: LEFT_BOTTOM at 100×40 with arcs of 10 draws x 0..110 and y -10..40, leaving
		// only the bottom-left corner inside.
		switch (dirction) {
		case LEFT:
			w = width + arcWidth ;
			break;
		case TOP:
			h = height + arcHeight;
			break;
		case RIGHT:
			x = -arcWidth;
			w = width + arcWidth;
			break;
		case BOTTOM:
			y = -arcHeight;
			h = height + arcHeight;
			break;
		case LEFT_TOP:
			w = width + arcWidth;
			h = height + arcHeight;
			break;
		case RIGHT_TOP:
			x = -arcWidth;
			w = width + arcWidth;
			h = height + arcHeight;
			break;
		case RIGHT_BOTTOM:
			x = -arcWidth;
			y = -arcHeight;
			w = width + arcWidth;
			h = height + arcHeight;
			break;
		case LEFT_BOTTOM:
			y = -arcHeight;
			h = height + arcHeight;
			w = width + arcWidth;
		case ALL:
		default:
			
			break;
		}
		gl.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public RoundRectPainter setDirction(int dirction) {
		this.dirction = dirction;
		return this;
	}
}
