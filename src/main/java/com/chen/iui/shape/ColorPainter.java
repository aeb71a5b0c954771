/*
 * Painter whose fill color can be replaced through setColor.
 */
package com.chen.iui.shape;

import unnamed.Color;
import com.chen.iui.Painter;

public interface ColorPainter extends Painter{
	public void setColor(Color color);
}
