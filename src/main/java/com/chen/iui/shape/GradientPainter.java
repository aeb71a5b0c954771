/*
 * Fills the whole area with a linear two-color gradient from color1 at the origin to color2. The
 * gradient ends at the bottom edge when direction is 1 and at the right edge for any other value.
 * The paint is set back to null afterwards so the gradient does not stay on the shared Graphics.
 */
package com.chen.iui.shape;

import unnamed.Color;
import com.chen.awt.GradientPaint;
import com.chen.awt.Graphics;
import com.chen.iui.Painter;

public class GradientPainter implements Painter{
	private int direction = 1;
	private Color color1 = Color.TRANSPARENT;
	private Color color2 = Color.BLACK;
	private static final String TAG = "GradientPainter";
	public GradientPainter(Color color1,Color color2, int direction) {
		this.color1 = color1;
		this.color2 = color2;
		this.direction = direction;
	}
	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		boolean vertical = direction == 1;
		GradientPaint paint = new GradientPaint(0,0, color1, vertical?0:width,vertical?height:0, color2);
		gl.setPaint(paint);
		gl.fillRect(0, 0, width, height);
		gl.setPaint(null);
	}

}
