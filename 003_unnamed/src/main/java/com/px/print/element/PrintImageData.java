package com.px.print.element;

import unnamed.BitmapBuffer;
import unnamed.Image;
import unnamed.ImageSource;

public class PrintImageData{
	public static final String TAG="PrintImageData";
	public int width,height;
	public int[] rgb;
	private void init(BitmapBuffer image,int width,int height){
		int[] rgb=new int[width*height];
		image.getRGB(0,0,width,height,rgb,0,width);
		this.rgb=rgb;
		this.width=width;
		this.height=height;
	}
	public int getWidth(){
		return width;
	}
	public int getHeight(){
		return height;
	}
	public int[] getRGB(){
		return rgb;
	}
	/**
	 * Returns false, leaving the fields untouched, for a null source or a non-positive dimension.
	 * Example of the scaling branch: h=600, w=400, mw=384, mh=384 gives a 384x256 bitmap.
	 */
	public boolean init(ImageSource img,int mw,int mh){
		int w,h;
		if(img!=null&&(h=img.getImageHeight())>0&&(w=img.getImageWidth())>0){
			if(h<=mw&&w<=mh){
				init(img.getImage(),h,w);
			}else if(h>mw){
				h=Math.min(w*mw/h,mh);
				Image ri=img.getScaledImage(w=mw,h);
				BitmapBuffer image=new BitmapBuffer(w,h,1);
				image.createGraphics().drawImage(ri,0,0,null);
				init(image,w,h);
			}else{
				w=h*mh/w;
				Image ri=img.getScaledImage(w,h=mh);
				BitmapBuffer image=new BitmapBuffer(w,h,1);
				image.createGraphics().drawImage(ri,0,0,null);
				init(image,w,h);
			}
			return true;
		}
		return false;
	}
}
