/*
 * A bitmap placed at a fixed point. At scale 1 it is drawn as it is; at other scales the position
 * and size are multiplied and the image is stretched.
 */
package com.px.print.module;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.px.print.element.PaintElement;

public class DrvImage implements PaintElement {

	private final int y;
	private final int x;
	BufferedImage img;

	public DrvImage(int x, int y, BufferedImage img) {
		this.y = y;
		this.x = x;
		this.img = img;
	}

	@Override
	public void paint(Graphics g, int pw, int scale) {
		if (scale == 1) {
			g.drawImage(img, x, y, null);
		} else {
			int w = img.getWidth();
			int h = img.getHeight();
			int x = this.x * scale;
			int y = this.y * scale;
			int w2 = w * scale;
			int h2 = h * scale;
			// Example: a 100x50 image at (10,20) with scale 2 fills (20,40) to (220,140).
			g.drawImage(img, x, y, x + w2, y + h2, 0, 0, w, h, null);
		}
	}

	@Override
	public String toString() {
		return "DrvImage{" +
	             "x=" + x +
	             ", y=" + y +
	             ", img=" + img +
	             '}';
	}

	@Override
	public int getWidth() {
		// Unscaled width.
		return img.getWidth();
	}
}
