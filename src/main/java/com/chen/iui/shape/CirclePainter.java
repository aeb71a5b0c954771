/*
 * Fills an ellipse covering the whole width × height area in one color, which setColor can swap
 * between paints; equal width and height give a circle.
 */
package com.chen.iui.shape;

import unnamed.Color;
import com.chen.awt.Graphics;

public class CirclePainter implements ColorPainter {
	@SuppressWarnings("unused")
    private static final String TAG = "CirclePainter";
	private Color color;
	public CirclePainter(Color color) {
		super();
		this.color = color;
	}

	public void paintChildren(Graphics gl, int width, int height) {
		gl.setAntiAlias(true);
		gl.setColor(color);
		gl.fillArc(0, 0, width, height, 0, 360);
	}
	public void setColor(Color color) {
		this.color = color;
	}
}
