/*
 * Draws a BufferedImage, or the part of it chosen by imgRect, into a box inside width × height.
 * Without layout params the image is stretched over the whole area. With layout params, the box
 * size comes from their width and height: MATCH_PARENT means the area minus margins, WRAP_CONTENT
 * means the image size, -4 for height means the area width, and any other value is used as given.
 * Gravity bits plus margins then place the box.
 */
package com.chen.iui.shape;

import android.graphics.Rect;
import android.view.Gravity;

import com.chen.awt.Graphics;
import com.chen.awt.image.BufferedImage;
import com.chen.ui.LayoutParams;

public class ImagePainter implements ImgPainter{

	@SuppressWarnings("unused")
    private static final String TAG = "ImagePainter";
	private BufferedImage img ;
	public void setImg(BufferedImage img) {
		this.img = img;
	}
	private Rect imgRect = null;
	private LayoutParams imgLayoutParams = null;
	public void setImgRect(Rect imgRect) {
		this.imgRect = imgRect;
	}
	public void setImgLayoutParams(LayoutParams imgLayoutParams) {
		this.imgLayoutParams = imgLayoutParams;
	}
	public Rect getImgRect() {
		return imgRect;
	}
	public LayoutParams getImgLayoutParams() {
		return imgLayoutParams;
	}
	@Override
	public void paintChildren(Graphics gl, int width, int height) {
		if(img == null){
			return;
		}
		if(width < 1 || height  < 1){
			return;
		}
		// imgRect's left, top, right and bottom are used as source corner coordinates, not as a
		// width and height.
		int sx1 = 0,sx2 = 0,sy1 = 0,sy2 = 0;
		if(imgRect == null){
			sx1 = 0;
			sy1 = 0;
			sx2 = img.getWidth();
			sy2 = img.getHeight();
		}else{
			sx1 = imgRect.left;
			sy1 = imgRect.top;
			sx2 = imgRect.right;
			sy2 = imgRect.bottom;
		}
		int dx1 = 0,dx2 = 0,dy1 = 0,dy2 = 0;
		if(imgLayoutParams == null){
			dx1 = 0;
			dy1 = 0;
			dx2 = width;
			dy2 = height;
		}else{
			// Example: area width 200 with leftMargin and rightMargin of 10 and MATCH_PARENT gives
			// w = 180.
			int w = imgLayoutParams.width,h = imgLayoutParams.height;
			if(w == android.view.ViewGroup.LayoutParams.MATCH_PARENT){
				w = width- imgLayoutParams.leftMargin - imgLayoutParams.rightMargin;
			}else if(w == android.view.ViewGroup.LayoutParams.WRAP_CONTENT){
				w = img.getWidth();
			}
			switch(h){
			case android.view.ViewGroup.LayoutParams.MATCH_PARENT:
				h = height - imgLayoutParams.topMargin - imgLayoutParams.bottomMargin;
				break;
			case android.view.ViewGroup.LayoutParams.WRAP_CONTENT:
				h = img.getHeight();
				break;
			case -4:
				// square: height follows the width
				h = width;
				break;
			}
			// With CENTER_HORIZONTAL, width 200 and w 100, dx1 is 50 plus startMargin. RIGHT keeps
			// rightMargin between box and area edge. Anything else, including no horizontal bits,
			// uses leftMargin.
			switch(imgLayoutParams.gravity & Gravity.HORIZONTAL_GRAVITY_MASK){
			case Gravity.CENTER_HORIZONTAL:
				dx1 = ((width - w) >> 1) + imgLayoutParams.startMargin;
				break;
			case Gravity.RIGHT:
				dx1 =  width - imgLayoutParams.rightMargin - w;
				break;
			case Gravity.LEFT:
			default:
				dx1 = imgLayoutParams.leftMargin;
				break;
			}
			switch(imgLayoutParams.gravity & Gravity.VERTICAL_GRAVITY_MASK){
			case Gravity.CENTER_VERTICAL:
				dy1 = ((height - h) >> 1)+ imgLayoutParams.endMargin;
				break;
			case Gravity.BOTTOM:
				dy1 = height - imgLayoutParams.bottomMargin - h;
				break;
			case Gravity.TOP:
			default:
				dy1 = imgLayoutParams.topMargin;
				break;
			}
			// The destination corners follow from the computed size, so drawImage scales the
			// source rectangle to w × h.
			dx2 = dx1 + w;
			dy2 = dy1 + h;
		}
		gl.drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null);
	}
}
