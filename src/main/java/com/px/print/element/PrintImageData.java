/*
 * Turns a CachedImage into a flat pixel array with its dimensions, scaling it down first when it
 * exceeds the given limits. The public init picks one of three branches and then calls the private
 * init, which fills rgb.
 */
package com.px.print.element;

import unnamed.BitmapHolder;
import unnamed.BitmapWrapper;
import unnamed.CachedImage;

public class PrintImageData{
	public static final String TAG="PrintImageData";
	public int width,height;
	public int[] rgb;
	private void init(BitmapWrapper image,int width,int height){
		// rgb holds width*height pixels in row-major order, with a row stride equal to width.
		int[] rgb=new int[width*height];
		image.getPixels(0,0,width,height,rgb,0,width);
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
	public boolean init(CachedImage img,int mw,int mh){
		int w,h;
		// Returns false, leaving the fields untouched, for a null image or one whose size is zero
		// or negative.
		if(img!=null&&(h=img.getImageHeight())>0&&(w=img.getImageWidth())>0){
			if(h<=mw&&w<=mh){
				init(img.getImage(),h,w);
			}else if(h>mw){
				h=Math.min(w*mw/h,mh);
				BitmapWrapper ri=img.getScaledImage(w=mw,h);
				BitmapHolder image=new BitmapHolder(w,h,1);
				image.getCanvas().drawImage(ri,0,0,null);
				init(image,w,h);
			}else{
				// Example: h=200, w=500, mh=400 gives w=200*400/500=160 and h=400.
				w=h*mh/w;
				BitmapWrapper ri=img.getScaledImage(w,h=mh);
				BitmapHolder image=new BitmapHolder(w,h,1);
				image.getCanvas().drawImage(ri,0,0,null);
				init(image,w,h);
			}
			return true;
		}
		return false;
	}
}
