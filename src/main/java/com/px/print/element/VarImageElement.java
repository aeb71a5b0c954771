/*
 * Image taken at print time from a PrintArgument, falling back to a set image, within size limits.
 * It stores maxWidth, maxHeight, mode and arg as four bytes after the shared header; getImageData
 * looks up the argument at index arg and converts the image through PrintImageData with the limits
 * multiplied by eight.
 */
package com.px.print.element;

import com.px.print.module.PrintArgument;

import unnamed.DataReader;
import unnamed.DataWriter2;
import unnamed.CachedImage;

public class VarImageElement extends PrintElement{
	public static final String TAG="VarImageElement";
	public static final int MAX_WIDTH=255,MAX_HEIGHT=48,MAX_SIZE=912;
	/**
	 * maxWidth and maxHeight are read back as unsigned bytes and multiplied by 8 before being
	 * passed as limits; arg is the index looked up in the PrintArgument.
	 */
	public int maxWidth=0,maxHeight=0,mode=0,arg;
	/**
	 * img is neither written nor read, so after read it stays null until setImg is called.
	 */
	public CachedImage img;
	public int getType(){
		return TYPE_VAR_IMG;
	}
	public int getMaxWidth(){
		return maxWidth;
	}
	public void setMaxWidth(int maxWidth){
		this.maxWidth=maxWidth;
	}
	public int getMaxHeight(){
		return maxHeight;
	}
	public void setMaxHeight(int maxHeight){
		this.maxHeight=maxHeight;
	}
	public int getMode(){
		return mode;
	}
	public void setMode(int mode){
		this.mode=mode;
	}
	public int getArg(){
		return arg;
	}
	public void setArg(int arg){
		this.arg=arg;
	}
	public void setImg(CachedImage img){
		this.img=img;
	}
	public boolean read(DataReader in){
		if(super.read(in)){
			try{
				maxWidth=in.readUnsignedByte();
				maxHeight=in.readUnsignedByte();
				mode=in.readUnsignedByte();
				arg=in.readUnsignedByte();
				return true;
			}catch(Throwable e){
				return false;
			}
		}else{
			return false;
		}
	}
	public boolean write(DataWriter2 output){
		if(super.write(output)){
			try{
				output.write(maxWidth);
				output.write(maxHeight);
				output.write(mode);
				output.write(arg);
				return true;
			}catch(Throwable e){
				return false;
			}
		}else{
			return false;
		}
	}
	/**
	 * The argument at index arg wins when it is a CachedImage; img is used only otherwise, and
	 * only when pa is non-null. If init fails for the argument image, this returns null without
	 * trying img.
	 */
	public PrintImageData getImageData(PrintArgument pa){
		PrintImageData pid;
		CachedImage image;
		if(pa!=null){
			Object object=pa.get(arg);
			if(object!=null&&object instanceof CachedImage){
				image=(CachedImage)object;
				pid=new PrintImageData();
				// Example: maxWidth 48 and maxHeight 30 give limits of 384 and 240.
				if(pid.init(image,maxWidth*8,maxHeight*8)){
					return pid;
				}
			}else if(img!=null){
				image=img;
				pid=new PrintImageData();
				if(pid.init(image,maxWidth*8,maxHeight*8)){
					return pid;
				}
			}
		}
		return null;
	}
}
