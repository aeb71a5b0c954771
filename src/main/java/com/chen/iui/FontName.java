/*
 * Holds two font family names in public static strings, set once when the class loads, with a
 * branch on whether the platform is Mac.
 */
package com.chen.iui;

import unnamed.PlatformUtils2;

public class FontName {
	private static final String TAG = "FontName";
	public static String SANS_SERIF;
	public static String SONG;
	static{
		// Both branches set both fields, so neither stays null after loading.
		if(PlatformUtils2.isMac()){
			SANS_SERIF = "\u5fae\u8f6f\u96c5\u9ed1";
			SONG = "\u5b8b\u4f53";
		}else{
			SANS_SERIF = "\u5fae\u8f6f\u96c5\u9ed1";
			SONG = "\u5b8b\u4f53";
		}
	}

	
}
