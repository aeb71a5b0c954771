/*
 * Draws an ImageButton's state images through an ImgPainter installed as the view border, not as
 * the view background image. The empty init override keeps the parent constructor from setting the
 * background image mode and the normal image. On each image change the painter's image is set and
 * the view repainted.
 */
package com.chen.ui;

import android.graphics.Rect;

import com.chen.iui.CImage;
import com.chen.iui.UiBuilder;
import com.chen.iui.shape.ImagePainter;
import com.chen.iui.shape.ImgPainter;

public class PaintImageButton extends ImageButton {
	
	private static final String TAG = "PaintImageButton";
	private ImgPainter painter;
	private ImagePainter imgPainter;
	
	public PaintImageButton(UiBuilder ui, CImage normal, CImage disable, CImage pressed, CImage hoverd, ImgPainter painter) {
		super(ui, normal, disable, pressed, hoverd);
		initPainter(painter);
		view.setBackGroundColor(0x00000000);
		painter.setImg(normal == null ? null : normal.getImg());
	}

	private void initPainter(ImgPainter painter) {
		this.painter = painter;
		// imgPainter is replaced only when the painter is an ImagePainter, so the rect and layout
		// accessors use the last ImagePainter given.
		if (painter != null && painter instanceof ImagePainter) {
			this.imgPainter = (ImagePainter) painter;
		}
		view.setBorder(painter);
	}
	
	@Override
	protected void init() {
	}
	
	@Override
	protected void onBackGroundImageChange(CImage img) {
		painter.setImg(img == null ? null : img.getImg());
		view.repaint();
	}
	
	public ImgPainter getPainter() {
		return painter;
	}
	
	public ImagePainter getImgPainter() {
		return imgPainter;
	}
	
	public void setPainter(ImgPainter painter) {
		initPainter(painter);
	}
	
	public Rect getImgRect() {
		return imgPainter.getImgRect();
	}

	public LayoutParams getImgLayoutParams() {
		return imgPainter.getImgLayoutParams();
	}
	
	public void setImgRect(Rect imgRect) {
		imgPainter.setImgRect(imgRect);
	}
	
	
	public void setImgLayoutParams(LayoutParams imgLayoutParams) {
		imgPainter.setImgLayoutParams(imgLayoutParams);
	}
}
