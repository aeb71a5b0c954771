/*
 * A cash drawer command with no payload. write emits only the byte 8, the same value as its type
 * code. read consumes nothing and returns true.
 */
package com.px.print.element;

import unnamed.DataReader;
import unnamed.DataWriter2;

/**
 * 钱箱指令元素
 * 
 * @see PrintElement
 */
public class OpenBoxElement extends PrintElement {
	public static final String TAG = "OpenBoxElement";

	@Override
	public boolean read(DataReader in) {
		return true;
	}

	@Override
	public boolean write(DataWriter2 out) {
		try {
			out.write(8);
			return true;
		} catch (final Throwable e) {
			return false;
		}
	}

	@Override
	public int getType() {
		return 8;
	}
}
