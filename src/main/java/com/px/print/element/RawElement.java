package com.px.print.element;

import unnamed.DataReader;
import unnamed.IoUtils;
import unnamed.DataWriter2;

/**
 * Layout: the common header, then data in the IoUtils.readBytes/writeBytes form. Both sides must
 * use that same pair.
 */
public class RawElement extends PrintElement{
	public static final String TAG="RawElement";
	public byte[] data=null;
	public RawElement(){
	}
	public void setData(byte[] data){
		this.data=data;
	}
	public byte[] getData(){
		return data;
	}
	public boolean read(DataReader in){
		if(super.read(in)){
			try{
				data=IoUtils.readBytes(in);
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
				IoUtils.writeBytes(output,data);
				return true;
			}catch(Throwable e){
				return false;
			}
		}else{
			return false;
		}
	}
}
