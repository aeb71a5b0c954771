/*
 * Adds a QR size and a mode to a variable string element; the content and argument types come from
 * VarStringElement, and qrSize and mode are stored as two bytes after the inherited fields in both
 * read and write.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

public class QRCodeElement extends VarStringElement{
	public static final String TAG="QRCodeElement";
	public int mode=MODE_NORMAL,qrSize=0;
	public static final int MODE_NORMAL=0,MODE_DOUBLE_WIDTH=1,MODE_DOUBLE_HEIGHT=2,MODE_DOUBLE=3;
	public int getQrSize(){
		return qrSize;
	}
	public void setQrSize(int size){
		// Sizes above 48 are capped, e.g. 60 becomes 48; smaller values are kept as given.
		if(size>48){
			size=48;
		}
		this.qrSize=size;
	}
	public int getMode(){
		return mode;
	}
	public void setMode(int mode){
		this.mode=mode;
	}
	public int getType(){
		return TYPE_QRCODE;
	}
	public boolean read(DataReader in){
		if(super.read(in)){
			try{
				qrSize=in.readUnsignedByte();
				mode=in.readUnsignedByte();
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
				output.write(qrSize);
				output.write(mode);
				return true;
			}catch(Throwable e){
				return false;
			}
		}else{
			return false;
		}
	}
}
