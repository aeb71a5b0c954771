/*
 * Turns a CachedImage into a flat int pixel array that fits within a given width and height bound,
 * scaling the image when it is larger. The public init picks the target size. For scaled images it
 * draws the scaled bitmap onto a fresh BitmapHolder, and the private init copies the pixels with a
 * row stride equal to the width.
 */
package com.px.print.upgrade.model.element;

import unnamed.BitmapHolder;
import unnamed.BitmapWrapper;
import unnamed.CachedImage;

public class PrintImageData {
    public static final String TAG = "PrintImageData";
public int width;
public int height;
public int []rgb;
private void init(BitmapWrapper wrapper,int width,int height){
   int []data=new int[width*height];
    wrapper.getPixels( 0, 0, width, height, data, 0, width) ;
    this.rgb=data;this.width=width;this.height=height;
}
/**
 * Returns false for a null image or a non-positive dimension. Note that the first check compares
 * the image height against the width bound and the image width against the height bound, and
 * passes them to the private init in that same order.
 */
public boolean init(CachedImage cachedImage,int width,int height){
   if(cachedImage==null) {
   return false;
   }
   int workHeight=cachedImage.getImageHeight();
   int workWidth=cachedImage.getImageWidth();
   if(workHeight<=0||workWidth<=0)
       return false;

   if(workHeight<=width&&workWidth<=height){
        init(cachedImage.getImage(),workHeight,workWidth);
   }else if(workHeight>width){
       // Keeps the aspect ratio when fitting to the width bound, then clamps to the height bound.
       // For example, with an image height of 400, image width of 200 and both bounds at 384,
       // lheight is 384*200/400 = 192.
       int lheight=(width*workWidth)/workHeight;
       if(lheight>height){
           lheight=height;
       }
       BitmapWrapper scaled=cachedImage.getScaledImage(width,lheight);
       BitmapHolder wrapper=new BitmapHolder(width,lheight,1);
       wrapper.getCanvas().drawImage(scaled,0,0,null);
       init(wrapper,width,lheight);
   }else{
       // Reached when the image height fits the width bound but the image width exceeds the height
       // bound. For example, with a height bound of 384, image height of 100 and image width of
       // 800, lWidth is 384*100/800 = 48.
       int lHeight=height;
       int lWidth=(height*workHeight)/workWidth;
       BitmapWrapper scaled=cachedImage.getScaledImage(lWidth,lHeight);
       BitmapHolder wrapper=new BitmapHolder(lWidth,lHeight,1);
       wrapper.getCanvas().drawImage(scaled,0,0,null);
       init(wrapper,lWidth,lHeight);
   }
   return true;
}

public int[] getRGB(){
    return  rgb;
}
public int getWidth(){
    return width;
}
public int getHeight(){
    return height;
}
}
