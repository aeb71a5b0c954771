/*
 * Loads a table of print layouts from gzip-compressed bytes and returns decoded layouts on
 * request. The constructor reads a version, an entry count, then that many pairs of a UTF key and
 * a byte array into modelMap. getModel builds a key in the same form and decodes the stored bytes
 * with that version.
 */
package com.px.print;

import com.chen.android.AndroidWrap;
import com.chen.util.AccessOut;
import com.chen.util.Gzip;
import com.chen.util.IOTool;
import com.chen.util.Log;
import com.px.print.module.PrintModel;

import java.util.HashMap;

public class DefaultPrintModel {
	private static final String TAG = "DefaultPrintModel";
	
	private int version;
	private HashMap<String, byte[]> modelMap = new HashMap<String,byte[]>(512);
	
	public DefaultPrintModel(byte[] data){
		if(data != null){
			try{
				// If data is null or decoding throws, the map stays empty and version stays 0. If
				// one entry fails to read, the error is logged and the loop goes on to the next
				// entry.
				AccessOut aout = Gzip.decompress(data);
				if(aout != null){
					try{
						this.version = aout.readInt();
						int size = aout.readInt();
						for(int i = 0 ; i < size ; i++){
							try{
								String key = aout.readUTF();
								byte[] mdata = IOTool.readByteArray(aout);
								this.modelMap.put(key, mdata);
							}catch (Throwable e) {
								Log.e(TAG, e);
							}
						}
					}finally {
						aout.close();
					}
				}
			}catch (Throwable e) {
				Log.e(TAG, e);
			}
		}
	}
	
	public DefaultPrintModel(String file){
		this(IOTool.readInputStream(AndroidWrap.getResourceAsStream(file)));
	}
	
	public PrintModel getModel(int ptype, int width, boolean drv){
		StringBuilder sb = new StringBuilder();
		// The key is ptype, then "_", then 1 or 0 for drv, then width. For example, ptype 3, width
		// 192 and drv true give "3_1192".
		sb.append(ptype).append("_").append(drv ? "1" : "0" ).append(width);
		byte[] data = this.modelMap.get(sb.toString());
		return data != null ? PrintModel.READER.readObject(new AccessOut(data),this.version) : null;
	}
	
	public int size(){
		return this.modelMap.size();
	}
}
