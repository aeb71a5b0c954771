/*
 * Paints a bitmap at a fixed position, either at natural size or scaled by an integer factor.
 */
package com.px.print.module;

import com.px.print.element.PaintElement;

import unnamed.BitmapHolder;
import unnamed.CanvasPainter;

public class DrvImage implements PaintElement{
	public final int y;
	public final int x;
	public BitmapHolder img;
	

	@Override
	public int getWidth() {
		// Reports the unscaled bitmap width, whatever factor paint later uses.
		return img.getWidth();
	}
	
	@Override
	public void paint(CanvasPainter g,int fx,  int ff) {
		// A factor above 1 scales both position and size. With ff 2, x 10 and width 30, the image
		// is drawn from 20 to 80.
		if(ff == 1){
			g.drawImage(img, x, y, null);
		}else{
			int w = img.getWidth();
			int h = img.getHeight();
			int px = x * ff;
			int py = y * ff;
			g.drawImageRegion(img, px, py, px + w * ff, py + h * ff, 0, 0, w, h, null);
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

	public DrvImage(int x, int y, BitmapHolder img) {
		this.y = y;
		this.x = x;
		this.img = img;
	}
}
