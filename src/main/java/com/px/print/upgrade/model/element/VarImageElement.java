/*
 * Prints an image taken from the print argument at index arg, or from the preset img when that
 * argument does not hold a CachedImage. Size bounds are stored as single bytes in units of 8
 * pixels and multiplied by 8 when the image is prepared. Serialization appends max width, max
 * height, mode and arg after the base fields.
 */
package com.px.print.upgrade.model.element;

import com.px.print.module.PrintArgument;

import unnamed.CachedImage;
import unnamed.DataReader;
import unnamed.DataWriter2;

public class VarImageElement extends PrintElement {
    public static final String TAG = "VarImageElement";

    public static final int MAX_SIZE=912;

    public static final int MAX_HEIGHT=48;

    public static final int MAX_WIDTH=255;

    public int maxWidth;
    public int maxHeight;
    public int mode;
    public int arg;

    public CachedImage img;

    @Override
    public int getType(){
        return TYPE_VAR_IMG;
    }

    public VarImageElement(){
        this.maxWidth=0;
        this.maxHeight=0;
        this.mode=0;
    }

    public int getMaxHeight() {
        return maxHeight;
    }
    /**
     * Returns null whenever args is null, even if img is set. If the argument value is a
     * CachedImage but PrintImageData.init fails, img is not tried. For example, maxWidth 48 and
     * maxHeight 6 bound the image to 384 by 48 pixels.
     */
    public PrintImageData getImageData(PrintArgument arg){
       if(arg!=null){
           Object obj=arg.get(this.arg);
           if(obj!=null&&obj instanceof CachedImage){
               PrintImageData imageData=new PrintImageData();
               if(imageData.init((CachedImage)obj, maxWidth*8,maxHeight*8))
                    return imageData;
           }else if(img!=null){
               PrintImageData imageData=new PrintImageData();
               if(imageData.init(img, maxWidth*8,maxHeight*8)){
                   return imageData;
               }
           }
       }
        return null;
    }
    public int getArg() {
        return arg;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getMode() {
        return mode;
    }
    @Override
    public boolean read(DataReader reader){
            if(super.read(reader)){
                try{
                    // Each field is one unsigned byte, so 0..255. The largest width bound is
                    // therefore 255*8 = 2040 pixels.
                    maxWidth=reader.readUnsignedByte();
                    maxHeight=reader.readUnsignedByte();
                    mode=reader.readUnsignedByte();
                    arg=reader.readUnsignedByte();
                    return true;
                }catch (Throwable t){

                }
            }
            return false;
    }
    @Override
    public boolean write(DataWriter2 writer){
        if(super.write(writer)){
            try{
                writer.write(maxWidth);
                writer.write(maxHeight);
                writer.write(mode);
                writer.write(arg);
                return true;
            }catch (Throwable t){

            }
        }
        return false;
    }

    public void setArg(int arg) {
        this.arg = arg;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setImg(CachedImage img) {
        this.img = img;
    }
}
