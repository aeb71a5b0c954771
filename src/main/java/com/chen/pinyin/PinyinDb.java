/*
 * Maps each Java char to its pinyin syllable using two bundled resources: a string table of
 * syllables and a packed table holding one 12-bit syllable index per char. One shared instance
 * loads both when the class initializes, and the static helpers look chars up through it, either
 * one char at a time or across a whole string.
 */
package com.chen.pinyin;

import com.chen.android.AndroidWrap;
import com.chen.util.AccessOut;
import com.chen.util.IOTool;
import com.chen.util.Log;

import java.io.InputStream;

/**
 * 拼音解码类主要是实现拼音的读数据库解码
 * 
 */
public class PinyinDb {
	private static final String TAG="PinyinDb";
	private static final PinyinDb DB=new PinyinDb();
	private final String[] pyMap;
	private final byte[] pyDb;
	
	public PinyinDb(){
		byte[] mapData=readResource("/pinyindb/pinyin_map.db");
		String[] map = null;
		try {
			map=IOTool.readStringArray(new AccessOut(mapData));
		} catch (Throwable e) {
			Log.e(TAG, e);
		}
		pyMap=map;
		pyDb=readResource("/pinyindb/pinyin.db");
	}
	
	/**
	 * Returns the whole resource as bytes, or null when it is absent or reading fails; the stream
	 * is closed either way.
	 */
	public static byte[] readResource(String name) {
		InputStream in=AndroidWrap.getResourceAsStream(name);
		if(in!=null){
			try {
				int size=in.available();
				byte[] bs=new byte[size];
				IOTool.readFully(in, bs);
				return bs;
			} catch (Throwable e) {
				Log.e(TAG, e);
			} finally {
				IOTool.safeClose(in);
			}
		}
		return null;
	}
	
	public int getCharPinyinIndex(char c) {
		// Entries are 12 bits, so char 1 starts at bit 12: off 1 and addOff 4 give the low nibble
		// of byte 1 followed by byte 2, while char 0 uses byte 0 and the high nibble of byte 1.
		int bitStart=c*12;
		int off=bitStart/8;
		int addOff=bitStart%8;
		int f=pyDb[off]&0xff;
		int s=pyDb[off+1]&0xff;
		if(addOff==0){
			return (f<<4)|(s>>4);
		}else{
			return ((f&0xf)<<8)|s;
		}
	}
	
	public String getCharPinyin(char c) {
		int bitStart=c*12;
		int off=bitStart/8;
		int addOff=bitStart%8;
		int f=pyDb[off]&0xff;
		int s=pyDb[off+1]&0xff;
		if(addOff==0){
			return pyMap[(f<<4)|(s>>4)];
		}else{
			return pyMap[((f&0xf)<<8)|s];
		}
	}
	
	public static String getPinyin(char c){
		return DB.getCharPinyin(c);
	}

	public static int getPinyinIndex(char c){
		return DB.getCharPinyinIndex(c);
	}
	
	public static String getPinyin(String str,char split){
		int len=str.length();
		StringBuilder sb=new StringBuilder(len*4);
		for(int i=0;i<len;++i){
			// A zero split means no separator; otherwise one goes only between syllables, so "ab"
			// with a space yields two syllables joined by one space.
			if(split!=0 && sb.length()>0){
				sb.append(split);
			}
			sb.append(DB.getCharPinyin(str.charAt(i)));
		}
		return sb.toString();
	}
}
