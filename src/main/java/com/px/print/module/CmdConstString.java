/*
 * Holds a fixed string for a print command together with its width and height enlargement, mode,
 * offset and target line. All fields are final and are exposed both directly and through getters.
 */
package com.px.print.module;

public class CmdConstString {
	public final static String TAG = "CmdConstString";
	public final int increasedWSize;
	public final int increasedHSize;
	public final int mode;
	public final int line;
	public final int off;
	public final String str;

	public int getIncreasedHSize() {
		return increasedHSize;
	}

	public int getIncreasedWSize() {
		return increasedWSize;
	}

	public int getLine() {
		return line;
	}

	public int getMode() {
		return mode;
	}

	public int getOff() {
		return off;
	}

	public String getStr() {
		return str;
	}

	/**
	 * The parameters come in a different order from the fields: off comes before the string, and
	 * line comes last.
	 */
	public CmdConstString(int increasedWSize, int increasedHSize, int mode, int off, String t, int line) {
		this.increasedWSize = increasedWSize;
		this.increasedHSize = increasedHSize;
		this.mode = mode;
		this.off = off;
		str = t;
		this.line = line;
	}
}
