/*
 * Draws an image over width × height using a 3×3 grid cut from the source by the left, top, right
 * and bottom insets. The corners are copied at fixed size, the edge strips stretch along one axis,
 * and the center stretches both ways. Insets are in image pixels; their drawn size passes through
 * ui.scaleFont when a UiBuilder is set and is used unchanged otherwise. setPainTop(false) skips
 * the top corners and the top strip.
 */
package com.chen.iui.shape;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.iui.UiBuilder;

public class NightPatchPainter implements ImgPainter {
	private static final String TAG = "NightPatchPainter";
	private int left, top, bottom, right;
	private BufferedImage img;
	private boolean painTop = true;
	private final UiBuilder ui;
	public NightPatchPainter(UiBuilder ui) {
		super();
		this.ui = ui;
	}
	public NightPatchPainter(UiBuilder ui, BufferedImage img, int left, int top, int right, int bottom) {
		super();
		this.img = img;
		this.top = top;
		this.left = left;
		this.right = right;
		this.bottom = bottom;
		this.ui = ui;
	}

	@Override
	public void paintChildren(Graphics g, int w, int h) {
		if (img == null || w < 1 || h < 1) {
			return;
		}
		final int imgw = img.getWidth();
		final int imgh = img.getHeight();
		final int x = 0;
		final int y = 0;
		final int w1 = left;
		final int h1 = top;
		final int w2 = right;
		final int h2 = bottom;
		// Example with ui null, all insets 10, and a 30×30 image on a 100×50 target: corners fill
		// 10×10 boxes, the top strip spans x 10..90, and the center covers 10..90 × 10..40 from
		// source 10..20 × 10..20.
		final int pw1 = (ui==null?w1:ui.scaleFont(w1));
		final int ph1 = (ui==null?h1:ui.scaleFont(h1));
		final int pw2 = (ui==null?w2:ui.scaleFont(w2));
		final int ph2 = (ui==null?h2:ui.scaleFont(h2));
		if (painTop) {
			g.drawImage(img, x, y, x + pw1, y + ph1, 0, 0, w1, h1,
			    null);
			g.drawImage(img, x + w - pw2, y, w, y + ph1, imgw - w2, 0,
					imgw, h1, null);
		}

		g.drawImage(img, x, h - ph2, x + pw1, h, 0, imgh - h2, w1,
				imgh, null);
		g.drawImage(img, x + w - pw2, y + h - ph2, w, h, imgw - w2,
				imgh - h2, imgw, imgh, null);

		if (painTop) {
			g.drawImage(img, x + pw1, y, x + w - pw2, y + ph1, w1, 0,
					imgw - w2, h1, null);
		}
		// Without the top row, the side strips start at y 0 and reach up the whole left and right
		// edges.
		g.drawImage(img, x, y + (painTop ? ph1 : 0), x + pw1, y + h - ph2, 0, h1, w1,
				imgh - h2, null);
		g.drawImage(img, x + w - pw2, y + (painTop ? ph1 : 0),
		    w, y + h - ph2, imgw - w2, h1, imgw, imgh - h2, null);

		g.drawImage(img, x + pw1, y + h - ph2, x + w - pw2, y + h, w1,
				imgh - h2, imgw - w2, imgh, null);
		g.drawImage(img, x + pw1, y + ph1, x + w - pw2, y + h - ph2,
				w1, h1, imgw - w2, imgh - h2, null);
	}
	public NightPatchPainter setPainTop(boolean painTop) {
		this.painTop = painTop;
		return this;
	}
	public void setImg(BufferedImage img) {
		this.img = img;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public void setBottom(int bottom) {
		this.bottom = bottom;
	}
}
