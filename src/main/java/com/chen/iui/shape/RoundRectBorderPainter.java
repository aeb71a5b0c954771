/*
 * Paints a rounded rectangle with a border of borderSize pixels, rounding all corners or only one
 * side or corner. The direction set by setDirction grows the shape past the bounds so the unwanted
 * corners lie outside 0..width and 0..height. With a visible center color, a filled outer shape is
 * covered by a filled inner one. Otherwise the border is drawn as outlines and the middle is left
 * unpainted.
 */
package com.chen.iui.shape;

import unnamed.Color;
import com.chen.awt.Graphics;

public class RoundRectBorderPainter implements ColorPainter {
	public static final int ALL = 0;
	public static final int LEFT = 1;
	public static final int TOP = 2;
	public static final int RIGHT = 3;
	public static final int BOTTOM = 4;
	public static final int LEFT_TOP = 5;
	public static final int RIGHT_TOP = 6;
	public static final int RIGHT_BOTTOM = 7;
	public static final int LEFT_BOTTOM = 8;
	private Color borderColor,  centerColor ;
	@SuppressWarnings("unused")
    private static final String TAG = "RoundRectPainter";
	private final int arcWidth,arcHeight,borderSize;
	private int dirction ;// 0all 1left 2 top 3 right 4 bottom
	public RoundRectBorderPainter(Color _colo, Color centerColor,int _arc, int _arch,int borderSize) {
		this.borderColor = _colo;
		this.centerColor = centerColor;
		arcWidth = _arc;
		arcHeight = _arch;
		this.borderSize = borderSize;
	}

	public void paintChildren(Graphics gl, int width, int height) {
		gl.setAntiAlias(true);
		gl.setColor(borderColor);
		int x = 0, y = 0, w = width, h = height;
		// Example: RIGHT with width 100 and arcWidth 8 draws from x -8 to 100, so only the
		// right-hand corners fall inside the bounds.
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
		// LEFT_BOTTOM has no break and falls into the ALL branch, which adds nothing.
		case LEFT_BOTTOM:
			y = -arcHeight;
			h = height + arcHeight;
			w = width + arcWidth;
		case ALL:
		default:
			break;
		}
		
		// When centerColor is null or its getColorValue() is 0, one outline is drawn per border
		// pixel; for example, borderSize 3 gives outlines inset by 0, 1 and 2.
		if (centerColor == null || centerColor.getColorValue() == 0) {
			for(int i = 0;i<borderSize;i++){
				gl.drawRoundRect(x + i, y+i, w-i-i, h-i-i, arcWidth, arcHeight);
			}
		} else {
			gl.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
			gl.setColor(centerColor);
			gl.fillRoundRect(x + borderSize, y+borderSize, w-borderSize-borderSize, h-borderSize-borderSize, arcWidth, arcHeight);
		}

	}

	public Color getColor() {
		return borderColor;
	}

	public void setColor(Color color) {
		this.borderColor = color;
	}

	public Color getCenterColor() {
		return centerColor;
	}

	public void setCenterColor(Color centerColor) {
		this.centerColor = centerColor;
	}

	public RoundRectBorderPainter setDirction(int dirction) {
		this.dirction = dirction;
		return this;
	}
}
