/*
 * Painter that draws a BufferedImage supplied through setImg.
 */
package com.chen.iui.shape;

import com.chen.awt.image.BufferedImage;
import com.chen.iui.Painter;

public interface ImgPainter extends Painter {
	public void setImg(BufferedImage img) ;
}
